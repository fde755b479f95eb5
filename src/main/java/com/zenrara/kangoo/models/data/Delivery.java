/*
 * Holds one delivery as a DBFlow model, built from the three API response types through the
 * getDeliveryResult factories, which all feed the full constructor. That constructor saves the
 * origin and destination first so their ids can be kept next to the objects, then copies pickup
 * and drop-off data from the response. Origin and destination are later read back lazily: the
 * getters return the held object or, when it is null, query SQLite by the stored id. Status and
 * delivery type are kept as string keys and turned into enums on demand, so unknown keys come back
 * as null.
 */
package com.zenrara.kangoo.models.data;

import com.zenrara.kangoo.api.models.AcceptDeliveryResponse;
import com.zenrara.kangoo.api.models.GetCurrentDeliveryResponse;
import com.zenrara.kangoo.api.models.GetDeliveryDetailsResponse;
import com.zenrara.kangoo.api.models.data.Destination;
import com.zenrara.kangoo.api.models.data.Destination_Table;
import com.zenrara.kangoo.api.models.data.DropOffData;
import com.zenrara.kangoo.api.models.data.Origin;
import com.zenrara.kangoo.api.models.data.Origin_Table;
import com.zenrara.kangoo.api.models.data.PickupData;
import com.zenrara.kangoo.api.models.data.Route;
import com.zenrara.kangoo.api.models.data.Routes;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.application.ApplicationSession;
import com.zenrara.kangoo.services.TaskHandler;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

public class Delivery extends BaseModel {

    private static final String LOG_TAG = Delivery.class.getSimpleName();

    /**
     * Local id returned by getId; nothing in this class assigns it.
     */
    long id;

    String mRemoteId;

    String mChannel;
    String mReleaseCode;
    public String mName;
    public String mAddress;

    public Destination mDestination;
    public long mDestinationId;

    public Origin mOrigin;
    public long mOriginId;

    /**
     * Holds the DeliveryStatus key string, for example "in_progress", not the enum; stays null
     * when the constructor got a null status.
     */
    String mDeliveryStatus;
    long mLastUpdate;

    /**
     * Id of the signed-in user at construction time; stays 0 when the session has no current user.
     */
    public long mUserId;

    public User mCourier;

    public String mCourierProfileID;

    public User mCustomer;

    public String mCustomerProfileID;

    public String mRatingComment;

    TaskHandler<Delivery> mCallback;

    public String mDeliveryType;

    public int mAmount;

    public String mDeliveryCompletePhotoUrl;

    private DropOffData mDropOffData;

    private PickupData mPickupData;

    public int mTotal;

    public int mRating;
    public boolean mIsCustomer;
    public String mOffer;

    public Event mEvent;
    /**
     * This flag and mPickupEventCloseEventDisplayed only ever become true through their setters;
     * nothing here resets them, so once set they stay set for this instance.
     */
    private boolean mDeliveryEventCloseDisplayed;
    public Route mRoute;
    private boolean mPickupEventCloseEventDisplayed;

    public Delivery() {

    }

    /**
     * Every other constructor runs through this one. A null status leaves mDeliveryStatus null
     * rather than mapping it to a default. ApplicationSession.currentSession() is dereferenced
     * directly, so a session must already exist.
     */
    public Delivery(String remoteId, String channel, String releaseCode, DeliveryStatus deliveryStatus) {
        this.setRemoteId(remoteId);
        mChannel = channel;
        mReleaseCode = releaseCode;
        if (deliveryStatus != null) {
            mDeliveryStatus = deliveryStatus.getDeliveryStatus();
        }
        User user = ApplicationSession.currentSession().getCurrentUser();
        if (user != null) {
            mUserId = user.getId();
        }
    }

    /**
     * body must be non-null, because addDeliveryDetailsResponse reads its fields at the end. A
     * null destination or origin is skipped, which leaves its id at 0 and its getter falling back
     * to a query for id 0.
     */
    public Delivery(GetDeliveryDetailsResponse body, String remoteId, String channel, String releaseCode, DeliveryStatus deliveryStatus, String name, String address, Destination destination, Origin origin, Route route, String courierUserID, String customerUserID, String deliveryType, int total, boolean isCustomer, String dropOffPictureURL) {
        this(remoteId, channel, releaseCode, deliveryStatus);
        this.mName = name;
        this.mAddress = address;
        if (destination != null) {
            setDestination(destination);
            // save() runs before getId() is read on the next line, so mDestinationId receives the
            // id the object has after saving.
            destination.getPoint();
            destination.save();
            setDestinationId(destination.getId());
        }
        if (origin != null) {
            origin.getPoint();
            // Same order as for the destination: save first, then read the id.
            origin.save();
            setOrigin(origin);
            setOriginId(origin.getId());
        }
        setRoute(route);
        mCourierProfileID = courierUserID;
        mCustomerProfileID = customerUserID;
        mDeliveryType = deliveryType;
        mTotal = total;
        mIsCustomer = isCustomer;
        mDeliveryCompletePhotoUrl = dropOffPictureURL;
        // Pickup and drop-off data come from body rather than from separate arguments, so they are
        // set last, after all plain fields.
        addDeliveryDetailsResponse(body);
    }

    /**
     * AcceptDeliveryResponse is passed where a GetDeliveryDetailsResponse is expected, so it must
     * be assignable to that type. body.mDestination is dereferenced for name and address, so a
     * response without a destination throws NullPointerException here, before the constructor's
     * null check is reached. For example, a status of "in_progress" becomes IN_PROGRESS and is
     * stored back as "in_progress"; an unrecognized status string yields null.
     */
    public static Delivery getDeliveryResult(AcceptDeliveryResponse body) {
        return new Delivery(body,
                body.mRemoteId,
                body.mChannel, body.mReleaseCode,
                DeliveryStatus.getDeliveryStatus(body.mDeliveryStatus),
                body.mDestination.mName,
                body.mDestination.mAddress,
                body.mDestination,
                body.mOrigin,
                body.mRoute,
                body.mCourier,
                body.mCustomer,
                body.mDeliveryType,
                body.mTotal,
                body.mIsCustomer,
                body.mDropoffPicture);
    }


    /**
     * Same mapping as the AcceptDeliveryResponse variant, with the same need for a non-null
     * destination.
     */
    public static Delivery getDeliveryResult(GetCurrentDeliveryResponse body) {
        return new Delivery(body,
                body.mRemoteId,
                body.mChannel, body.mReleaseCode,
                DeliveryStatus.getDeliveryStatus(body.mDeliveryStatus),
                body.mDestination.mName,
                body.mDestination.mAddress,
                body.mDestination,
                body.mOrigin,
                body.mRoute,
                body.mCourier,
                body.mCustomer,
                body.mDeliveryType,
                body.mTotal,
                body.mIsCustomer
                , body.mDropoffPicture);
    }

    /**
     * Same mapping again; here body is the details response itself, so the constructor reads its
     * pickup and drop-off data directly.
     */
    public static Delivery getDeliveryResult(GetDeliveryDetailsResponse body) {
        return new Delivery(body,
                body.mRemoteId,
                body.mChannel, body.mReleaseCode,
                DeliveryStatus.getDeliveryStatus(body.mDeliveryStatus),
                body.mDestination.mName,
                body.mDestination.mAddress,
                body.mDestination,
                body.mOrigin,
                body.mRoute,
                body.mCourier,
                body.mCustomer,
                body.mDeliveryType,
                body.mTotal,
                body.mIsCustomer,
                body.mDropoffPicture);
    }

    /**
     * Overwrites both fields, with null too when the response lacks them; response itself must be
     * non-null.
     */
    public void addDeliveryDetailsResponse(GetDeliveryDetailsResponse response) {

        this.setPickupData(response.mPickupData);

        this.setDropOffData(response.mDropOff);

    }

    public void setDeliveryStatus(String deliveryStatus) {
        this.mDeliveryStatus = deliveryStatus;
    }

    /**
     * String keys named after the delivery's fields; they are only declared here and nothing in
     * this class reads them.
     */
    public static final String ID_KEY = "_id";
    public static final String USER_ID_KEY = "id_user";
    public static final String CHANNEL_KEY = "channel";
    public static final String RELEASE_CODE_KEY = "releaseCode";
    public static final String DELIVERY_STATUS_KEY = "status";
    public static final String LAST_UPDATE_KEY = "lastUpdate";
    public static final String DELIVERY_TYPE_KEY = "deliveryType";
    public static final String AMOUNT_KEY = "amount";
    public static final String DELIVERY_COMPLETE_PHOTO_URL = "delivery_complete_photo_url";
    public static final String COURIER_USER_ID_KEY = "courierId";
    public static final String CUSTOMER_USER_ID_KEY = "customerId";
    public static final String IS_CUSTOMER = "isCustomer";
    public static final String OFFER_KEY = "offer";
    public static final String RATING_KEY = "rating";
    public static final String DESTINATION_ID_KEY = "id_destination";
    public static final String ORIGIN_ID_KEY = "id_origin";
    public static final String TOTAL_KEY = "total";


    public long getId() {
        return this.id;
    }

    public String getRemoteId() {
        return mRemoteId;
    }

    public void setRemoteId(String remoteId) {
        this.mRemoteId = remoteId;
    }

    public String getChannel() {
        return mChannel;
    }

    public void setChannel(String mChannel) {
        this.mChannel = mChannel;
    }

    public String getReleaseCode() {
        return mReleaseCode;
    }

    public void setReleaseCode(String mReleaseCode) {
        this.mReleaseCode = mReleaseCode;
    }

    public long getLastUpdate() {
        return mLastUpdate;
    }

    public void setLastUpdate(long mLastUpdate) {
        this.mLastUpdate = mLastUpdate;
    }

    public String getDeliveryStatus() {
        return mDeliveryStatus;
    }

    /**
     * Writes the same field as setDestinationId.
     */
    public void setmDestinationId(long mDestinationId) {
        this.mDestinationId = mDestinationId;
    }

    public void setRating(int rating) {
        this.mRating = rating;
    }

    public void setRatingComment(String comment) {
        this.mRatingComment = comment;
    }

    public String getRatingComment() {
        return mRatingComment;
    }


    public void setmOffer(String mOffer) {
        this.mOffer = mOffer;
    }

    /**
     * Returns null when the stored key is null or matches no DeliveryStatus constant.
     */
    public DeliveryStatus getDeliveryStatusEnum() {
        return DeliveryStatus.getDeliveryStatus(mDeliveryStatus);
    }

    /**
     * Stores the enum's key; a null argument throws NullPointerException, unlike the String
     * overload, which accepts null.
     */
    public void setDeliveryStatus(DeliveryStatus deliveryStatus) {
        this.mDeliveryStatus = deliveryStatus.getDeliveryStatus();
    }

    public void setDeliveryCompletePhotoUrl(String deliveryCompletePhotoUrl) {
        this.mDeliveryCompletePhotoUrl = deliveryCompletePhotoUrl;
    }

    public String getDeliveryCompletePhotoUrl() {
        return mDeliveryCompletePhotoUrl;
    }

    /**
     * Lazy load: when mOrigin is null it queries Origin by mOriginId. If no row matches, mOrigin
     * stays null and every later call queries again.
     */
    public Origin getOrigin() {
        if (mOrigin == null) {
            mOrigin = getOriginHelper();
        }
        return mOrigin;
    }

    public String getDeliveryTypeString() {
        return mDeliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.mDeliveryType = deliveryType;
    }


    /**
     * Converts the stored key on each call, for example "codeRelease" gives CODE_RELEASE; unset or
     * unknown keys give null.
     */
    public DeliveryType getDeliveryType() {
        return DeliveryType.getDeliveryType(mDeliveryType);
    }

    public void setPickupEventCloseEventDisplayed() {
        this.mPickupEventCloseEventDisplayed = true;
    }

    public boolean getPickupEventCloseEventDisplayed() {
        return this.mPickupEventCloseEventDisplayed;
    }

    public void setDeliveryEventCloseDisplayed() {
        this.mDeliveryEventCloseDisplayed = true;
    }

    public boolean getDeliveryEventCloseDisplayed() {
        return this.mDeliveryEventCloseDisplayed;
    }

    /**
     * Single-row lookup in the Origin table by getOriginId(); returns null when no row matches.
     */
    public Origin getOriginHelper() {
        return SQLite.select()
                .from(Origin.class)
                .where(Origin_Table.id.eq(getOriginId()))
                .querySingle();
    }


    /**
     * Same lookup for the destination, reading mDestinationId directly.
     */
    public Destination getDestinationHelper() {
        return SQLite.select()
                .from(Destination.class)
                .where(Destination_Table.id.eq(mDestinationId))
                .querySingle();
    }

    public void setOrigin(Origin origin) {
        this.mOrigin = origin;
    }

    /**
     * Lazy load with the same behaviour as getOrigin: a missing row keeps the field null and
     * causes a fresh query on the next call.
     */
    public Destination getDestination() {
        if (mDestination == null) {
            mDestination = getDestinationHelper();
        }
        return mDestination;
    }

    public int getTotal() {
        return mTotal;
    }

    public String getCourierUserID() {
        return mCourierProfileID;
    }

    public void setCourierUserID(String courierID) {
        mCourierProfileID = courierID;
    }

    public User getCourier() {
        return mCourier;
    }

    public User getCustomer() {
        return mCustomer;
    }

    public void setCourier(User courier) {
        mCourier = courier;
    }

    public void setDestination(Destination destination) {
        mDestination = destination;
    }

    public void setDestinationId(long destinationId) {
        mDestinationId = destinationId;
    }

    public long getOriginId() {
        return mOriginId;
    }

    public void setOriginId(long originId) {
        mOriginId = originId;
    }

    public String getOffer() {
        return mOffer;
    }

    public void setOffer(String offer) {
        mOffer = offer;
    }

    /**
     * The callback is only stored and handed back by getCallback; this class never invokes it.
     */
    public void setCallback(TaskHandler<Delivery> callback) {
        this.mCallback = callback;
    }

    public int getRating() {
        return mRating;
    }

    public Route getRoute() {
        return mRoute;
    }

    /**
     * Returns null when no route is set, so callers must check before iterating.
     */
    public List<Routes> getRouteList() {
        return (mRoute != null) ? mRoute.mRouteList : null;
    }

    public void setRoute(Route mRoute) {
        this.mRoute = mRoute;
    }

    public Event getEvent() {
        return mEvent;
    }

    public void setEvent(Event event) {
        this.mEvent = event;
    }

    public TaskHandler<Delivery> getCallback() {
        return mCallback;
    }

    public boolean isIsCustomer() {
        return this.mIsCustomer;
    }

    public void setIsCustomer(boolean isCustomer) {
        this.mIsCustomer = isCustomer;
    }

    public DropOffData getDropOffData() {
        return mDropOffData;
    }

    public void setDropOffData(DropOffData dropOffData) {
        this.mDropOffData = dropOffData;
    }

    public PickupData getPickupData() {
        return mPickupData;
    }

    public void setPickupData(PickupData pickupData) {
        this.mPickupData = pickupData;
    }

    public int getAmount() {
        return mAmount;
    }

    public void setAmount(int amount) {
        this.mAmount = amount;
    }
}
