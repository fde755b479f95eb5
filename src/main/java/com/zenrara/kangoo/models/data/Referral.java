/*
 * Builds a referral from a Gson LinkedTreeMap. The nested "user" map becomes a User, the "date"
 * and "availableOn" strings are parsed as UTC timestamps, and the id, availability flag and credit
 * are cast from the map's values. Afterwards the object is read only through getters.
 */
package com.zenrara.kangoo.models.data;

import com.google.gson.internal.LinkedTreeMap;
import com.zenrara.kangoo.models.User;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Referral extends BaseModel {

    private User mUser;
    private Date mDate;
    private String mId;
    private boolean mAvailable;
    private double mCredit;
    private Date mAvailableOn;

    public Referral() {
    }

    /**
     * Throws ParseException when a present date string does not match the pattern, for example one
     * without milliseconds.
     */
    public Referral(LinkedTreeMap<String, Object> referral) throws ParseException {
        // The raw cast assumes "user" holds a nested map; any other value type throws
        // ClassCastException.
        LinkedTreeMap<String, Object> userInfo = (LinkedTreeMap)referral.get("user");
        this.mUser = new User(userInfo);
        // The quoted 'Z' is matched as literal text; it marks UTC, so times are parsed in UTC.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Dates are optional: when the key is absent or null the field stays null instead of
        // failing to parse.
        if(referral.get("date") != null) {
            this.mDate = dateFormat.parse((String)referral.get("date"));
        }

        this.mId = (String)referral.get("_id");
        // Unboxing requires "available" to be present and Boolean; a missing key throws
        // NullPointerException.
        this.mAvailable = (boolean)referral.get("available");
        // Gson stores JSON numbers in such maps as Double, so the cast holds even for whole-number
        // credits; a missing credit throws NullPointerException.
        this.mCredit = ((Double)referral.get("credit")).doubleValue();
        if(referral.get("availableOn") != null) {
            this.mAvailableOn = dateFormat.parse((String)referral.get("availableOn"));
        }

    }

    public User getUser() {
        return this.mUser;
    }

    public Date getDate() {
        return this.mDate;
    }

    public String getId() {
        return this.mId;
    }

    public boolean getAvailable() {
        return this.mAvailable;
    }

    public double getCredit() {
        return this.mCredit;
    }

    public Date getAvailableOn() {
        return this.mAvailableOn;
    }
}
