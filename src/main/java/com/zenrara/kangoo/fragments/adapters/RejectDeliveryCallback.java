/*
 * Receives the outcome of the reject-delivery request started by RejectDeliveryListener. Both
 * outcomes clear the courier session through rejectDelivery. Success then reports a null result to
 * the row's view holder callback, and failure forwards the error to it.
 */
package com.zenrara.kangoo.fragments.adapters;

import com.zenrara.kangoo.models.application.ApplicationSession;
import com.zenrara.kangoo.models.data.Delivery;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.LogsUtil;

class RejectDeliveryCallback implements TaskHandler<Delivery> {
    final RejectDeliveryListener listener;

    RejectDeliveryCallback(RejectDeliveryListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Delivery delivery) {
        LogsUtil.i(HomeFragmentAdapter.LOG_TAG, "onSuccess()");
        ApplicationSession.currentSession().currentCourierSession().rejectDelivery();
        // Notify the view holder's callback of the success
        listener.viewHolder.mCallback.onSuccess(null);
    }

    @Override
    public void onFailure(Throwable errorMessage) {
        // The session is updated the same way whether or not the server call succeeded.
        ApplicationSession.currentSession().currentCourierSession().rejectDelivery();
        // Forward the failure to the view holder's callback
        listener.viewHolder.mCallback.onFailure(errorMessage);
        LogsUtil.i(HomeFragmentAdapter.LOG_TAG, "onFailure() - rejectDelivery");
    }
}
