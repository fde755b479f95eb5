/*
 * Event type for a payment error, built from a JSON payload handed to Event's constructor.
 */
package com.zenrara.kangoo.eventbus.models;

import com.zenrara.kangoo.models.data.Event;

import org.json.JSONObject;

public class PaymentErrorEvent extends Event {

    public PaymentErrorEvent(JSONObject payload) {
        super(payload);
    }
}
