package com.zenrara.kangoo.fragments.adapters;

import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import com.zenrara.kangoo.KangooApplication;
import com.zenrara.kangoo.R;
import com.zenrara.kangoo.models.application.ApplicationSession;
import com.zenrara.kangoo.models.application.CourierSession;
import com.zenrara.kangoo.models.data.Delivery;
import com.zenrara.kangoo.services.KangooServiceManager;

/**
 * Handles clicks on a candidate delivery's accept button. The holder is kept so that the callback
 * can reach the button's context and the holder's own callback.
 */
class AcceptDeliveryListener implements View.OnClickListener {
    final HomeFragmentAdapter adapter;
    final Resources res;
    final Delivery candidateDelivery;
    final HomeFragmentAdapter.ViewHolder viewHolder;

    AcceptDeliveryListener(HomeFragmentAdapter adapter, Resources res, Delivery candidateDelivery, HomeFragmentAdapter.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.res = res;
        this.candidateDelivery = candidateDelivery;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        // The courier accepts the candidate delivery through
        // the KangooServiceManager API, which needs the courier's
        // last known location.
        CourierSession courierSession = ApplicationSession.currentSession().currentCourierSession();
        // Without a last known location no request is sent and no callback fires. The courier sees
        // a toast and has to tap again.
        if (courierSession.getLastLatLng() == null) {
            // No known location, so ask the courier to try again
            Toast.makeText(KangooApplication.getApp(),
                    res.getString(R.string.unable_to_get_location_please_try_again), Toast.LENGTH_SHORT).show();
        }
        else {
            // Obtain the kangoo service manager
            // and invoke the API for accepting a delivery
            KangooServiceManager kangooServiceManager = KangooServiceManager.getInstance();
            // The location checked above is read again here, and that value is what gets sent with
            // the request.
            kangooServiceManager.acceptDelivery(candidateDelivery, courierSession.getLastLatLng(),
                    new AcceptDeliveryCallback(this));
        }
    }
}
