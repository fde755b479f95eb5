/*
 * Shows navigation menu entries as rows with an icon and a label, and passes a tapped entry to
 * that entry's own callback. Each bind copies the entry's drawable, string resource and callback
 * into the holder and records the entry. A tap then calls the callback with the entry bound last
 * to that row.
 */
package com.zenrara.kangoo.fragments.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrara.kangoo.R;
import com.zenrara.kangoo.fragments.data.NavViewMenuItemType;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.LogsUtil;

import java.util.List;

public class NavigationMenuItemAdapter extends RecyclerView.Adapter<NavigationMenuItemAdapter.ViewHolder> {
    private static final String LOG_TAG = NavigationMenuItemAdapter.class.getSimpleName();
    /**
     * This is the caller's list object. setDataset changes its contents in place instead of
     * replacing it.
     */
    private List<NavViewMenuItemType> mDataset;

    public NavigationMenuItemAdapter(List<NavViewMenuItemType> myDataset) {
        LogsUtil.i(LOG_TAG, "NavigationMenuItemAdapter");

        mDataset = myDataset;
    }

    @Override
    public NavigationMenuItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {
        int layoutId = R.layout.nav_menu_list_item;
        View v = LayoutInflater.from(parent.getContext())
                                        .inflate(layoutId, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder == null)
            return;

        NavViewMenuItemType navViewMenuItemType = mDataset.get(position);
        // The holder keeps the entry so that onClick passes the entry the row shows now, even
        // after the holder has been reused.
        holder.setNavViewMenuItemType(navViewMenuItemType);

        holder.mImageView
              .setImageResource(navViewMenuItemType.getDrawableRes());
        holder.mTextView.setText(navViewMenuItemType.getStringRes());
        // The callback is reassigned on every bind, because a reused holder would otherwise keep
        // the previous entry's callback.
        holder.mCallback = navViewMenuItemType.getCallback();
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    private static int STANDARD_VIEW_TYPE = 0;
    private static int LEFT_JUSTIFIED_VIEW_TYPE = 1;

    @Override
    public int getItemViewType(int position) {
        return STANDARD_VIEW_TYPE;
    }

    /**
     * This clears and refills the same list object, so the list the constructor received changes
     * too. It does not notify the RecyclerView, so rows update only after a notify call. Passing
     * mDataset itself leaves the list empty, because clear runs before addAll.
     */
    public void setDataset(List<NavViewMenuItemType> dataset) {
        mDataset.clear();
        mDataset.addAll(dataset);
    }

    // Provide a reference to the views for each data item
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView mImageView;
        public TextView mTextView;
        public TaskHandler<NavViewMenuItemType> mCallback;

        public NavViewMenuItemType mNavViewMenuItemType;

        public ViewHolder(View view) {
            super(view);

            // The whole row is the tap target. The listener forwards to the holder's own onClick.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder.this.onClick(v);
                }
            });

            mImageView = (ImageView) view.findViewById(R.id.nav_menuImageView);
            mTextView = (TextView) view.findViewById(R.id.nav_menuTextView);
        }



        @Override
        public void onClick(View view) {
            // This relies on onBindViewHolder having set mCallback. It receives the entry from the
            // most recent bind.
            mCallback.onSuccess(mNavViewMenuItemType);

        }

        public void setNavViewMenuItemType(NavViewMenuItemType navViewMenuItemType) {
            mNavViewMenuItemType = navViewMenuItemType;
        }

    }

}
