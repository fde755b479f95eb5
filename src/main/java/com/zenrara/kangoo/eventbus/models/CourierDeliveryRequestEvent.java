/*
 * Event type for a courier delivery request that can be built from either an Android Bundle or a
 * JSON payload.
 */
package com.zenrara.kangoo.eventbus.models;

import android.os.Bundle;

import com.zenrara.kangoo.models.data.Event;

import org.json.JSONObject;

public class CourierDeliveryRequestEvent extends Event {

    /**
     * Set only by the Bundle constructor and left null when the event is built from JSON.
     */
    public Bundle mBundle;

    /**
     * Calls Event's no-argument constructor, so no JSON payload is handed to the base class.
     */
    public CourierDeliveryRequestEvent(Bundle bundle) {
        mBundle = bundle;
    }

    public CourierDeliveryRequestEvent(JSONObject payload) {
        super(payload);
    }


}
