/*
 * Shows payment cards as tappable rows inside a sliding-up panel and lets the user make a stored
 * card the default. The constructor takes the panel and hands it to every holder. onBindViewHolder
 * stores the record, its callback and its position, fills in the row through refreshHolderLayout,
 * and then shows or hides the arrow. Tapping a row runs the record's callback, and for a stored
 * card that is not default it also sends a default-card request. On success it marks the card
 * default in the shared list and redraws. Tapping the arrow area toggles the panel and swaps the
 * arrow image.
 */
package com.zenrara.kangoo.fragments.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrara.kangoo.KangooApplication;
import com.zenrara.kangoo.R;
import com.zenrara.kangoo.api.models.BaseResponse;
import com.zenrara.kangoo.fragments.data.KangooCardType;
import com.zenrara.kangoo.models.data.PaymentType;
import com.zenrara.kangoo.services.KangooServiceManager;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.StringUtils;
import com.zenrara.kangoo.utils.Utils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.List;

public class PaymentTypeAdapter extends RecyclerView.Adapter<PaymentTypeAdapter.ViewHolder> {
    private static final String LOG_TAG = PaymentTypeAdapter.class.getSimpleName();
    private List<PaymentType> mDataset;


    /**
     * Each holder keeps this panel, which the arrow tap toggles.
     */
    private SlidingUpPanelLayout mSlidingUpPanelLayout;

    public PaymentTypeAdapter(List<PaymentType> myDataset, SlidingUpPanelLayout layout) {
        LogsUtil.i(LOG_TAG, "PaymentTypeAdapter");

        // The caller's list is kept by reference, so setDefaultCard and notifyDataSetChanged act
        // on that same list.
        mDataset = myDataset;
        mSlidingUpPanelLayout = layout;
    }

    @Override
    public PaymentTypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                  int viewType) {
        int layoutId = R.layout.payment_type_list_item;
        View v = LayoutInflater.from(parent.getContext())
                                        .inflate(layoutId, parent, false);

        ViewHolder vh = new ViewHolder(v, mSlidingUpPanelLayout);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder == null)
            return;


        // The position indexes mDataset directly, and getItemCount reports its size.
        PaymentType item = mDataset.get(position);

        holder.mCallback = item.getCallback();
        holder.mPosition = position;
        holder.mPaymentType = item;


        // The layout is filled first, then the arrow is hidden for cards that are not default and
        // shown for the default card.
        refreshHolderLayout(holder, item);

        if (!holder.mPaymentType.getDefault()) {
             holder.mArrowIcon.setVisibility(View.INVISIBLE);
        } else {
             holder.mArrowIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    private static int STANDARD_VIEW_TYPE = 0;


    @Override
    public int getItemViewType(int position) {
        return STANDARD_VIEW_TYPE;
    }

    /**
     * Gives callers the record at a position, read from the same list the rows show.
     */
    public PaymentType getItem(int position) {
        return mDataset.get(position);
    }

    // Provide a reference to the views for each data item
    public class ViewHolder extends RecyclerView.ViewHolder {
        public SlidingUpPanelLayout mSlidingLayout;
        public TextView mHeader;
        public TextView mCardDataOneTextView;
        public TextView mCardDataTwoTextView;
        public ImageView mArrowIcon;
        public View mArrowIconContainer;
        public ImageView mCardSprite;
        /**
         * Stays -1 until the first bind. refreshBasedOnSlidingLayout acts on the arrow only for
         * position 0.
         */
        public int mPosition;
        public TaskHandler<PaymentType> mCallback;
        public PaymentType mPaymentType;


        public ViewHolder(View view, SlidingUpPanelLayout slidingLayout) {
            super(view);

            mHeader = (TextView) view.findViewById(R.id.card_headerTextView);
            mCardDataOneTextView = (TextView) view.findViewById(R.id.card_data_oneTextView);
            mCardDataTwoTextView = (TextView) view.findViewById(R.id.card_data_twoTextView);
            mArrowIcon = (ImageView) view.findViewById(R.id.arrowImageView);
            mArrowIconContainer = view.findViewById(R.id.arrowIconContainer);
            mCardSprite = (ImageView) view.findViewById(R.id.card_typeImageView);

            mPosition = -1;
            mSlidingLayout = slidingLayout;

            // Here the whole row view is the tap target, not just a card view inside it.
            view.setClickable(true);

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The callback fires on every tap. The default-card request is sent only for
                    // a stored card that is not default yet; the "add a card" row only opens the
                    // card screen.
                    if(mCallback != null)
                    {
                        mCallback.onSuccess(ViewHolder.this.mPaymentType);
                    }
                    if (!mPaymentType.getDefault() && mPaymentType.getCardType() != KangooCardType.DEFAULT)
                    {

                        // The request is asynchronous, and each result shows a Toast with the
                        // tapped view's context.
                        KangooServiceManager.getInstance().makeCardDefault(mPaymentType, new TaskHandler<BaseResponse>() {
                            @Override
                            public void onSuccess(BaseResponse result) {
                                // The stored cards follow the server: this one alone is
                                // default, and the list redraws.
                                PaymentType.setDefaultCard(mDataset, mPaymentType);
                                notifyDataSetChanged();
                                Toast.makeText(v.getContext(), "Card made default",
                                               Toast.LENGTH_SHORT).show();

                            }

                            @Override
                            public void onFailure(Throwable errorMessage) {

                                // On failure the list and the rows are left unchanged.
                                Toast.makeText(v.getContext(), "Card update failed",
                                               Toast.LENGTH_SHORT).show();
                            }


                        });


                    }
                }
            });

            // This check runs once, when the holder is built, so it reads the visibility the
            // inflated layout gives the arrow before any bind. Later binds that show or hide the
            // arrow do not add or remove this listener.
            if (mArrowIcon != null && mArrowIcon.getVisibility() == View.VISIBLE) {

                mArrowIconContainer.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        refreshBasedOnSlidingLayout(ViewHolder.this);
                    }
                });
            }
        }


    }

    /**
     * A record of type KangooCardType.DEFAULT gets the fixed "add a card" strings and the visa
     * image. Any other record shows its purpose, its masked number and its expiry. This version
     * has no "default" label.
     */
    public void refreshHolderLayout(final ViewHolder holder, PaymentType item) {
        LogsUtil.i(LOG_TAG, "refreshHolderLayout()");

        String cardPurpose;
        String cardNum;
        String expiration;

        if (item.getCardType() == KangooCardType.DEFAULT) {
            holder.mHeader.setText(R.string.payment_card);
            holder.mCardDataOneTextView.setText(R.string.add_a_card);
            holder.mCardDataTwoTextView.setText(R.string.for_payment);
            holder.mCardSprite.setImageResource(R.drawable.visa_card_sprite);
        } else {

            cardPurpose = item.getCardPurpose();
            // An empty or missing purpose falls back to the personal purpose name.
            if (StringUtils.isStringEmpty(cardPurpose)) {
                cardPurpose = PaymentType.CardPurposeType.PERSONAL.getCardPurpose();
            }
            holder.mHeader.setText(cardPurpose);

            // mLastFour is used first. If it is empty, the last four characters of the full number
            // are used instead, so "5500000000000004" is shown as "**** 0004". A number of three
            // characters or fewer is shown whole.
            cardNum = item.mLastFour;
            if (StringUtils.isStringEmpty(cardNum)) {
                cardNum = item.getCardNum();
                if (!StringUtils.isStringEmpty(cardNum) && cardNum.length() > 3) {
                    cardNum = cardNum.substring(cardNum.length() - 4, cardNum.length());
                }

            }
            expiration = item.getCardExpiration();

            holder.mCardDataOneTextView.setText("**** " + cardNum);
            holder.mCardDataTwoTextView
                    .setText(KangooApplication.getApp()
                                              .getResources()
                                              .getString(R.string.expiration_prefix) + " " +
                             expiration);

            // DEFAULT is already handled above. A type not listed keeps the image the holder
            // showed last.
            switch (item.getCardType()) {
                case DEFAULT:
                    break;
                case MASTERCARD:
                    holder.mCardSprite.setImageResource(R.drawable.master_card_sprite);
                    break;
                case VISA:
                    holder.mCardSprite.setImageResource(R.drawable.visa_card_sprite);
                    break;
                case KANGOO_CARD:
                    holder.mCardSprite.setImageResource(R.drawable.kangoo_card_sprite);
                    break;
            }
        }
    }


    /**
     * The panel is toggled first. Then, only for the holder at position 0, the arrow is shown and
     * its image is chosen from the panel state read right after the toggle call: COLLAPSED gives
     * the down arrow and any other state gives the up arrow. Holders at other positions only
     * toggle the panel.
     */
    private static void refreshBasedOnSlidingLayout(PaymentTypeAdapter.ViewHolder holder) {

        Utils.toggleSlidingLayout(holder.mSlidingLayout);

        if (holder.mPosition == 0) {
            holder.mArrowIcon.setVisibility(View.VISIBLE);

            if (SlidingUpPanelLayout.PanelState.COLLAPSED == holder.mSlidingLayout.getPanelState()) {
                holder.mArrowIcon.setImageResource(R.drawable.down_arrow);
            } else {
                holder.mArrowIcon.setImageResource(R.drawable.up_arrow);
            }
        }
    }
}
