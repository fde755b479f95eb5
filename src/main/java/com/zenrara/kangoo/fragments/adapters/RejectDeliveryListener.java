/*
 * Sends the courier's rejection of a candidate delivery to the service manager when the bound view
 * is clicked. It passes itself to a RejectDeliveryCallback, so the result can reach the row's view
 * holder.
 */
package com.zenrara.kangoo.fragments.adapters;

import android.view.View;

import com.zenrara.kangoo.models.data.Delivery;
import com.zenrara.kangoo.services.KangooServiceManager;

class RejectDeliveryListener implements View.OnClickListener {
    final HomeFragmentAdapter adapter;
    final Delivery candidateDelivery;
    final HomeFragmentAdapter.ViewHolder viewHolder;
    RejectDeliveryListener(HomeFragmentAdapter adapter, Delivery candidateDelivery, HomeFragmentAdapter.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.candidateDelivery = candidateDelivery;
        this.viewHolder = viewHolder;
    }
    @Override
    public void onClick(View v) {
        // The courier rejects the candidate delivery through
        // the KangooServiceManager API.
        KangooServiceManager kangooServiceManager = KangooServiceManager.getInstance();
        // Unlike accepting, no location is needed here. The callback reads viewHolder from this
        // listener, so that field must be set.
        kangooServiceManager.rejectDelivery(candidateDelivery, new RejectDeliveryCallback(this));
    }
}
