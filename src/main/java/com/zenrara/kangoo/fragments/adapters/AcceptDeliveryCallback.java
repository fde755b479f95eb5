/*
 * Receives the outcome of the accept-delivery request started by AcceptDeliveryListener. On
 * success it records the delivery in the current courier session and reports a null result to the
 * row's view holder callback. On failure it clears the session through rejectDelivery and forwards
 * the error to that callback.
 */
package com.zenrara.kangoo.fragments.adapters;

import com.zenrara.kangoo.models.application.ApplicationSession;
import com.zenrara.kangoo.models.data.Delivery;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.LogsUtil;

class AcceptDeliveryCallback implements TaskHandler<Delivery> {
    final AcceptDeliveryListener listener;

    AcceptDeliveryCallback(AcceptDeliveryListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Delivery delivery) {
        LogsUtil.i(HomeFragmentAdapter.LOG_TAG, "onSuccess()");
        // The session needs a context, and this callback has none, so it borrows one from the
        // row's accept button.
        ApplicationSession.currentSession().currentCourierSession().acceptDelivery(listener.viewHolder.mDeliveryAcceptButton.getContext(), delivery);
        // Notify the view holder's callback of the success
        listener.viewHolder.mCallback.onSuccess(null);
    }

    @Override
    public void onFailure(Throwable errorMessage) {
        LogsUtil.i(HomeFragmentAdapter.LOG_TAG, "onFailure() - acceptDelivery");
        // A failed acceptance still calls rejectDelivery before the error reaches the row.
        ApplicationSession.currentSession().currentCourierSession().rejectDelivery();
        // Forward the failure to the view holder's callback
        listener.viewHolder.mCallback.onFailure(errorMessage);
    }
}
