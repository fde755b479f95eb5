/*
 * Holds a visited location as a DBFlow model: coordinates, visit time, two address lines, a name
 * and a pickup flag, plus in-memory extras such as a Delivery and delivery counts. The
 * constructors that take coordinates record the visit time and call updateAddresses, which
 * reverse-geocodes the coordinates through KangooServiceManager and writes address lines one and
 * two from the first result when its TaskHandler succeeds. Until that happens, or if the network
 * is down or geocoding fails, the address lines stay null, and hasValidAddress reports false.
 * Static queries read saved rows back ordered by lastVisited, newest first.
 */
package com.zenrara.kangoo.models.data;

import android.location.Address;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.zenrara.kangoo.services.KangooServiceManager;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.StringUtils;
import com.zenrara.kangoo.utils.Utils;
import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

public class PreviousLocation extends BaseModel {

    private static final String LOG_TAG = PreviousLocation.class.getSimpleName();
    /**
     * These keys are the column names the adapter reads and writes; LAST_VISITED_KEY is also used
     * directly to order the queries below.
     */
    public static final String LATITUDE_KEY = "latitude";
    public static final String LONGITUDE_KEY = "longitude";
    public static final String LAST_VISITED_KEY = "lastVisited";
    public static final String ADDRESS_LINE_ONE_KEY = "addLineOne";
    public static final String ADDRESS_LINE_TWO_KEY = "addLineTwo";
    public static final String ADDRESS_NAME_KEY = "name";
    public static final String IS_PICKUP_LOCATION_KEY = "is_pickup_or_delivery";
    /**
     * Fallback row limit for getPreviousLocations when the caller passes zero or a negative count.
     */
    private static final int DEFAULT_COUNT = 10;

    /**
     * Stays 0 until the row is saved; the adapter writes the generated id back, and equals and
     * exists treat 0 as "not stored".
     */
    long id;

    double mLatitude;

    double mLongitude;

    /**
     * Holds epoch milliseconds as a double: the Location and LatLng constructors store
     * System.currentTimeMillis(), and the column is REAL.
     */
    double mLastVisited;

    String mAddressLineOne;

    String mAddressLineTwo;

    String mAddressName;

    String mMessage;

    boolean mIsPickup;

    /**
     * The adapter binds none of these three fields, nor the message or callback, so they live only
     * in memory and come back as defaults after a reload.
     */
    private Delivery mDelivery;
    private int mNumDeliveries = 0;
    private int mNumDeliveriesHours = 0;

    public TaskHandler<PreviousLocation> mCallback;

    public PreviousLocation() {

    }

    /**
     * The caller supplies the visit time; geocoding is started before the pickup flag is set, and
     * the flag is always true for new instances.
     */
    public PreviousLocation(double latitude, double longitude, long time) {
        mLatitude = latitude;
        mLongitude = longitude;
        mLastVisited = time;
        updateAddresses(this);
        mIsPickup = true;
    }

    public PreviousLocation(Location location) {
        // A null location leaves latitude and longitude at 0, which updateAddresses rejects as
        // invalid, so no geocoding request is made.
        if (null != location) {
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();
        }
        mLastVisited = System.currentTimeMillis();
        updateAddresses(this);
        mIsPickup = true;
    }

    /**
     * Same flow as the Location constructor, but takes a maps LatLng; a null value again leaves
     * the point at (0,0).
     */
    public PreviousLocation(LatLng latlng) {
        if (null != latlng) {
            mLatitude = latlng.latitude;
            mLongitude = latlng.longitude;
        }
        mLastVisited = System.currentTimeMillis();
        updateAddresses(this);
        mIsPickup = true;
    }

    public void setCallback(TaskHandler<PreviousLocation> callback) {
        mCallback = callback;
    }

    public TaskHandler<PreviousLocation> getCallback() {
        return mCallback;
    }

    public String getAddressLineTwo() {
        return mAddressLineTwo;
    }

    public void setAddressLineTwo(String addressLineTwo) {
        mAddressLineTwo = addressLineTwo;
    }

    public String getAddressLineOne() {
        return mAddressLineOne;
    }

    public void setAddressLineOne(String addressLineOne) {
        mAddressLineOne = addressLineOne;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    public double getLastVisited() {
        return mLastVisited;
    }

    public void setLastVisited(double lastVisited) {
        mLastVisited = lastVisited;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public long getId() {
        return id;
    }

    /**
     * Stored rows are equal when they share their id; an unsaved one only to itself.
     */
    @Override
    public boolean equals(Object other) {
        return this == other || (other instanceof PreviousLocation && id != 0 && id == ((PreviousLocation) other).id);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int; for example id 5 gives 5. Every unsaved instance hashes
        // to 0, which stays consistent with equals because unsaved instances equal only
        // themselves.
        return (int) (id ^ (id >>> 32));
    }

    public String getAddressName() {
        return mAddressName;
    }

    public void setAddressName(String addressName) {
        mAddressName = addressName;
    }

    public void setNumDeliveries(int numDeliveries) {
        this.mNumDeliveries = numDeliveries;
    }

    public int getNumDeliveries() {
        return this.mNumDeliveries;
    }

    public void setNumDeliveriesHours(int numDeliveriesHours) {
        this.mNumDeliveriesHours = numDeliveriesHours;
    }

    public int getNumDeliveriesHours() {
        return this.mNumDeliveriesHours;
    }

    public Delivery getDelivery() {
        return mDelivery;
    }

    public void setDelivery(Delivery delivery) {
        mDelivery = delivery;
    }

    /**
     * True only once address line one is non-empty, which in practice means a geocoding result has
     * arrived or a caller set it.
     */
    public boolean hasValidAddress() {
        return !StringUtils.isStringEmpty(mAddressLineOne);
    }

    public Location getLocation() {
        // A Location is rebuilt from the stored coordinates on each call, so changes made by
        // setLatitude or setLongitude are reflected immediately.
        Location lastLocation = new Location("");  // provider name is unnecessary
        lastLocation.setLatitude(this.mLatitude);
        lastLocation.setLongitude(this.mLongitude);
        return lastLocation;
    }

    /**
     * Looks up the address lines for the previous location, if it has a valid lat/long
     *
     * @param previousLocation
     */
    public static void updateAddresses(final PreviousLocation previousLocation) {

        // Static so it can run from inside the constructors, where it receives the instance being
        // built.
        LogsUtil.i(LOG_TAG, "updateAddresses()");

        if (null == previousLocation) {
            LogsUtil.i(LOG_TAG, "previousLocation == null, returning");
            return;
        }

        // Builds a Location from the current coordinates so the validity check and the geocoding
        // request both see the same point.
        Location location = previousLocation.getLocation();

        if (!Utils.isValidLocation(location)) {
            //Don't try to geocode a location if it is invalid lat/long (0,0)
            return;
        }

        if (!Utils.isNetworkAvailable()) {
            // Don't try to geocode a location if the device does not have
            // a network (so that it won't throw an exception)
        } else {
            // The geocoding result is written back onto the same instance through the anonymous
            // handler, so the caller's object changes in place.
            KangooServiceManager serviceManager = KangooServiceManager.getInstance();

            // Reverse geocode the location and store the first address lines
            serviceManager.getAddressList(location, new TaskHandler<List<Address>>() {
                @Override
                public void onSuccess(List<Address> address) {
                    // Only the first address in the list is used; an empty or null list leaves
                    // both address lines unchanged.
                    if (null != address && address.size() > 0) {
                        Address storeAddress = address.get(0);

                        // Get the maximum address line index from the Address object
                        int addressLineIndex = storeAddress.getMaxAddressLineIndex();

                        // Only read the address lines the Address object actually has
                        if (addressLineIndex >= 0) {
                            // getMaxAddressLineIndex is -1 when the address has no lines; with a
                            // maximum index of 0 only line one is set, and line two keeps its
                            // previous value.
                            previousLocation.setAddressLineOne(
                                    storeAddress.getAddressLine(0)
                            );
                        }

                        if (addressLineIndex >= 1) {
                            previousLocation.setAddressLineTwo(
                                    storeAddress.getAddressLine(1)
                            );
                        }
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    // A failure is only logged; the address fields keep whatever values they had,
                    // and no callback on this instance is notified.
                    LogsUtil.e(LOG_TAG, "Unable to get addresses: " + Utils.getErrorLabel(throwable));
                }
            });
        }


    }

    /**
     * Returns up to maxCount rows, most recently visited first (the ascending flag is false).
     * For example, 0 or -3 yields at most 10 rows.
     */
    public static List<PreviousLocation> getPreviousLocations(int maxCount) {
        // For example, maxCount 0 or -3 becomes 10 before the limit is applied.
        if (maxCount <= 0) {
            maxCount = DEFAULT_COUNT;
        }

        // The where() clause has no conditions, so every row is a candidate and only the ordering
        // and the limit narrow the result.
        return SQLite.select()
                .from(PreviousLocation.class)
                .where()
                .orderBy(new NameAlias(LAST_VISITED_KEY, false), false)
                .limit(maxCount)
                .queryList();
    }

    /**
     * Looks up a single row by primary key; querySingle yields null when no row has that id.
     */
    public static PreviousLocation getPreviousLocationById(long locationId) {

        return SQLite.select()
                .from(PreviousLocation.class)
                .where(PreviousLocation_Table.id.eq(locationId))
                .querySingle();

    }

    /**
     * Uses the same newest-first ordering as getPreviousLocations and takes only the first row,
     * which is the most recently visited location, or null for an empty table.
     */
    public static PreviousLocation getLastKnownPreviousLocation() {
        return SQLite.select()
                .from(PreviousLocation.class)
                .where()
                .orderBy(new NameAlias(LAST_VISITED_KEY, false), false)
                .querySingle();
    }
}
