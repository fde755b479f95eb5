/*
 * Drives the screen where a customer picks a delivery address, a delivery type and a payment card,
 * sees a price estimate and sends a courier request; the pickup location and package size come
 * from the fragment arguments. Choices made in other screens come back through one ResultReceiver.
 * An address lookup returns a Places ID, which is resolved into a PreviousLocation that starts the
 * delivery map and the estimate. A delivery type selector returns a layout id plus confirmation
 * details. Pickup and delivery locations, package size and confirmation fields are shared fields
 * that generateNewDeliveryRequest reads when the request button is pressed. After a request is
 * sent, EventBus events for acceptance or failure close the progress dialog; the fragment is
 * registered for them only between onCreateView and onDestroyView.
 */
package com.zenrara.kangoo.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.os.ResultReceiver;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zenrara.kangoo.R;
import com.zenrara.kangoo.activities.AddressLookupActivity;
import com.zenrara.kangoo.activities.CreateCreditCardActivity;
import com.zenrara.kangoo.api.models.BaseResponse;
import com.zenrara.kangoo.api.models.GetDeliveryEstimateRequest;
import com.zenrara.kangoo.api.models.NewDeliveryRequest;
import com.zenrara.kangoo.eventbus.models.CourierAcceptEvent;
import com.zenrara.kangoo.eventbus.models.DeliveryUnfulfilledEvent;
import com.zenrara.kangoo.eventbus.models.MatchmakerErrorEvent;
import com.zenrara.kangoo.fragments.adapters.PaymentTypeAdapter;
import com.zenrara.kangoo.fragments.data.ItemSizeType;
import com.zenrara.kangoo.fragments.data.KangooCardType;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.application.ApplicationSession;
import com.zenrara.kangoo.models.data.Delivery;
import com.zenrara.kangoo.models.data.DeliveryEstimate;
import com.zenrara.kangoo.models.data.Event;
import com.zenrara.kangoo.models.data.PaymentType;
import com.zenrara.kangoo.models.data.PreviousLocation;
import com.zenrara.kangoo.services.GoogleAPISupplier;
import com.zenrara.kangoo.services.KangooServiceManager;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.DialogUtils;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.StringUtils;
import com.zenrara.kangoo.utils.Utils;
import com.zenrara.kangoo.widgets.PrimaryGrayEditText;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit.Response;

/**
 * Relies on BaseFragment for router, showProgressDialogCancelButton and dismissDialog. Arguments
 * must be set before the first onCreateView, since they are read only when the view is first
 * built.
 */
public class RequestACourierFragment extends BaseFragment {
    private static final String LOG_TAG = RequestACourierFragment.class.getSimpleName();

    /**
     * Result code the address lookup answers with; onReceiveResult branches on it, so it must stay
     * distinct from RESULT_RECEIVER_DELIVERY_TYPE_RESULT_CODE.
     */
    public static final int RESULT_RECEIVER_RESULT_CODE = 1001;
    /**
     * Key under which mDeliveryAddressResultReceiver is handed both to AddressLookupActivity in
     * its Intent and to DeliveryTypeSelectorFragment in its arguments.
     */
    public static final String RECEIVER_EXTRA = "com.zenrara.kangoo.fragments.RequestACourierFragment.extras.receiver_extras";

    /**
     * Result code the delivery type selector answers with, carrying the chosen layout id.
     */
    public static final int RESULT_RECEIVER_DELIVERY_TYPE_RESULT_CODE = 1002;
    /**
     * Used in both directions: it sends the current selection to the selector and names the id the
     * selector returns.
     */
    public static final String DELIVERY_TYPE_SELECTOR_EXTRA = "com.zenrara.kangoo.fragments.RequestACourierFragment.extras.delivery_type_selector";

    /**
     * Keys read from the selector's result in refreshSelectedDeliveryType; a missing email becomes
     * "" and a missing phone stays null.
     */
    public static final String CONFIRMATION_REQUIRED_EMAIL_EXTRA = "com.zenrara.kangoo.fragments.RequestACourierFragment.extras.confirmation_required_email";
    public static final String CONFIRMATION_REQUIRED_PHONENUMBER_EXTRA = "com.zenrara.kangoo.fragments.RequestACourierFragment.extras.confirmation_required_phonenumber";

    /**
     * Taken from the activity when it implements GoogleAPISupplier; while it is null or
     * disconnected, returned place IDs are dropped without a lookup.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * The same list object goes to PaymentTypeAdapter, so refreshPaymentTypes refills it in place
     * instead of assigning a new list.
     */
    private List<PaymentType> mPaymentTypes = new ArrayList<>();

    private SlidingUpPanelLayout mSlidingUpPanelLayout;

    //widgets
    private View mDeliveryContainer;
    private View mDeliveryDetailsContainer;
    private ImageView mDeliveryCarrot;
    private RecyclerView mRecyclerView;
    private TextView mDeliveryEstimateAmountTextView;
    private Button mRequestACourierButton;
    /**
     * Cached across view recreations: once built, onCreateView returns it again without
     * re-inflating or re-reading arguments.
     */
    private View mView;
    private SwitchCompat mRequireDigitalCodeSwitch;
    private View mDeliveryTypeCardView;
    private ScrollView mScrollView;

    private TextView mDeliveryNameTextView;
    private TextView mDeliveryAddressOneTextView;
    private TextView mDeliveryAddressTwoTextView;
    private TextView mDeliveryPhoneNumberTextView;

    private TextView mDeliveryChooseAddressTextView;

    private TextView mPickupUsernameTextView;
    private TextView mPickupAddressOneTextView;
    private TextView mPickupAddressTwoTextView;
    private TextView mPickupAddressPhoneTextView;
    private TextView mPickupPackageSize;

    /**
     * Set by requestCourier and closed by the failure callback or the event handlers. It is the
     * only link between a sent request and the events that later answer it.
     */
    private ProgressDialog mProgressDialog;

    private TextView mSelectedDeliveryTypeTextView;
    /**
     * Holds a layout id from the delivery type selector rather than a type code. It starts at
     * leave-at-address, and generateNewDeliveryRequest compares it with
     * R.id.require_code_overlapLayout.
     */
    private int mSelectedDeliveryType = R.id.leave_at_address_overlapLayout;

    /**
     * A null value means no confirmation details. The switch sets the email to "" when turned on.
     * The phone is filled only when the request is built or when the selector returns it.
     */
    private String mConfirmationRequiredEmail = null;
    private String mConfirmationRequiredPhonenumber = null;
    private TextView mPhoneNumberEditText;
    private LinearLayout mRecipientPhoneNumberLinearLayout;

    private Context mContext;

    private DialogUtils mDialogUtils;

    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;

    /**
     * Read from the "item_size" argument; supplies the pickup description and the package size key
     * sent with both the estimate and the request.
     */
    private ItemSizeType mItemSizeType;
    /**
     * Pickup location loaded by the "previous_location_id" argument; the pickup map, the estimate
     * and the request all read it.
     */
    private PreviousLocation mPreviousLocation;
    /**
     * Delivery location built from the resolved Place; isReadyToRequestCourier needs it to be
     * non-null.
     */
    private PreviousLocation mDeliveryAddressPreviousLocation;
    private Bundle mBundle;

    /**
     * Runs when Places.GeoDataApi answers a getPlaceById call started in onReceiveResult. On
     * failure it logs and releases the buffer, leaving the delivery card at its prompt. On success
     * it reads the first place and stores its LatLng and name as the delivery location. It then
     * updates the delivery texts, which also starts the delivery map and the estimate request, and
     * swaps the prompt for the details. The buffer is released on both paths, after the Place has
     * been read from it.
     */
    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {
            if (!places.getStatus().isSuccess()) {
                // Request did not complete successfully
                Log.e(LOG_TAG, "Place query did not complete. Error: " + places.getStatus().toString());
                places.release();
                return;
            }
            // Get the Place object from the buffer.
            Place place = places.get(0);

            Log.i(LOG_TAG, "Place details received: " + place.getName());

            mDeliveryAddressPreviousLocation = new PreviousLocation(place.getLatLng());
            if (mDeliveryAddressPreviousLocation == null) {
                updateDeliveryAddressLayout(place);
            } else {
                // Storing the place name as the address name lets updateDeliveryAddressLayout show
                // it in preference to the raw place name.
                mDeliveryAddressPreviousLocation.setAddressName(place.getName().toString());
                updateDeliveryAddressLayout(mDeliveryAddressPreviousLocation, place);
            }
            refreshDeliveryAddressLayout(true);

            places.release();
        }
    };
    /**
     * ResultReceiver posts onReceiveResult through this Handler, so results run on the looper of
     * the thread that constructed the fragment.
     */
    private Handler mResultReceiverHandler = new Handler();
    /**
     * One receiver serves both screens this fragment opens. For example, the address lookup
     * sending code 1001 with a place ID starts an async place lookup answered by
     * mUpdatePlaceDetailsCallback. The selector sending 1002 with R.id.require_code_overlapLayout
     * relabels the type and stores its confirmation data. Any other code, or a bundle missing its
     * key, is only logged.
     */
    private final ResultReceiver mDeliveryAddressResultReceiver = new ResultReceiver(mResultReceiverHandler) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (resultCode == RESULT_RECEIVER_RESULT_CODE && resultData != null && resultData.containsKey("com.zenrara.kangoo.activities.AddressLookupActivity.extras.SELECTED_PLACE_EXTRA")) {
                // update place (LatLng / address)
                String deliveryAddressPlacesID = resultData.getString("com.zenrara.kangoo.activities.AddressLookupActivity.extras.SELECTED_PLACE_EXTRA");
                // Without a connected client the ID is discarded and the delivery card keeps its
                // prompt.
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi.getPlaceById(mGoogleApiClient, deliveryAddressPlacesID);
                    placeResult.setResultCallback(mUpdatePlaceDetailsCallback);
                }
            } else if (resultCode == RESULT_RECEIVER_DELIVERY_TYPE_RESULT_CODE && resultData != null && resultData.containsKey(DELIVERY_TYPE_SELECTOR_EXTRA)) {
                // Stored here and again inside refreshSelectedDeliveryType, which also receives
                // the bundle so it can read the confirmation extras.
                mSelectedDeliveryType = resultData.getInt(DELIVERY_TYPE_SELECTOR_EXTRA);
                refreshSelectedDeliveryType(mSelectedDeliveryType, resultData);
            } else {
                LogsUtil.w(LOG_TAG, "Unable to find the delivery address.");
            }
        }
    };
    //Requires:
    //Bundle arguments with value for:
    //Key: "item_size" - contains the ItemSizeType describing package size details
    //Key: "previous_location_id" - contains long ID value for DB PreviousLocation
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogsUtil.i(LOG_TAG, "onCreateView()");
        // The fragment registers on EventBus, and pans the window, for each view it shows, since
        // onDestroyView undoes both. The view is inflated only when mView is first built; later
        // calls return the cached view.
        EventBus.getDefault().register(this);

        //Pan the window when the soft keyboard is shown
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        if (mView == null){
            mView = inflater.inflate(R.layout.fragment_request_a_courier, container, false);
            if (getActivity() instanceof GoogleAPISupplier) {
                mGoogleApiClient = ((GoogleAPISupplier)getActivity()).getGoogleApiClient();
            }

            // Views are bound before the arguments are read, because refreshPickupAddressLayout
            // and refreshDeliveryAddressLayout write into them.
            initViews(mView);
            mBundle = getArguments();
            // Pickup details are shown only when both the size and the stored location were found.
            // Without arguments the delivery card keeps the visibility set in its layout.
            if (mBundle != null) {
                if (mBundle.containsKey("previous_location_id")){
                    long previousLocationId = mBundle.getLong("previous_location_id");
                    mPreviousLocation = PreviousLocation.getPreviousLocationById(previousLocationId);
                }
                if (mBundle.containsKey("item_size")){
                    mItemSizeType = (ItemSizeType)mBundle.getSerializable("item_size");
                }
                if (mItemSizeType != null && mPreviousLocation != null){
                    refreshPickupAddressLayout(mItemSizeType, mPreviousLocation);
                }

                //refresh data
                // false keeps the "choose delivery address" prompt visible until a place result
                // arrives.
                refreshDeliveryAddressLayout(false);
            }
        }
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogsUtil.i(LOG_TAG, "onViewCreated()");
        // mContext and mDialogUtils are first set here, after onCreateView, so the click handlers
        // and onMapReady depend on this having run.
        mContext = getActivity();

        mDialogUtils = new DialogUtils(mContext);
        // Each map calls back into onMapReady, which places its marker at the location that
        // initMap was given for it.
        initMap(R.id.pickup_address_map, mPreviousLocation);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogsUtil.i(LOG_TAG, "onDestroyView()");
        // Undoes the pan mode set in onCreateView, so other screens of the activity keep their own
        // keyboard behaviour.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // The map fragments are looked up in the activity's FragmentManager, so they are removed
        // explicitly when this view is torn down, also after the activity saved its state.
        removeMapFragment(R.id.pickup_address_map);
        removeMapFragment(R.id.delivery_address_map);

        // Pairs with the register call in onCreateView. Without it, the next onCreateView would
        // register the same subscriber twice, which EventBus rejects.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Binds widgets and listeners once per inflation. The request button's listener reads
     * mRequireDigitalCodeSwitch, which is assigned further down; this works only because clicks
     * arrive after this method returns. The adapter is created after mSlidingUpPanelLayout is
     * found, because it is handed the panel.
     */
    private void initViews(View view){
        mSlidingUpPanelLayout = (SlidingUpPanelLayout)view.findViewById(R.id.sliding_layout);
        mScrollView = (ScrollView) view.findViewById(R.id.package_delivery_description_container);

        mRequestACourierButton = (Button)view.findViewById(R.id.request_a_courierButton);
        mSelectedDeliveryTypeTextView = (TextView) view.findViewById(R.id.delivery_type_descriptionTextView);
        // The delivery type is chosen in its selector, which answers through the receiver.
        mSelectedDeliveryTypeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selector receives the receiver and the current choice, so it can preselect
                // that choice and answer with RESULT_RECEIVER_DELIVERY_TYPE_RESULT_CODE.
                Bundle arguments = new Bundle();
                arguments.putParcelable(RECEIVER_EXTRA, mDeliveryAddressResultReceiver);
                arguments.putInt(DELIVERY_TYPE_SELECTOR_EXTRA, mSelectedDeliveryType);
                router.addFragmentToBackStack(new DeliveryTypeSelectorFragment(), arguments);
            }
        });
        mRequestACourierButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order. With the switch on and "abc" typed, the digital code error
                // shows. With a valid phone but no delivery address, the delivery option error
                // shows. Only when both locations are set is the request built and sent.
                if(mRequireDigitalCodeSwitch.isChecked() && !validateConfirmationInput()){
                    mDialogUtils.showErrorDialog(R.string.digital_code_is_required_or_is_not_valid);
                } else if (isReadyToRequestCourier()) {
                    requestCourier(generateNewDeliveryRequest());
                } else {
                    mDialogUtils.showErrorDialog(R.string.please_select_a_delivery_option);
                }
            }
        });

        mRequireDigitalCodeSwitch = (SwitchCompat)view.findViewById(R.id.require_digital_code_switch);
        mRecipientPhoneNumberLinearLayout = (LinearLayout)view.findViewById(R.id.recipient_phone_number_linear_layout);
        mPhoneNumberEditText = (PrimaryGrayEditText)view.findViewById(R.id.phone_numberEditText);

        mRequireDigitalCodeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on shows the phone field and marks the email as required with
                // "". Turning it off hides the field and clears both confirmation fields, so the
                // request type then follows the selector's choice.
                if (isChecked) {
                    mRecipientPhoneNumberLinearLayout.setVisibility(View.VISIBLE);
                    //make required
                    mConfirmationRequiredEmail = "";
                } else {

                    mRecipientPhoneNumberLinearLayout.setVisibility(View.GONE);
                    mConfirmationRequiredEmail = null;
                    mConfirmationRequiredPhonenumber = null;
                }
            }
        });

        mDeliveryEstimateAmountTextView = (TextView)view.findViewById(R.id.delivery_estimate_amount_text_view);

        mRecyclerView = (RecyclerView)view.findViewById(R.id.card_typeRecyclerView);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .color(getActivity().getResources().getColor(R.color.divider))
                .sizeResId(R.dimen.divider)
                .marginResId(R.dimen.normal_margin, R.dimen.normal_margin)
                .build());
        // Built on mPaymentTypes, which stays empty until onResume fills it.
        mAdapter = new PaymentTypeAdapter(mPaymentTypes, mSlidingUpPanelLayout);
        mRecyclerView.setAdapter(mAdapter);

        initPickupAddress(view);
        initChooseDeliveryAddress(view);
    }

    private void initPickupAddress(View view) {
        mPickupPackageSize = (TextView)view.findViewById(R.id.pickup_size_typeTextView);
        mPickupUsernameTextView = (TextView)view.findViewById(R.id.pickup_user_nameTextView);
        mPickupAddressOneTextView = (TextView)view.findViewById(R.id.pickup_address_oneTextView);
        mPickupAddressTwoTextView = (TextView)view.findViewById(R.id.pickup_address_twoTextView);
        mPickupAddressPhoneTextView = (TextView)view.findViewById(R.id.pickup_user_phonenumberTextView);
    }

    private void initChooseDeliveryAddress(View view) {
        mDeliveryContainer = view.findViewById(R.id.delivery_card_view);
        mDeliveryDetailsContainer = view.findViewById(R.id.delivery_detailsContainer);
        mDeliveryCarrot = (ImageView)view.findViewById(R.id.delivery_address_carrotImageview);
        mDeliveryChooseAddressTextView = (TextView)view.findViewById(R.id.choose_deliver_addressTextView);
        mDeliveryNameTextView = (TextView)view.findViewById(R.id.deliver_primary_nameTextView);
        mDeliveryAddressOneTextView = (TextView)view.findViewById(R.id.delivery_address_oneTextView);
        mDeliveryAddressTwoTextView = (TextView)view.findViewById(R.id.delivery_address_twoTextView);
        mDeliveryPhoneNumberTextView = (TextView)view.findViewById(R.id.delivery_phonenumberTextView);

        // Opens the address lookup only while the network is up. It passes the receiver for the
        // answer, and the pickup location's id under the same key the fragment arguments use.
        mDeliveryContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable()) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        Intent i = new Intent(activity, AddressLookupActivity.class);
                        i.putExtra(RECEIVER_EXTRA, mDeliveryAddressResultReceiver);
                        i.putExtra("previous_location_id", mPreviousLocation.getId());
                        activity.startActivity(i);
                    }
                } else {
                    mDialogUtils.showErrorDialog(R.string.no_internet_connection_reconnect_try_again);
                }
            }
        });
    }

    /**
     * Fills the pickup card from the size description, the stored location and the signed-in user.
     * Name and surname are joined with one space: "Ana" and "Lee" give "Ana Lee", only "Lee" gives
     * "Lee", and neither gives "N/A". Without a session or user, the name and phone views are left
     * unchanged.
     */
    private void refreshPickupAddressLayout(final ItemSizeType itemSizeType, final PreviousLocation previousLocation){
        mPickupPackageSize.setText(itemSizeType.getPickupSizeDescriptionText());

        Utils.updatePreviousLocationListItem(previousLocation, mPickupAddressOneTextView, mPickupAddressTwoTextView);

        if (ApplicationSession.currentSession() != null) {
            User user = ApplicationSession.currentSession().getCurrentUser();
            if (user != null){
                String name = "";

                if (!StringUtils.isStringEmpty(user.getName())){
                    name = name + user.getName();
                }
                if (!StringUtils.isStringEmpty(user.getSurname())){
                    if (!StringUtils.isStringEmpty(name)){
                        name = name + " " + user.getSurname();
                    } else {
                        name = name + user.getSurname();
                    }
                }
                if (StringUtils.isStringEmpty(name)){
                    name = "N/A";
                }

                mPickupUsernameTextView.setText(name);
                if (!StringUtils.isStringEmpty(user.getPhonenumber())){
                    mPickupAddressPhoneTextView.setText(Utils.formatPhoneNumber(user.getPhonenumber()));
                } else {
                    mPickupAddressPhoneTextView.setText("N/A");
                }
            }
        }
    }

    /**
     * Fills only the name, the first address line and the phone from the Place; unlike the
     * overload below, it starts no map and no estimate.
     */
    private void updateDeliveryAddressLayout(final Place place){
        mDeliveryNameTextView.setText(place.getName());
        mDeliveryAddressOneTextView.setText(place.getAddress());
        mDeliveryPhoneNumberTextView.setText(Utils.formatPhoneNumber(place.getPhoneNumber().toString()));
    }

    /**
     * Shows the delivery address, then draws its map and asks for a price. It reads
     * mPreviousLocation, mItemSizeType and the current session user without checks, so all three
     * must be set before a place result arrives.
     */
    private void updateDeliveryAddressLayout(final PreviousLocation deliveryAddressPreviousLocation, final Place place){
        Utils.updatePreviousLocationListItem(deliveryAddressPreviousLocation, mDeliveryAddressOneTextView, mDeliveryAddressTwoTextView);

        // Prefers the stored address name, which the callback sets from the place name, and falls
        // back to the Place's name when that is empty.
        if (!StringUtils.isStringEmpty(deliveryAddressPreviousLocation.getAddressName())) {
            mDeliveryNameTextView.setText(deliveryAddressPreviousLocation.getAddressName());
        } else {
            mDeliveryNameTextView.setText(place.getName());
        }

        mDeliveryPhoneNumberTextView.setText(Utils.formatPhoneNumber(place.getPhoneNumber().toString()));
        // Uses the field, so the marker follows the latest chosen delivery location; each new
        // choice calls getMapAsync again.
        initMap(R.id.delivery_address_map, mDeliveryAddressPreviousLocation);

        // Pickup is the origin and delivery is the destination; the package size key travels with
        // the coordinates.
        LatLng originLatLng = new LatLng(mPreviousLocation.getLatitude(), mPreviousLocation.getLongitude());
        LatLng destinationLatLng = new LatLng(mDeliveryAddressPreviousLocation.getLatitude(), mDeliveryAddressPreviousLocation.getLongitude());

        GetDeliveryEstimateRequest deliveryEstimateRequest = new GetDeliveryEstimateRequest(
                mItemSizeType.getDeliveryRequestKey(),
                originLatLng.latitude,
                originLatLng.longitude,
                destinationLatLng.latitude,
                destinationLatLng.longitude);

        // Async estimate. On success the subtotal is shown after a dollar sign via
        // Double.toString, so 12.5 reads "$12.5". On failure only a log line is written and the
        // previous text stays.
        KangooServiceManager.getInstance().getDeliveryEstimate(
                ApplicationSession.currentSession().getCurrentUser(),
                deliveryEstimateRequest,
                new TaskHandler<DeliveryEstimate>() {
                    @Override
                    public void onSuccess(DeliveryEstimate result) {
                        mDeliveryEstimateAmountTextView.setText("$" + Double.toString(result.getSubtotal()));
                        LogsUtil.i(LOG_TAG, "Delivery Estimate request successful");
                    }
                    @Override
                    public void onFailure(Throwable errorMessage) {
                        LogsUtil.i(LOG_TAG, "Delivery Estimate request failed");
                    }
                });
    }

    /**
     * true hides the prompt and its arrow and shows the details; false does the reverse.
     */
    private void refreshDeliveryAddressLayout(final boolean hasDeliveryLocation){
        if (hasDeliveryLocation) {
            mDeliveryChooseAddressTextView.setVisibility(View.GONE);
            mDeliveryCarrot.setVisibility(View.GONE);
            mDeliveryDetailsContainer.setVisibility(View.VISIBLE);
        } else {
            mDeliveryChooseAddressTextView.setVisibility(View.VISIBLE);
            mDeliveryCarrot.setVisibility(View.VISIBLE);
            mDeliveryDetailsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the selector's layout id to a label. An unknown id is still stored, but the label is
     * left as it was. A result bundle replaces both confirmation fields, defaulting the email to
     * "" and the phone to null; a null bundle clears both.
     */
    private void refreshSelectedDeliveryType(int id, Bundle resultData){
        mSelectedDeliveryType = id;
        switch (id){
            case R.id.leave_at_address_overlapLayout:
                mSelectedDeliveryTypeTextView.setText(R.string.leave_at_address);
                break;
            case R.id.require_code_overlapLayout:
                mSelectedDeliveryTypeTextView.setText(R.string.confirmation_required);
                break;
            default:
                LogsUtil.w(LOG_TAG, "Unknown layout selected...");
                break;
        }
        if (resultData != null) {
            mConfirmationRequiredEmail = resultData.getString(CONFIRMATION_REQUIRED_EMAIL_EXTRA, "");
            mConfirmationRequiredPhonenumber = resultData.getString(CONFIRMATION_REQUIRED_PHONENUMBER_EXTRA, null);
        } else {
            mConfirmationRequiredEmail = null;
            mConfirmationRequiredPhonenumber = null;
        }
    }

    /**
     * Loads the saved payment types, gives each the same callback, and appends a DEFAULT entry
     * last. Two saved cards therefore produce three items, and no saved cards produce just the
     * DEFAULT one. When that callback receives the DEFAULT entry, it opens
     * CreateCreditCardActivity; other types do nothing here.
     */
    private void refreshPaymentTypes(){
        List<PaymentType> paymentTypes = PaymentType.getAllPaymentTypes();
        TaskHandler<PaymentType> callback = new TaskHandler<PaymentType>() {
            @Override
            public void onSuccess(PaymentType result) {
                if (KangooCardType.DEFAULT == result.getCardType()) {
                    //Add new payment
                    Intent creditCardIntent = new Intent(mContext, CreateCreditCardActivity.class);
                    mContext.startActivity(creditCardIntent);
                }
            }

            @Override
            public void onFailure(Throwable errorMessage) {

            }
        };

        if (paymentTypes == null) {
            paymentTypes = new ArrayList<>();
        }

        for (PaymentType paymentType : paymentTypes) {
            paymentType.setCallback(callback);
        }
        PaymentType paymentType = new PaymentType(KangooCardType.DEFAULT);
        paymentType.setCallback(callback);
        paymentTypes.add(paymentType);

        // Refilled in place so the adapter's list changes; onResume then notifies the adapter.
        mPaymentTypes.clear();
        mPaymentTypes.addAll(paymentTypes);
    }

    /**
     * Runs on first show and on return from CreateCreditCardActivity, so a newly added card
     * appears in the list.
     */
    @Override
    public void onResume() {
        LogsUtil.i(LOG_TAG, "onResume()");
        super.onResume();

        refreshPaymentTypes();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        LogsUtil.i(LOG_TAG, "OnPause()");
        super.onPause();
    }

    /**
     * Looks the map up in the activity's FragmentManager, not the child one; when no map has that
     * id, nothing happens. The location is captured now and used when the map becomes ready.
     */
    private void initMap(int fragmentId, final PreviousLocation previousLocation) {
        MapFragment mapFragment = (MapFragment)getActivity().getFragmentManager().findFragmentById(fragmentId);
        if (mapFragment != null){
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    RequestACourierFragment.this.onMapReady(googleMap, previousLocation);
                }
            });
        }
    }

    /**
     * Only the two locations are checked; package size and payment are not.
     */
    private boolean isReadyToRequestCourier() {
        return mPreviousLocation != null && mDeliveryAddressPreviousLocation != null;
    }

    /**
     * Shows a progress dialog whose button only dismisses it, then posts the request. On success
     * the delivery is saved and its updates are subscribed. The dialog then stays open, its
     * negative button replaced by one that cancels that delivery remotely, until an accept or
     * failure event closes it. On failure the dialog closes and an error is shown.
     */
    private void requestCourier(final NewDeliveryRequest request) {
        LogsUtil.i(LOG_TAG, "requestCourier()");
        KangooServiceManager manager = KangooServiceManager.getInstance();
        Resources resources = getActivity().getResources();
        mProgressDialog = showProgressDialogCancelButton(
                resources.getString(R.string.requesting_a_courier),
                resources.getString(R.string.please_wait), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        manager.newDeliveryRequest(ApplicationSession.currentSession().getCurrentUser(),
                                   request,
                                   new TaskHandler<Delivery>() {
                                        @Override
                                        public void onSuccess(Delivery result) {
                                            LogsUtil.i(LOG_TAG, "requestCourier() - success");
                                            // Saved locally before the customer session starts
                                            // listening for its updates.
                                            result.save();
                                            ApplicationSession.currentSession().currentCustomerSession().startListeningForDeliveryUpdates(result);

                                            Activity activity = getActivity();
                                            if (activity != null) {
                                                Toast.makeText(activity, "Successfully requested a courier", Toast.LENGTH_SHORT).show();
                                            }
                                            mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    // Cancels by the server id from the success result;
                                                    // the outcome is only logged.
                                                    KangooServiceManager.getInstance().cancelDeliveryRequest(ApplicationSession.currentSession().getCurrentUser(), result.getRemoteId(), new TaskHandler<Response<BaseResponse>>() {
                                                        @Override
                                                        public void onSuccess(Response<BaseResponse> result) {
                                                            LogsUtil.i(LOG_TAG, "cancelDeliveryRequest success");
                                                        }

                                                        @Override
                                                        public void onFailure(Throwable errorMessage) {
                                                            LogsUtil.i(LOG_TAG, "cancelDeliveryRequest fail");
                                                        }
                                                    });
                                                }
                                            });
                                        }

                                       @Override
                                       public void onFailure(Throwable errorMessage) {
                                           final String errorMsg = Utils.getErrorMessage(errorMessage);
                                           LogsUtil.e(LOG_TAG, "onFailure() - " + errorMsg);
                                           dismissDialog(mProgressDialog);
                                           // The error dialog is posted to the UI thread; this
                                           // callback is not assumed to run there. A fragment no
                                           // longer in its activity shows none.
                                           if (!isAdded()) {
                                               return;
                                           }
                                           getActivity().runOnUiThread(new Runnable() {
                                               @Override
                                               public void run() {
                                                   mDialogUtils.showErrorDialog("Unable to request a pickup: " + errorMsg);
                                               }
                                           });
                                       }
                                   });
    }

    /**
     * The order matters: with the switch on, the recipient phone is copied from the field here,
     * and generateRecipient then reads it. With the switch off the type is the selector's choice,
     * "codeRelease" or "pictureDropOff", and the phone keeps whatever value was stored earlier.
     */
    private NewDeliveryRequest generateNewDeliveryRequest(){
        String type;
        // The switch takes precedence over the selector: with it on, the type is "codeRelease" and
        // the phone comes from the field, even if the selector chose leave at address.
        if (mRequireDigitalCodeSwitch.isChecked()){
            type = "codeRelease";
            mConfirmationRequiredPhonenumber = mPhoneNumberEditText.getText().toString();
        } else if (mSelectedDeliveryType == R.id.require_code_overlapLayout) {
            // Chosen in the delivery type selector, which gave the phone.
            type = "codeRelease";
        } else {
            type = "pictureDropOff";
        }

        // Same key that was sent with the estimate request.
        String packageSize = mItemSizeType.getDeliveryRequestKey();
        PreviousLocation pickupLocation = mPreviousLocation;
        PreviousLocation deliveryLocation = mDeliveryAddressPreviousLocation;
        User recipient = generateRecipient();
        // The payment source is the card chosen in the list, which a tap makes default; the first
        // adapter item when none is.
        String source = ((PaymentTypeAdapter)mAdapter).getItem(0).mRemoteId;
        // Later defaults win. With cards A (not default) and B (default) plus the DEFAULT entry,
        // source is B's id; with no default it stays the first item's id.
        for (PaymentType paymentType : mPaymentTypes) {
            if (paymentType.getDefault()) {
                source = paymentType.mRemoteId;
            }
        }

        NewDeliveryRequest newDeliveryRequest = new NewDeliveryRequest(type,
                                                                       packageSize,
                                                                       pickupLocation,
                                                                       deliveryLocation,
                                                                       recipient,
                                                                       source);
        return newDeliveryRequest;
    }

    /**
     * EventBus delivers on the posting thread by default, so the toast is posted to the UI thread.
     */
    @Subscribe
    public void onCourierAcceptEvent(final CourierAcceptEvent event) {
        dismissDialog(mProgressDialog);
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "Courier selected for delivery!", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Unfulfilled deliveries and matchmaker errors share one handler and one message.
     */
    @Subscribe
    public void onDeliveryUnfulfilledEvent(final DeliveryUnfulfilledEvent event) {
        onDeliveryEventError(event);
    }

    @Subscribe
    public void onMatchmakerErrorEvent(final MatchmakerErrorEvent event) {
        onDeliveryEventError(event);
    }

    /**
     * Closes the progress dialog, then shows a failure toast on the UI thread while the fragment
     * is still attached to an activity.
     */
    private void onDeliveryEventError(final Event event) {
        dismissDialog(mProgressDialog);
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "We were unable to be fill the delivery request, please try again later.", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Turns on the my-location layer only with location permission. It then drops a marker at the
     * location and centers the camera there without changing the zoom.
     */
    private void onMapReady(GoogleMap googleMap, PreviousLocation previousLocation) {
        if (Utils.hasLocationPermission(mContext)) {
            googleMap.setMyLocationEnabled(true);
        }

        LatLng address = new LatLng(previousLocation.getLatitude(), previousLocation.getLongitude());
        googleMap.addMarker(new MarkerOptions().position(address));
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(address));
    }

    /**
     * The recipient name is the signed-in user's name and surname. The phone is whatever
     * mConfirmationRequiredPhonenumber holds, possibly null, and the email is always "".
     */
    private User generateRecipient() {
        User recipient = new User();

        User currentUser = ApplicationSession.currentSession().getCurrentUser();
        recipient.setName(currentUser.getName());
        recipient.setSurname(currentUser.getSurname());

        recipient.setPhonenumber(mConfirmationRequiredPhonenumber);
        recipient.setEmail("");

        return recipient;
    }

    /**
     * Checks the typed phone against Patterns.PHONE through Utils.isValidInput; the request button
     * calls this only while the switch is on.
     */
    private boolean validateConfirmationInput() {
        String phoneNumber = mPhoneNumberEditText.getText().toString();
        return Utils.isValidInput(phoneNumber, Patterns.PHONE);
    }
}
