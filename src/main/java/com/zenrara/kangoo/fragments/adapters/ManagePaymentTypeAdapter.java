/*
 * Shows a list of saved payment cards as tappable rows and lets the user make one of them the
 * default card. onBindViewHolder stores the record, its callback and its position on a recycled
 * holder, sets the arrow, and then calls refreshHolderLayout to fill in the text and the card
 * image. Tapping a card first runs the record's callback. If the card is not already default, it
 * then asks KangooServiceManager to make it default, and on success marks it default in the shared
 * list and redraws every row. The adapter keeps the caller's list object itself, not a copy, so
 * the caller and this adapter see the same changes.
 */
package com.zenrara.kangoo.fragments.adapters;

import android.support.v7.widget.CardView;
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
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.List;

public class ManagePaymentTypeAdapter extends RecyclerView.Adapter<ManagePaymentTypeAdapter.ViewHolder> {
    /**
     * The tag comes from PaymentTypeAdapter, so log entries written by this adapter carry that
     * class's name.
     */
    private static final String LOG_TAG = PaymentTypeAdapter.class.getSimpleName();
    private List<PaymentType> mDataset;

    private SlidingUpPanelLayout mSlidingUpPanelLayout;

    /**
     * The list is stored by reference, so PaymentType.setDefaultCard and notifyDataSetChanged
     * later act on the caller's own list.
     */
    public ManagePaymentTypeAdapter(List<PaymentType> myDataset) {
        LogsUtil.i(LOG_TAG, "ManagePaymentTypeAdapter");

        mDataset = myDataset;
    }

    @Override
    public ManagePaymentTypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                  int viewType) {
        // Every row uses this one layout, because getItemViewType always returns
        // STANDARD_VIEW_TYPE.
        int layoutId = R.layout.manage_payment_type_list_item;
        View v = LayoutInflater.from(parent.getContext())
                               .inflate(layoutId, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder == null)
           return;


        // The position indexes mDataset directly, so the list must not change size without a
        // notify call, or positions can fall outside it.
        PaymentType item = mDataset.get(position);

        // These fields are overwritten on every bind because holders are reused. The click
        // listener reads them when the tap happens, so it always acts on the record the row shows
        // now.
        holder.mCallback = item.getCallback();
        holder.mPosition = position;
        holder.mPaymentType = item;


        // Only default cards show the arrow; a recycled holder hides it for the others.
        if(item.getDefault())           {
            holder.mArrowIcon.setVisibility(View.VISIBLE);



        } else {
            holder.mArrowIcon.setVisibility(View.INVISIBLE);
        }

        // This runs after the arrow is set and takes care of the text, the card image and the
        // "default" label.
        refreshHolderLayout(holder, item);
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

    // Provide a reference to the views for each data item
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mDefaultTextView;
        public TextView mHeader;
        public TextView mCardDataOneTextView;
        public TextView mCardDataTwoTextView;
        public CardView mCardView;
        public ImageView mArrowIcon;
        public View mArrowIconContainer;
        public ImageView mCardSprite;
        /**
         * Stays -1 until the first bind.
         */
        public int mPosition;
        /**
         * Taken from the record at bind time and may be null, so the click handler checks it
         * before calling.
         */
        public TaskHandler<PaymentType> mCallback;
        public PaymentType mPaymentType;


        /**
         * ViewHolder is an inner class, not a static one, so its click handler can reach the
         * adapter's mDataset and notifyDataSetChanged.
         */
        public ViewHolder(View view) {
            super(view);

            mDefaultTextView = (TextView) view.findViewById(R.id.card_defaultTextView);
            mHeader = (TextView) view.findViewById(R.id.card_headerTextView);
            mCardDataOneTextView = (TextView) view.findViewById(R.id.card_data_oneTextView);
            mCardDataTwoTextView = (TextView) view.findViewById(R.id.card_data_twoTextView);
            mCardView = (CardView) view.findViewById(R.id.card_view);
            mArrowIcon = (ImageView) view.findViewById(R.id.arrowImageView);
            mArrowIconContainer = view.findViewById(R.id.arrowIconContainer);
            mCardSprite = (ImageView) view.findViewById(R.id.card_typeImageView);

            mPosition = -1;


            // Only the card view listens for taps. The rest of the row's layout does not.
            mCardView.setClickable(true);

            mCardView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if(mCallback != null)
                    {
                        mCallback.onSuccess(ViewHolder.this.mPaymentType);
                    }
                    // This runs after the callback. A row whose record is already default sends no
                    // request.
                    if (!mPaymentType.getDefault())
                    {

                        // The request is asynchronous. Both results show a Toast using the tapped
                        // view's context.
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

                                // On failure the list and the rows are left as they were.
                                Toast.makeText(v.getContext(), "Card update failed",
                                               Toast.LENGTH_SHORT).show();
                            }


                        });


                    }
                }
            });
        }


    }


    /**
     * There are two cases. A record of type KangooCardType.DEFAULT is the "add a card" row: it
     * gets fixed strings, the visa image and a hidden label. Any other record is a stored card
     * showing its purpose, its masked number and its expiry.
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
            holder.mDefaultTextView.setVisibility(View.INVISIBLE);

        } else {

            if(item.getDefault())
            {
                holder.mDefaultTextView.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.mDefaultTextView.setVisibility(View.INVISIBLE);
            }



            // An empty or missing purpose falls back to the personal purpose name.
            cardPurpose = item.getCardPurpose();
            if (StringUtils.isStringEmpty(cardPurpose)) {
                cardPurpose = PaymentType.CardPurposeType.PERSONAL.getCardPurpose();
            }
            holder.mHeader.setText(cardPurpose);

            // mLastFour is used first. If it is empty, the last four characters of the full number
            // are used instead. For example, "4111111111111111" gives "1111" and is shown as "****
            // 1111". A number of three characters or fewer is shown whole, because the length
            // check keeps the substring start from going below 0.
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

            // DEFAULT is already handled by the outer branch, so that case does nothing here. A
            // card type not listed keeps whatever image the holder showed last.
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

}
