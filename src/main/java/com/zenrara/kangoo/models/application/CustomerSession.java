/*
 * Keeps one customer session for the process: the delivery the customer is following and at most
 * one PubNubSubscriber for its channel, reused when the channel is unchanged.
 */
package com.zenrara.kangoo.models.application;

import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.data.Delivery;
import com.zenrara.kangoo.utils.Configuration;
import com.pubnub.api.Pubnub;

public class CustomerSession {

    private static final String LOG_TAG = CustomerSession.class.getSimpleName();

    private static CustomerSession mInstance;

    private Pubnub mPubnub;
    private Delivery mActiveDelivery;
    private User mCourier;

    private PubNubSubscriber mSubscriber;

    /**
     * currentCustomerSession returns null until this has run once.
     */
    protected static CustomerSession initializeCustomerSession() {
        if (mInstance == null) {
            mInstance = new CustomerSession();
        }
        return mInstance;
    }

    protected CustomerSession() {
        mPubnub = new Pubnub(Configuration.getPubNubPublishKey(), Configuration.getPubNubSubscribeKey());
    }

    protected static CustomerSession currentCustomerSession() {
        return mInstance;
    }

    /**
     * When the live subscriber is already on this channel, only the stored delivery is swapped,
     * and the subscriber keeps matching against its own delivery object, which has the same
     * channel. The delivery must be non-null.
     */
    public void startListeningForDeliveryUpdates(Delivery delivery) {
        // A new subscription hears only later messages, so the one on this channel is kept.
        if (mSubscriber != null && mSubscriber.isListeningTo(delivery.getChannel())) {
            setActiveDelivery(delivery);
            return;
        }

        //make sure its stopped
        stopListeningForDeliveryUpdates();

        setActiveDelivery(delivery);

        //start listening to the new delivery
        mSubscriber = new PubNubSubscriber();
        mSubscriber.subscribeToDeliveryUpdates(delivery);
    }

    /**
     * True whenever a subscriber was ever created, since the field is not cleared.
     */
    public boolean stopListeningForDeliveryUpdates() {
        boolean stopped = false;
        if (mSubscriber != null) {
            mSubscriber.stopListeningForDeliveryUpdates();
            stopped = true;
        }
        return stopped;
    }

    public void setActiveDelivery(Delivery activeDelivery) {
        mActiveDelivery = activeDelivery;
    }

    public Delivery getActiveDelivery() {
        return mActiveDelivery;
    }
}
