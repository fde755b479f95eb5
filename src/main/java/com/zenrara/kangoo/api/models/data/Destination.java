/*
 * Destination is both a Gson-mapped address record and a DBFlow row; Destination_Adapter persists
 * name, address lines, phone, mLat and mLng, but not mGeometry. getPoint prefers the stored
 * mLat/mLng pair and otherwise derives a LatLng from mGeometry through Utils.getPoint, copying it
 * into mLat/mLng so that later calls and saves use the stored pair. insertRandomDestination builds
 * and saves a sample row.
 */
package com.zenrara.kangoo.api.models.data;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.zenrara.kangoo.utils.Utils;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class Destination extends BaseModel{

    private static final String LOG_TAG = Destination.class.getSimpleName();

    public static final String NAME_KEY = "name";
    public static final String ADDRESS_KEY = "address";
    public static final String ADDRESS_ONE_KEY = "address_one";
    public static final String ADDRESS_TWO_KEY = "address_two";
    public static final String PHONE_KEY = "phone";
    public static final String GEOMETRY_KEY = "geometry";

    /**
     * Primary key; Destination_Adapter writes it back after an insert, and exists() treats 0 or
     * less as not yet saved.
     */
    public long id;

    @SerializedName(NAME_KEY)
    public String mName;

    @SerializedName(ADDRESS_KEY)
    public String mAddress;

    @SerializedName(ADDRESS_ONE_KEY)
    public String mAddressOne;

    @SerializedName(ADDRESS_TWO_KEY)
    public String mAddressTwo;

    @SerializedName(PHONE_KEY)
    public String mPhone;

    @SerializedName(GEOMETRY_KEY)
    public Geometry mGeometry;

    /**
     * Not mapped from JSON; getPoint treats a zero on either coordinate as no stored position.
     */
    public double mLat;

    public double mLng;

    public long getId() {
        return id;
    }

    public String getmName() {
        return mName;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getAddressOne() {
        return mAddressOne;
    }

    public String getAddressTwo() {
        return mAddressTwo;
    }

    public String getPhone() {
        return mPhone;
    }

    public Geometry getGeometry() {
        return mGeometry;
    }

    public double getLat() {
        return mLat;
    }

    public double getLng() {
        return mLng;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public void setmAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    public void setmAddressOne(String mAddressOne) {
        this.mAddressOne = mAddressOne;
    }

    public void setmAddressTwo(String mAddressTwo) {
        this.mAddressTwo = mAddressTwo;
    }

    public void setmPhone(String mPhone) {
        this.mPhone = mPhone;
    }

    public void setmGeometry(Geometry mGeometry) {
        this.mGeometry = mGeometry;
    }

    public void setmLat(double mLat) {
        this.mLat = mLat;
    }

    public void setmLng(double mLng) {
        this.mLng = mLng;
    }

    /**
     * Saves a sample row whose name and first address line carry index, so index 3 gives "Bob
     * Smith #3"; mAddress and mGeometry stay null.
     */
    public static void insertRandomDestination(int index) {
        Destination destination = new Destination();
        destination.setmName("Bob Smith #" + String.valueOf(index));
        destination.setmAddressOne("123 Fifth Ave #" + String.valueOf(index));
        destination.setmAddressTwo("New York, NY 10036");
        destination.setmPhone("(123) 555-3333");

        destination.setmLat(40.761072);
        destination.setmLng(-73.9937677);

        // save() comes from BaseModel and goes through Destination_Adapter, whose
        // updateAutoIncrement fills in id.
        destination.save();
    }

    /**
     * Returns the stored coordinates, or resolves them from the geometry and caches them.
     */
    public LatLng getPoint() {
        LatLng point;
        // Both must be non-zero, so a stored latitude of exactly 0 falls through to the geometry.
        if (mLat != 0 && mLng != 0) {
            point = new LatLng(mLat, mLng);
        } else {
            point = Utils.getPoint(mGeometry);
            // Caches only when both are zero, so with mLat 40.76 and mLng 0 the geometry point is
            // returned on each call but never stored; a null result is returned as is.
            if (point != null && mLat == 0 && mLng == 0) {
                mLat = point.latitude;
                mLng = point.longitude;
            }
        }
        return point;
    }

}
