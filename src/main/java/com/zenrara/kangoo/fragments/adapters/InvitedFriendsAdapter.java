package com.zenrara.kangoo.fragments.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrara.kangoo.R;
import com.zenrara.kangoo.models.data.Referral;
import com.zenrara.kangoo.utils.LogsUtil;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Lists referrals with the invited friend's name, the credit earned and the date the credit
 * becomes available.
 */
public class InvitedFriendsAdapter extends RecyclerView.Adapter<InvitedFriendsAdapter.ViewHolder> {
    private static final String LOG_TAG = InvitedFriendsAdapter.class.getSimpleName();

    // GLOBAL MEMBERS

    private List<Referral> mDataset;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        // GLOBAL MEMBERS
        public Context mContext;
        public int mPosition;
        /**
         * Holds the position and referral from the most recent bind; both are overwritten when the
         * holder is recycled.
         */
        public Referral mReferral;
        public TextView mUserFullNameTextView;
        public TextView mInvitedDollarAmountTextView;
        public TextView mInvitedDateTextView;


        public ViewHolder(View v) {
            // pass the inflated view to the super class
            super(v);

            // The context instance variable
            mContext = v.getContext();


            // set the gui components
            mUserFullNameTextView = (TextView) v.findViewById(R.id.user_fullname);
            mInvitedDollarAmountTextView = (TextView) v.findViewById(R.id.invited_dollar_amount_text_view);
            mInvitedDateTextView = (TextView) v.findViewById(R.id.invited_date_text_view);
        }
    }

    // Provide a suitable constructor (depends on the kind of data set)
    public InvitedFriendsAdapter(List<Referral> myDataset) {
        LogsUtil.i(LOG_TAG, "InvitedFriendsAdapter");
        // A null list throws here, when the adapter is constructed, rather than later during
        // layout.
        LogsUtil.i(LOG_TAG, "Referrals size: " + myDataset.size());
        mDataset = myDataset;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public InvitedFriendsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                               int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.invited_friends_list_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Handle the holder if not null
        if (holder != null) {
            // Get element from your dataset at this position and replace the contents of the view
            // with that element
            final Referral referral = mDataset.get(position);
            holder.mPosition = position;
            holder.mReferral = referral;

            // Update the invitation cell to reflect the supplied
            // position argument
            refreshHolderLayout(holder, referral);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    private void refreshHolderLayout(ViewHolder holder, Referral referral) {
        // Set the invited friends full name
        String fullName = referral.getUser().getName() + " " + referral.getUser().getSurname();
        holder.mUserFullNameTextView.setText(fullName);

        // Set the invited friends positive earned amount (in USD)
        // NOTE: in cents
        NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
        // Credit is stored in cents. For example, 1250 becomes 12.5, prints as "$12.50", and
        // displays as "+$12.50". Locale.US keeps the dollar sign and decimal point regardless of
        // the device locale.
        String formattedCredit = formatter.format(referral.getCredit() / 100d);
        holder.mInvitedDollarAmountTextView.setText("+" + formattedCredit);

        // Date on which the referral becomes available
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d yyyy");
        // A referral with no availability date shows "N/A".
        final String referredDateString = referral.getAvailableOn() == null ?
                "N/A" : dateFormat.format(referral.getAvailableOn());
        holder.mInvitedDateTextView.setText(referredDateString);
    }
}
