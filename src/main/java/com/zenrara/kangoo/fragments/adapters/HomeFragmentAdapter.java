/*
 * Turns the home panel's PreviousLocation list into RecyclerView rows. One view type, computed by
 * getViewTypeByUserType from the session user, chooses both the layout that onCreateViewHolder
 * inflates and the branch onBindViewHolder runs. Customers get address rows, and couriers get
 * status, candidate or en-route rows. Each ViewHolder looks up every view id any row layout might
 * use, so binding touches only the views present. A tap on an address row collapses the panel and
 * gives the row's item to its callback. Other rows wire their buttons to listener objects that
 * receive this adapter.
 */
package com.zenrara.kangoo.fragments.adapters;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.zenrara.kangoo.R;
import com.zenrara.kangoo.api.models.data.Destination;
import com.zenrara.kangoo.api.models.data.Origin;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.application.ApplicationSession;
import com.zenrara.kangoo.models.data.Delivery;
import com.zenrara.kangoo.models.data.DeliveryMode;
import com.zenrara.kangoo.models.data.PreviousLocation;
import com.zenrara.kangoo.models.data.UserMode;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.services.interfaces.PreviousAdapterViewHolder;
import com.zenrara.kangoo.utils.StringUtils;
import com.zenrara.kangoo.utils.Utils;

import java.util.List;

/**
 * Rows of the home screen's sliding panel. All rows share one view type, which HomeFragment sets
 * from the session user's mode and delivery mode before every refresh.
 */
public class HomeFragmentAdapter extends RecyclerView.Adapter<HomeFragmentAdapter.ViewHolder> {
    static final String LOG_TAG = HomeFragmentAdapter.class.getSimpleName();

    /**
     * These values are returned by getItemViewType and matched in onCreateViewHolder. Any value
     * other than 1 to 3 inflates the address layout.
     */
    public static final int VIEW_TYPE_ADDRESS = 0;
    public static final int VIEW_TYPE_COURIER_STATUS = 1;
    public static final int VIEW_TYPE_CANDIDATE = 2;
    /** PICKUP_ENROUTE and DROP_OFF_ENROUTE; only the pickup row carries a delivery. */
    public static final int VIEW_TYPE_ENROUTE = 3;

    private final List<PreviousLocation> mDataset;
    private final SlidingUpPanelLayout mLayout;
    /**
     * This one type applies to every position. After it changes, the list has to be rebound, for
     * example with notifyDataSetChanged, so that RecyclerView builds holders of the new type.
     */
    private int mItemViewType = VIEW_TYPE_ADDRESS;
    /**
     * A snapshot taken in the constructor and by refreshUser. The status row reads its delivery
     * mode from here, so the row is stale until refreshUser runs.
     */
    private User mUser;

    /**
     * The list is held by reference; the fragment changes it in place.
     */
    public HomeFragmentAdapter(List<PreviousLocation> previousLocations, SlidingUpPanelLayout layout) {
        mDataset = previousLocations;
        mLayout = layout;
        refreshUser();
    }

    /**
     * Customers (and users without a mode) get address rows; couriers get a row for their
     * delivery mode, the status row when idle.
     */
    public static int getViewTypeByUserType() {
        ApplicationSession session = ApplicationSession.currentSession();
        // A missing session counts the same as a missing user, and both get address rows.
        User user = session == null ? null : session.getCurrentUser();
        if (user == null || user.getUserMode() != UserMode.COURIER) {
            return VIEW_TYPE_ADDRESS;
        }

        DeliveryMode deliveryMode = user.getDeliveryMode();
        // Examples: a courier in DROP_OFF_ENROUTE gives 3 and one in CANDIDATE_DELIVERY_PENDING
        // gives 2.
        if (deliveryMode == DeliveryMode.CANDIDATE_DELIVERY_PENDING) {
            return VIEW_TYPE_CANDIDATE;
        } else if (deliveryMode == DeliveryMode.PICKUP_ENROUTE || deliveryMode == DeliveryMode.DROP_OFF_ENROUTE) {
            return VIEW_TYPE_ENROUTE;
        }
        // Any other courier delivery mode, including ONLINE, gets the status row.
        return VIEW_TYPE_COURIER_STATUS;
    }

    public void setItemViewType(int itemViewType) {
        mItemViewType = itemViewType;
    }

    public void refreshUser() {
        ApplicationSession session = ApplicationSession.currentSession();
        // With no session, mUser becomes null and the status row shows offline.
        mUser = session == null ? null : session.getCurrentUser();
    }

    @Override
    public int getItemViewType(int position) {
        // The position is ignored; every row has the current type.
        return mItemViewType;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId;
        switch (viewType) {
            case VIEW_TYPE_COURIER_STATUS:
                layoutId = R.layout.home_courier_status_list_item;
                break;
            case VIEW_TYPE_CANDIDATE:
                layoutId = R.layout.home_candidate_list_item;
                break;
            case VIEW_TYPE_ENROUTE:
                layoutId = R.layout.home_enroute_list_item;
                break;
            default:
                layoutId = R.layout.home_address_list_item;
                break;
        }
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout's params are resolved.
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Item, position and callback are set on every bind, because a holder is reused for other
        // positions.
        PreviousLocation item = mDataset.get(position);
        holder.setPreviousLocation(item);
        holder.setPosition(position);
        holder.setCallback(item.getCallback());
        // Only address rows react to a tap; the other rows act through their buttons.
        holder.itemView.setOnClickListener(mItemViewType == VIEW_TYPE_ADDRESS ? holder : null);

        Resources res = holder.itemView.getResources();
        switch (mItemViewType) {
            case VIEW_TYPE_COURIER_STATUS:
                // Only the ONLINE delivery mode counts as online. A null mUser or any other mode
                // shows the offline text.
                boolean online = mUser != null && mUser.getDeliveryMode() == DeliveryMode.ONLINE;
                holder.mMessageTextView.setText(online ? R.string.home_courier_online : R.string.home_courier_offline);
                // The format takes two arguments, the item's delivery count and its delivery
                // hours.
                holder.mDetailTextView.setText(res.getString(R.string.home_courier_deliveries,
                        item.getNumDeliveries(), item.getNumDeliveriesHours()));
                break;

            case VIEW_TYPE_CANDIDATE:
                // The candidate row carries no delivery; the candidate is the courier session's
                // active delivery.
                Delivery candidate = ApplicationSession.currentSession().currentCourierSession().getActiveDelivery();
                bindAddresses(holder, candidate);
                // With no candidate, the addresses are cleared and both buttons are disabled.
                // Their listeners are still built with the same null delivery but cannot fire
                // while disabled.
                holder.mDeliveryAcceptButton.setEnabled(candidate != null);
                holder.mDeliveryRejectButton.setEnabled(candidate != null);
                holder.mDeliveryAcceptButton.setOnClickListener(new AcceptDeliveryListener(this, res, candidate, holder));
                holder.mDeliveryRejectButton.setOnClickListener(new RejectDeliveryListener(this, candidate, holder));
                break;

            case VIEW_TYPE_ENROUTE:
                holder.mMessageTextView.setText(item.getMessage());
                Delivery delivery = item.getDelivery();
                // A row without a delivery shows only its message. A delivery without a customer
                // shows the na string as the name and hides call and SMS.
                holder.mDetailsContainer.setVisibility(delivery == null ? View.GONE : View.VISIBLE);
                if (delivery != null) {
                    User customer = delivery.getCustomer();
                    holder.mUserNameTextView.setText(customer == null ? res.getString(R.string.na) : customer.getName());
                    bindAddresses(holder, delivery);
                    // Call and SMS need the customer's number; without it both are hidden.
                    boolean reachable = customer != null && !StringUtils.isStringEmpty(customer.getPhonenumber());
                    holder.mCallContainer.setVisibility(reachable ? View.VISIBLE : View.GONE);
                    holder.mSmsContainer.setVisibility(reachable ? View.VISIBLE : View.GONE);
                    // Listeners are set to null when the customer is unreachable, so a reused
                    // holder keeps no listener for an earlier customer.
                    holder.mCallContainer.setOnClickListener(reachable ? new DialCustomerListener(this, customer) : null);
                    holder.mSmsContainer.setOnClickListener(reachable ? new TextCustomerListener(this, customer) : null);
                }
                break;

            default:
                // Address rows, and any unknown type, are filled from the item's own location.
                Utils.updatePreviousLocationListItem(item, holder.mAddressOneTextView, holder.mAddressTwoTextView);
                break;
        }
    }

    /**
     * Fills whichever of the pickup and drop-off address views the row has.
     */
    private static void bindAddresses(ViewHolder holder, Delivery delivery) {
        // A null delivery, origin or destination sets the text to null. A reused holder therefore
        // never keeps an earlier address.
        Origin origin = delivery == null ? null : delivery.getOrigin();
        Destination destination = delivery == null ? null : delivery.getDestination();
        if (holder.mAddressOneTextView != null) {
            holder.mAddressOneTextView.setText(origin == null ? null : origin.mAddress);
        }
        if (holder.mDeliveryAddressTextView != null) {
            holder.mDeliveryAddressTextView.setText(destination == null ? null : destination.getAddress());
        }
    }

    /**
     * Holds the views of every row layout; the ones a layout lacks stay null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
            implements PreviousAdapterViewHolder<PreviousLocation>, View.OnClickListener {
        /**
         * Refreshed on every bind by onBindViewHolder; onClick reads mPreviousLocation and
         * mCallback.
         */
        public int mPosition;
        public PreviousLocation mPreviousLocation;
        public TaskHandler<PreviousLocation> mCallback;

        public TextView mMessageTextView;
        public TextView mDetailTextView;
        public TextView mAddressOneTextView;
        public TextView mAddressTwoTextView;
        public TextView mDeliveryAddressTextView;
        public TextView mUserNameTextView;
        public View mDetailsContainer;
        public View mDeliveryAcceptButton;
        public View mDeliveryRejectButton;
        public View mCallContainer;
        public View mSmsContainer;

        public ViewHolder(View view) {
            super(view);
            mMessageTextView = (TextView) view.findViewById(R.id.home_messageTextView);
            mDetailTextView = (TextView) view.findViewById(R.id.home_detailTextView);
            mAddressOneTextView = (TextView) view.findViewById(R.id.pickup_address_oneTextView);
            mAddressTwoTextView = (TextView) view.findViewById(R.id.pickup_address_twoTextView);
            mDeliveryAddressTextView = (TextView) view.findViewById(R.id.delivery_address_oneTextView);
            mUserNameTextView = (TextView) view.findViewById(R.id.delivery_user_nameTextView);
            mDetailsContainer = view.findViewById(R.id.delivery_detailsContainer);
            mDeliveryAcceptButton = view.findViewById(R.id.home_acceptButton);
            mDeliveryRejectButton = view.findViewById(R.id.home_rejectButton);
            mCallContainer = view.findViewById(R.id.callContainer);
            mSmsContainer = view.findViewById(R.id.smsContainer);
        }

        @Override
        public void setPreviousLocation(PreviousLocation previousLocation) {
            mPreviousLocation = previousLocation;
        }

        @Override
        public void setPosition(int position) {
            mPosition = position;
        }

        @Override
        public void setCallback(TaskHandler<PreviousLocation> callback) {
            mCallback = callback;
        }

        /**
         * An address row was tapped: the panel makes way for the map and the row's callback runs.
         */
        @Override
        public void onClick(View v) {
            // When the adapter was given no panel, only the callback runs.
            if (mLayout != null) {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
            // A row without a callback only collapses the panel.
            if (mCallback != null) {
                mCallback.onSuccess(mPreviousLocation);
            }
        }
    }
}
