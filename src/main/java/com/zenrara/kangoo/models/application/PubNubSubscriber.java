/*
 * Subscribes to one delivery's PubNub channel and reposts its messages as Event objects on the
 * application EventBus. Each instance owns its own Pubnub client, the delivery it listens for and
 * the user read at construction. A message passes through successCallback, which checks the
 * channel against the active delivery and parses the payload as JSON, then onHandleNewEvent routes
 * it by the user's mode: a customer gets every event, a courier only payment completion and
 * payment errors. stopListeningForDeliveryUpdates unsubscribes that channel and forgets the
 * delivery, after which further messages are dropped.
 */
package com.zenrara.kangoo.models.application;

import android.util.Log;

import com.zenrara.kangoo.KangooApplication;
import com.zenrara.kangoo.eventbus.models.PaymentCompleteEvent;
import com.zenrara.kangoo.eventbus.models.PaymentErrorEvent;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.data.Delivery;
import com.zenrara.kangoo.models.data.Event;
import com.zenrara.kangoo.utils.Configuration;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.StringUtils;
import com.zenrara.kangoo.utils.Utils;
import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubError;
import com.pubnub.api.PubnubException;

import org.json.JSONException;
import org.json.JSONObject;

public class PubNubSubscriber {

    private static final String LOG_TAG = PubNubSubscriber.class.getSimpleName();

    private Pubnub mPubnub;
    private Delivery mActiveDelivery;
    private User mCurrentUser;

    public PubNubSubscriber() {
        mPubnub = new Pubnub(Configuration.getPubNubPublishKey(), Configuration.getPubNubSubscribeKey());
        // The user is read once here, so a later change of user or mode is not seen by this
        // subscriber.
        mCurrentUser = ApplicationSession.currentSession().getCurrentUser();
    }

    /**
     * Always returns true, because the constructor always sets the client; unsubscribing happens
     * only when a delivery is held.
     */
    public boolean stopListeningForDeliveryUpdates() {
        LogsUtil.i(LOG_TAG, "stopListeningForDeliveryUpdates()");
        boolean stopped = false;
        if (mPubnub != null) {
            if (mActiveDelivery != null) {
                mPubnub.unsubscribe(mActiveDelivery.getChannel());
                // Clearing the delivery makes successCallback drop any message still arriving and
                // makes isListeningTo return false.
                mActiveDelivery = null;
            }
            stopped = true;
        }
        return stopped;
    }

    /**
     * False for a null channel or when no delivery is held.
     */
    public boolean isListeningTo(String channel) {
        return mActiveDelivery != null && channel != null && channel.equals(mActiveDelivery.getChannel());
    }

    public void subscribeToDeliveryUpdates(Delivery currentDelivery) {
        LogsUtil.i(LOG_TAG, "subscribeToDeliveryUpdates()");
        LogsUtil.d(LOG_TAG, "subscribeToDeliveryUpdates(): mCurrentUser.getUserMode(): " + ((mCurrentUser == null) ? "null" : mCurrentUser.getUserMode()));

        // Stored before the channel checks, so it stays set even when no subscription is made.
        mActiveDelivery = currentDelivery;

        // The delivery must be non-null.
        String channelId = currentDelivery.getChannel();
        if (StringUtils.isStringEmpty(channelId)) {
            // Used when the delivery has no channel of its own; the delivery keeps it as its
            // channel, so that its updates are matched and the same channel is unsubscribed.
            channelId = Utils.getChannelIdFromDelivery(currentDelivery);
            currentDelivery.setChannel(channelId);
        }

        LogsUtil.i(LOG_TAG, "channel: " + channelId);

        // 1. Check if the channel has been set or not
        if (StringUtils.isStringEmpty(channelId)) {
            LogsUtil.e(LOG_TAG, "Unable to connect to PubNub, please make sure you have the correct channel value...returning");
            return;
        }

        try {
            // 2. Start waiting for messages
            mPubnub.subscribe(channelId, new Callback() {

                @Override
                public void connectCallback(String channel, Object message) {
                    Log.w(LOG_TAG, "SUBSCRIBE : CONNECT:");
                }

                @Override
                public void disconnectCallback(String channel, Object message) {
                    Log.w(LOG_TAG, "SUBSCRIBE : DISCONNECT:");
                }

                @Override
                public void reconnectCallback(String channel, Object message) {
                    Log.w(LOG_TAG, "SUBSCRIBE : RECONNECT:");
                }

                @Override
                public void successCallback(String channel, Object message) {
                    Log.i(LOG_TAG, "successCallback:");
                    // Messages with no payload, or arriving after stopListeningForDeliveryUpdates,
                    // are logged and dropped.
                    if (message != null && mActiveDelivery != null) {
                        //now check the channel
                        if (channel.equals(mActiveDelivery.getChannel())) {
                            Event event = null;
                            // The payload may come as a parsed JSONObject or as text; text is
                            // parsed here, and text that is not valid JSON is logged and leaves
                            // the event null.
                            if(message instanceof JSONObject) {
                                event = (Event.eventbuilder((JSONObject) message));
                            } else {
                                try {
                                    event = (Event.eventbuilder(new JSONObject((String)message)));
                                } catch (JSONException jsonEx) {
                                    LogsUtil.e(LOG_TAG, "Unable to parse json data: " + Utils.getErrorLabel(jsonEx), jsonEx);
                                }
                            }

                            // Null means parsing failed, so nothing is posted.
                            if(event != null) {
                                onHandleNewEvent(event);
                            }
                        } else {
                            LogsUtil.d(LOG_TAG, "Invalid channel...returning");
                        }
                    } else {
                        LogsUtil.d(LOG_TAG, "Invalid channel...returning");
                    }
                }

                @Override
                public void errorCallback(String channel, PubnubError error) {
                    // Errors are only logged; no retry is made here.
                    LogsUtil.e(LOG_TAG, "SUBSCRIBE : ERROR on channel " + channel + " : " + error.toString());
                }

            });
        } catch (PubnubException pubException) {
            LogsUtil.e(LOG_TAG, "Unable to subscribe to delivery: " + Utils.getErrorLabel(pubException), pubException);
        }
    }

    /**
     * With no user, or a mode other than CUSTOMER or COURIER, the event is ignored.
     */
    private void onHandleNewEvent(Event event) {
        if (mCurrentUser != null) {
            switch (mCurrentUser.getUserMode()) {
                case CUSTOMER:
                    onHandleCustomerNewEvent(event);
                    break;
                case COURIER:
                    onHandleCourierNewEvent(event);
                    break;
                default: {
                    break;
                }
            }
        }
    }

    private void onHandleCustomerNewEvent(Event event) {
        if (event != null) {
            KangooApplication.getApp().getEventBus().post(event);
        }
    }

    private void onHandleCourierNewEvent(Event event) {
        if (event != null) {
            // Couriers receive only payment outcomes; every other event type on the channel is
            // ignored for them.
            if(event instanceof PaymentCompleteEvent || event instanceof PaymentErrorEvent) {
                KangooApplication.getApp().getEventBus().post(event);
            }
        }
    }
}
