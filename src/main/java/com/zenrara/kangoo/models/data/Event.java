/*
 * Holds an event received as JSON: the user, the type string and a data payload carried as a
 * string of JSON. Both the JSON constructor and the Parcel constructor resolve the type through
 * EventType.getEventType and parse the data string into mData through initData. eventbuilder uses
 * the class returned by EventType.getClazz and creates that class reflectively through its
 * JSONObject constructor. Parceling keeps only the three strings and rebuilds mEventType and mData
 * when read, and getPoint reads coordinates out of mData.
 */
package com.zenrara.kangoo.models.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.StringUtils;
import com.zenrara.kangoo.utils.Utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data model class for Event.
 */
public class Event implements Parcelable {
    /**
     * For logging purposes.
     */
    private final static String LOG_TAG = Event.class.getSimpleName();
    //The intent identifier key for parceling event type
    public final static String INTENT_IDENTIFIER_KEY = "event_identifier_key";

    /**
     * A key looked up in mData, not in the outer event JSON.
     */
    public final static String LATITUDE_KEY = "latitude";

    public final static String LONGITUDE_KEY = "longitude";
    public String mUser;
    public String mTypeString;
    /**
     * Stays null when the data string is empty or cannot be parsed.
     */
    public JSONObject mData;
    /**
     * The raw text is kept so that it can be parceled and parsed again on the other side.
     */
    public String mDataString;
    //The event type
    public EventType mEventType;

    /**
     * The empty constructor.
     */
    public Event() {
        super();
    }

    /**
     * Constructor to create an Event object from the given JSONObject.
     *
     * @param json the JSONObject containing all the data for the given Event
     */
    public Event(JSONObject json) {
        super();
        if (json != null) {

			/*
			 * There's a lot of data that should already be in the JSON so we'll just populate the
			 * data elements from the JSON.
			 */
            mUser = json.optString("user", null);
            mTypeString = json.optString("type", null);
            String data = json.optString("data", null);
            mEventType = EventType.getEventType(mTypeString);
            initData(data);
        }
    }

    /**
     * If data is empty by StringUtils' test, both mDataString and mData stay unchanged. If parsing
     * fails, mDataString is kept, mData stays null and a warning is logged.
     */
    private void initData(String data) {
        if (!StringUtils.isStringEmpty(data)) {
            mDataString = data;
            try {
                mData = new JSONObject(mDataString);
            } catch (JSONException ex) {
                LogsUtil.w(LOG_TAG, "Unable to parse data: " + Utils.getErrorLabel(ex), ex);
            }
        }
    }

    /**
     * Returns null when json is null, when the type has no EventType or class, or when creation
     * fails; each failure is logged. getConstructor finds only public constructors, so the class
     * needs a public constructor that takes a JSONObject. An exception thrown inside that
     * constructor arrives wrapped in InvocationTargetException.
     */
    public static Event eventbuilder(final JSONObject json) {
        Event res = null;
        if (json != null) {
            String type = json.optString("type", null);
            LogsUtil.i(LOG_TAG, "type: " + type);
            EventType eventType = EventType.getEventType(type);
            Class eventClass;
            if (eventType != null && (eventClass = eventType.getClazz()) != null) {
                try {
                    Constructor constructor = eventClass.getConstructor(JSONObject.class);
                    res = (Event) constructor.newInstance(json);
                } catch (InstantiationException in) {
                    LogsUtil.e(LOG_TAG, "InstantiationException: " + Utils.getErrorLabel(in), in);
                } catch (IllegalAccessException iac) {
                    LogsUtil.e(LOG_TAG, "IllegalAccessException: " + Utils.getErrorLabel(iac), iac);
                } catch (InvocationTargetException itar) {
                    LogsUtil.e(LOG_TAG, "InvocationTargetException: " + Utils.getErrorLabel(itar), itar);
                } catch (Exception ex) {
                    // Also catches NoSuchMethodException and the ClassCastException thrown when
                    // the class is not an Event.
                    LogsUtil.e(LOG_TAG, "Exception: " + Utils.getErrorLabel(ex), ex);
                }
            }
        }
        return res;
    }

    public EventType getEventType() {
        return mEventType;
    }

    /**
     * Returns null unless mData has both keys. If either value cannot be read as a double,
     * getDouble throws, the failure is logged and null is returned.
     */
    public LatLng getPoint() {
        LatLng result = null;
        if (mData != null && mData.has(LATITUDE_KEY) && mData.has(LONGITUDE_KEY)) {
            try {
                double lat = mData.getDouble(LATITUDE_KEY);
                double lng = mData.getDouble(LONGITUDE_KEY);
                result = new LatLng(lat, lng);
            } catch (JSONException jsExc) {
                LogsUtil.e(LOG_TAG, "Unable to parse LatLng()");
            }
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes a single string array; the pos flags are ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int pos) {
        //Enforcing the order of parcelling
        String[] list = new String[]{mUser, mTypeString, mDataString};
        dest.writeStringArray(list);
    }

    /**
     * readStringArray fills the array only when its length matches the written length, so this
     * must stay 3 to match writeToParcel.
     */
    public Event(Parcel parcel) {
        //This needs to match the order in which the event is parcelled
        String[] list = new String[3];
        parcel.readStringArray(list);
        mUser = list[0];
        mTypeString = list[1];
        mDataString = list[2];
        mEventType = EventType.getEventType(mTypeString);
        initData(mDataString);
    }

    /**
     * Each createFromParcel call builds an instance of Event itself through Event(Parcel).
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public Event createFromParcel(Parcel parcel) {
            return new Event(parcel);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }

    };
}
