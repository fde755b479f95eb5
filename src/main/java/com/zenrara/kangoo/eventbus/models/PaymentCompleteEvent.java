/*
 * Event type for a completed payment that reads an integer amount from the inherited mData object.
 */
package com.zenrara.kangoo.eventbus.models;

import com.zenrara.kangoo.models.data.Event;

import org.json.JSONObject;

public class PaymentCompleteEvent extends Event {

    private static final String AMOUNT = "amount";

    /**
     * Returned by getAmount when no usable amount exists; callers compare against it to detect
     * that case.
     */
    public static final int AMOUNT_FAIL = -1;

    public PaymentCompleteEvent(JSONObject payload) {
        super(payload);
    }

    /**
     * Returns AMOUNT_FAIL when mData is null, lacks "amount", or holds a value optInt cannot turn
     * into an int, e.g. {"amount": 1500} gives 1500 and {} gives -1.
     */
    public int getAmount() {
        return (mData != null && mData.has(AMOUNT)) ? mData.optInt(AMOUNT, AMOUNT_FAIL) : AMOUNT_FAIL;
    }
}
