/*
 * Subscribes to the default EventBus when constructed and turns delivery events into a
 * main-activity intent, a system notification, or both. Each handler chooses its flags and a
 * string resource, then hands off to onHandleNewEvent. That method puts the event into the intent
 * under a key mapped from its type string, also stores the raw type string, and derives a request
 * code from the same string. Several handlers first read the active delivery from the current
 * customer session. The close handlers post nothing when there is no active delivery, while the
 * drop-off and payment handlers copy event data onto it when one is present.
 */
package com.zenrara.kangoo.eventbus.models.EventBuslistener;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.zenrara.kangoo.KangooApplication;
import com.zenrara.kangoo.R;
import com.zenrara.kangoo.eventbus.models.CourierAcceptEvent;
import com.zenrara.kangoo.eventbus.models.CourierDeliveryRequestEvent;
import com.zenrara.kangoo.eventbus.models.CustomerCancelEvent;
import com.zenrara.kangoo.eventbus.models.DeliveryCloseEvent;
import com.zenrara.kangoo.eventbus.models.DropoffEvent;
import com.zenrara.kangoo.eventbus.models.PaymentCompleteEvent;
import com.zenrara.kangoo.eventbus.models.PickupCloseEvent;
import com.zenrara.kangoo.eventbus.models.PickupEvent;
import com.zenrara.kangoo.models.application.ApplicationSession;
import com.zenrara.kangoo.models.data.Delivery;
import com.zenrara.kangoo.models.data.Event;
import com.zenrara.kangoo.models.data.EventType;
import com.zenrara.kangoo.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EventBusListener {

    private static final String LOG_TAG = EventBusListener.class.getSimpleName();

    /**
     * Context used to build intents, start the activity and post notifications for as long as this
     * listener lives.
     */
    private Context mContext;
    private Resources mRes;

    public EventBusListener(Context context) {
        mContext = context;
        mRes = mContext.getResources();
        // Registering last means the context and resources are already set before any handler
        // below can run.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onPickupEvent(PickupEvent event) { //Pickup complete.

        // Pickup is the only event here that both opens the main activity and posts a
        // notification; the others only notify.
        onHandleNewEvent(event, true, true, R.string.pickup_completed);
    }

    @Subscribe
    public void onPickupCloseEvent(PickupCloseEvent event) {

        Delivery delivery = ApplicationSession.currentSession().currentCustomerSession().getActiveDelivery();

        // Without an active delivery in the customer session, the "pickup is close" notice is
        // dropped entirely.
        if (delivery != null) {
            onHandleNewEvent(event, false, true, R.string.pickup_is_close);
        }
    }

    @Subscribe
    public void onDeliveryCloseEvent(DeliveryCloseEvent event) {

        Delivery delivery = ApplicationSession.currentSession().currentCustomerSession().getActiveDelivery();

        if (delivery != null) {
            onHandleNewEvent(event, false, true, R.string.delivery_is_close);

        }
    }

    @Subscribe
    public void onCustomerCancelEvent(CustomerCancelEvent event) { //Delivery cancelled.

    }

    @Subscribe
    public void onCourierDeliveryRequestEvent(CourierDeliveryRequestEvent event) {
        onHandleNewEvent(event, false, true, R.string.there_is_a_new_request);
    }

    @Subscribe
    public void onCourierAcceptEvent(CourierAcceptEvent event) {

    }

    @Subscribe
    public void onDropoffEvent(DropoffEvent event) { //Drop off Complete.

        Delivery delivery = ApplicationSession.currentSession().currentCustomerSession().getActiveDelivery();

        // The photo URL is stored only when a delivery is active, but the notification below is
        // posted either way.
        if(delivery != null){
            delivery.setDeliveryCompletePhotoUrl(event.getPictureUrl());
        }

        onHandleNewEvent(event, false, true, R.string.delivery_has_been_dropped_off);
    }

    @Subscribe
    public void onPaymentCompleteEvent(PaymentCompleteEvent event) {

        Delivery activeDelivery = ApplicationSession.currentSession().currentCustomerSession().getActiveDelivery();
        int amount = event.getAmount();

        if (activeDelivery != null) {
            activeDelivery.setAmount(amount);
        }

        // The amount is recorded on the application even when there is no active delivery to store
        // it on.
        KangooApplication.getApp().setLastCourierAmount(amount);

        onHandleNewEvent(event, false, true, R.string.delivery_payment_is_complete);

    }

    private void sendIntent(Intent intent, int requestCode) {

        mContext.startActivity(intent);
    }

    /**
     * Builds one intent per event. The event goes in as an extra keyed by the name that EventType
     * maps its type string to, with the raw type string alongside it under
     * Event.INTENT_IDENTIFIER_KEY. The same intent and the request code derived from the type
     * string feed both the activity launch and the notification.
     */
    private void onHandleNewEvent(Event event, boolean startActivity, boolean showNotification, int notificationText) {

        Intent intent = Utils.getMainActivityIntent(mContext, null);
        intent.putExtra(EventType.getEventType(event.mTypeString).getEventType(), event);
        intent.putExtra(Event.INTENT_IDENTIFIER_KEY, event.mTypeString);

        int requestCode = EventType.getEventTypeRequestCode(event.mTypeString);
        if (startActivity) {
            sendIntent(intent, requestCode);
        }

        if (showNotification) {
            showNotification(intent, requestCode, notificationText);
        }
    }

    /**
     * Resolves the string resource through mRes and passes it, together with the intent and
     * request code, to the shared notification helper.
     */
    private void showNotification(Intent intent, int requestCode, int notificationText) {
        Utils.createNotification(mContext, intent, mRes.getString(notificationText), requestCode);
    }
}
