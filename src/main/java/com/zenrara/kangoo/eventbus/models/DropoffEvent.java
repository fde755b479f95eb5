/*
 * Event type for a drop-off that also reads an optional picture URL from the inherited mData
 * object.
 */
package com.zenrara.kangoo.eventbus.models;

import com.zenrara.kangoo.models.data.Event;

import org.json.JSONObject;

public class DropoffEvent extends Event {

    private static final String DROP_OFF_URL = "picture_url";

    public DropoffEvent(JSONObject payload) {
        super(payload);
    }

    /**
     * Returns null when mData is null or has no "picture_url" key; otherwise returns that key's
     * value as a string.
     */
    public String getPictureUrl() {
        return (mData != null && mData.has(DROP_OFF_URL)) ? mData.optString(DROP_OFF_URL, null) : null;
    }
}
