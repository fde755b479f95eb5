/*
 * Holds one app user as a database row model, combining profile fields, login and social tokens,
 * per-vehicle courier approval statuses, delivery and user modes, and a profile image. Server data
 * comes in through the constructors, the two merge methods, applyOnBoardIQResponse and
 * syncCardList. In each merge, a non-empty incoming value replaces the stored one. Static SQLite
 * queries find the logged-in user or a user by email, and logoutAllUsers clears the logged-in flag
 * on every row. The profile image is written to and read from a file through ImageSaver, and each
 * change of the in-memory bitmap is pushed to the image-change listeners kept by
 * ApplicationSession.
 */
package com.zenrara.kangoo.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;
import com.zenrara.kangoo.R;
import com.zenrara.kangoo.api.models.GetMyProfileResponse;
import com.zenrara.kangoo.api.models.GetProfileResponse;
import com.zenrara.kangoo.fragments.data.DeliveryVehicleType;
import com.zenrara.kangoo.fragments.data.OnBoardIQApprovalType;
import com.zenrara.kangoo.models.application.ApplicationSession;
import com.zenrara.kangoo.models.data.DeliveryMode;
import com.zenrara.kangoo.models.data.PaymentType;
import com.zenrara.kangoo.models.data.PaymentType_Table;
import com.zenrara.kangoo.models.data.UserMode;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.ImageSaver;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.StringUtils;
import com.raizlabs.android.dbflow.runtime.DBTransactionInfo;
import com.raizlabs.android.dbflow.runtime.TransactionManager;
import com.raizlabs.android.dbflow.runtime.transaction.BaseTransaction;
import com.raizlabs.android.dbflow.runtime.transaction.QueryTransaction;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Extends the DBFlow BaseModel, so save() writes this object's persisted fields to its row;
 * saveUserImage and syncCardList depend on that call.
 */
public class User extends BaseModel {

    private static final String LOG_TAG = User.class.getSimpleName();

    /**
     * String keys grouped by the profile field they name. The tree-map constructor below reads the
     * literals "_id", "name" and "surname" directly, so changing one of these values does not
     * change that parsing.
     */
    public final static String NAME_KEY = "name";
    public final static String SURNAME_KEY = "surname";
    public final static String EMAIL_KEY = "email";
    public final static String PASSWORD_KEY = "password";
    public final static String PHONENUMBER_KEY = "phonenumber";
    public final static String PHONE_VERIFIED_KEY = "verified";
    public final static String RATING_KEY = "rating";
    public final static String CLOUD_ID_KEY = "_id";
    public final static String AVATAR_URL = "avatar";
    public final static String DELIVERY_MODE = "deliveryMode";
    public final static String USER_MODE = "userMode";
    public final static String CONNECTED_STRIPE_ID = "connectedStripe";
    public final static String ACTIVE_DELIVERY_ID = "activeDeliveryId";
    public final static String CREDITS_EARNED = "earned";
    public final static String REFERRAL_CODE = "referralCode";
    public final static String LOGGED_IN_KEY = "loggedIn";
    public final static String DEFAULT_FILE_NAME_PREFIX = "user_profile_image";
    public final static String USER_PROFILE_IMAGE_NAME = "image_name";

    public final static String FACEBOOK_ACCESS_TOKEN_KEY = "facebookAccessToken";
    public final static String FACEBOOK_REFRESH_TOKEN_KEY = "facebookRefreshToken";

    public final static String TOKEN_KEY = "token";
    public final static String TOKEN_EXPIRES_IN_KEY = "token_expires_in";
    public final static String TOKEN_EXPIRES_DATE_KEY = "token_expiration_date";
    public final static String REFRESH_TOKEN_EXPIRES_IN_KEY = "refresh_token_expires_in";
    public final static String REFRESH_TOKEN_EXPIRES_DATE_KEY = "refresh_token_expiration_date";

    public final static String REFRESH_KEY = "refreshKey";
    public final static String PROVIDER_KEY = "provider";
    public final static String ROLE_KEY = "role";

    public final static String USER_ID_KEY = "userId";

    // Courier Type Keys
    public final static String COURIER_TYPE_BICYCLE_KEY = "bicycleCourerType";
    public final static String COURIER_TYPE_SCOOTER_KEY = "scooterCourerType";
    public final static String COURIER_TYPE_CAR_KEY = "carCourerType";
    public final static String COURIER_TYPE_TRUCK_KEY = "truckCourerType";

    /**
     * Gson uses these serialized names, which match the TOKEN_EXPIRES_* and
     * REFRESH_TOKEN_EXPIRES_* key constants above. whichLong treats a value below 1 in these four
     * fields as unset during a merge.
     */
    @SerializedName("token_expires_in")
    public long mTokenExpiresIn;

    @SerializedName("token_expiration_date")
    public long mTokenExpiresDate;

    @SerializedName("refresh_token_expires_in")
    public long mRefreshTokenExpiresIn;

    @SerializedName("refresh_token_expiration_date")
    public long mRefreshTokenExpiresDate;

    String mFacebookAccessToken;

    String mFacebookRefreshToken;

    /**
     * Each vehicle field holds a raw approval status string for that vehicle, and null or empty
     * means no status. applyOnBoardIQResponse copies server statuses in, while
     * setUserDeliveryVehicleType sets one field to APPROVED and blanks the other three.
     */
    String mCourierTypeBicycle;
    String mCourierTypeScooter;
    String mCourierTypeCar;
    String mCourierTypeTruck;

    /**
     * Local row id. It is the value matched against PaymentType's mUserContainer_id in
     * getUserPaymentTypes, and it is the fallback part of a generated image file name.
     */
    long id;
    String mName;
    String mSurname;
    String mAvatarUrl;
    String mEmail;
    String mPassword;
    String mPhonenumber;
    String mRating;
    String mUserId;
    String mRole;
    String mProvider;
    boolean mLoggedIn;
    boolean mPhoneVerified;
    String mRefreshToken;
    String mToken;
    String mProfileImageName;
    /**
     * Stored as strings and turned into DeliveryMode and UserMode only when read, so an empty
     * string reads back as null.
     */
    String mDeliveryMode;
    String mUserMode;
    boolean mConnectedStripe;
    /**
     * Id of the delivery in progress; it is only set and read here, and merges never touch it.
     */
    long mActiveDelivery;
    String mReferralCode;
    int mCreditsEarned;


    /**
     * Current decoded avatar. Assign it through setProfileImage so that listeners hear of the
     * change.
     */
    private Bitmap mProfileImage;

    public User() {

    }

    public User(String name, String surname, String email, String password) {
        mName = name;
        mSurname = surname;
        mEmail = email;
        mPassword = password;
    }

    /**
     * Builds a partial user from a Gson tree map, taking only the id, name and surname. A value in
     * the map that is not a String throws ClassCastException at the cast.
     */
    public User(LinkedTreeMap<String, Object> userTreeMap) {
        mUserId = (String) userTreeMap.get("_id");
        mName = (String) userTreeMap.get("name");
        mSurname = (String) userTreeMap.get("surname");
    }

    /**
     * Email and password stay null, and the user id is not copied from the response, so this
     * object does not match a stored user by id or email.
     */
    public User(GetProfileResponse response) {
        this(response.mName, response.mSurname, null, null);

        mAvatarUrl = response.mAvatarUrl;
        mPhonenumber = response.mPhone;
        mRating = response.mRating;
        mRole = response.mRole;
        mPhoneVerified = response.mPhoneVerified;
        mConnectedStripe = response.mConnectedStripe;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getSurname() {
        return mSurname;
    }

    public void setSurname(String surname) {
        mSurname = surname;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public String getPhonenumber() {
        return mPhonenumber;
    }

    /**
     * Strips a single leading '+' for delivery requests: "+15551234" becomes "15551234". A number
     * with no leading plus, or an empty one, is returned unchanged, and only the first character
     * is removed.
     */
    public String getPhoneNumberForDeliveryRequest() {
        String phonenumber = mPhonenumber;
        if (!StringUtils.isStringEmpty(phonenumber) && "+".equals(phonenumber.substring(0, 1))) {
            phonenumber = phonenumber.substring(1);
        }

        return phonenumber;
    }

    public String getRating() {
        return mRating;
    }

    public void setPhonenumber(String phonenumber) {
        mPhonenumber = phonenumber;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public boolean isLoggedIn() {
        return mLoggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        mLoggedIn = loggedIn;
    }

    public boolean isPhoneVerified() {
        return mPhoneVerified;
    }

    public void setPhoneVerified(boolean phoneVerified) {
        mPhoneVerified = phoneVerified;
    }

    public String getRole() {
        return mRole;
    }

    public void setRole(String mRole) {
        this.mRole = mRole;
    }

    public String getProvider() {
        return mProvider;
    }

    public void setProvider(String mProvider) {
        this.mProvider = mProvider;
    }

    public void setFacebookAccessToken(String facebookAccessToken) {
        mFacebookAccessToken = facebookAccessToken;
    }

    public String getFacebookAccessToken() {
        return mFacebookAccessToken;
    }

    public void setFacebookRefreshToken(String facebookRefreshToken) {
        mFacebookRefreshToken = facebookRefreshToken;
    }

    public String getCourierTypeBicycle() {
        return mCourierTypeBicycle;
    }

    public void setCourierTypeBicycle(String courierTypeBicycle) {
        this.mCourierTypeBicycle = courierTypeBicycle;
    }

    public String getCourierTypeScooter() {
        return mCourierTypeScooter;
    }

    public void setCourierTypeScooter(String courierTypeScooter) {
        this.mCourierTypeScooter = courierTypeScooter;
    }

    public String getCourierTypeCar() {
        return mCourierTypeCar;
    }

    public void setCourierTypeCar(String courierTypeCar) {
        this.mCourierTypeCar = courierTypeCar;
    }

    public String getCourierTypeTruck() {
        return mCourierTypeTruck;
    }

    public void setCourierTypeTruck(String courierTypeTruck) {
        this.mCourierTypeTruck = courierTypeTruck;
    }

    public String getProfileImageName() {
        return mProfileImageName;
    }

    public void setProfileImageName(String profileImageName) {
        this.mProfileImageName = profileImageName;
    }

    public long getRefreshTokenExpiresDate() {
        return mRefreshTokenExpiresDate;
    }

    public void setRefreshTokenExpiresDate(long refreshTokenExpiresDate) {
        mRefreshTokenExpiresDate = refreshTokenExpiresDate;
    }

    public long getRefreshTokenExpiresIn() {
        return mRefreshTokenExpiresIn;
    }

    public void setRefreshTokenExpiresIn(long refreshTokenExpiresIn) {
        mRefreshTokenExpiresIn = refreshTokenExpiresIn;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        mRefreshToken = refreshToken;
    }

    public long getTokenExpiresDate() {
        return mTokenExpiresDate;
    }

    public void setTokenExpiresDate(long tokenExpiresDate) {
        mTokenExpiresDate = tokenExpiresDate;
    }

    public long getTokenExpiresIn() {
        return mTokenExpiresIn;
    }

    public void setTokenExpiresIn(long tokenExpiresIn) {
        mTokenExpiresIn = tokenExpiresIn;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public Bitmap getProfileImage() {
        return mProfileImage;
    }

    /**
     * Stores the bitmap, then calls onSuccess on every listener in the session's list,
     * synchronously on the caller's thread. A null bitmap is passed on to the listeners as well.
     */
    public void setProfileImage(Bitmap profileImage) {
        mProfileImage = profileImage;

        List<TaskHandler<Bitmap>> listOfObservers =
                ApplicationSession.currentSession().getUserImageChangeListener();
        for (TaskHandler<Bitmap> observer : listOfObservers) {
            observer.onSuccess(profileImage);
        }
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.mAvatarUrl = avatarUrl;
    }

    public long getId() {
        return id;
    }

    /**
     * Returns null when no mode string is stored; otherwise DeliveryMode.getCourierMode maps the
     * stored string back to the enum.
     */
    public DeliveryMode getDeliveryMode() {
        return StringUtils.isStringEmpty(mDeliveryMode) ? null :
                DeliveryMode.getCourierMode(mDeliveryMode);
    }

    /**
     * Stores the enum's string form. A null argument throws NullPointerException here; use the
     * String overload to store an empty or raw value.
     */
    public void setDeliveryMode(DeliveryMode deliveryMode) {
        this.mDeliveryMode = deliveryMode.getCourierMode();
    }

    public void setDeliveryMode(String deliveryMode) {
        this.mDeliveryMode = deliveryMode;
    }

    public UserMode getUserMode() {
        return StringUtils.isStringEmpty(mUserMode) ? null :
                UserMode.getUserMode(mUserMode);
    }

    /**
     * The string is stored before refreshCourierMode runs, because that method reads the mode back
     * through getUserMode.
     */
    public void setUserMode(UserMode userMode) {
        this.mUserMode = userMode.getUserMode();

        refreshCourierMode();
    }

    public void setActiveDeliveryId(long activeDeliveryId){
        mActiveDelivery = activeDeliveryId;
    }

    public long getActiveDeliveryId() { return mActiveDelivery; }

    /**
     * Switching to CUSTOMER forces the delivery mode to OFFLINE's string, and any other user mode
     * leaves the delivery mode as it was.
     */
    private void refreshCourierMode() {
        UserMode userMode = getUserMode();
        switch (userMode) {
            case CUSTOMER:
                setDeliveryMode(DeliveryMode.OFFLINE.getCourierMode());
                break;
            default:
                break;
        }
    }

    public void setConnectedStripe(boolean connectedStripe) {
        mConnectedStripe = connectedStripe;
    }

    public boolean getConnectedStripe() {
        return mConnectedStripe;
    }

    /**
     * Try to assess what is the current type of courier that user is already approved for
     */
    public String getApprovedDeliveryTypeKey() {
        return isOnBoardIQStatusHelper(mCourierTypeBicycle, OnBoardIQApprovalType.APPROVED) ?
                DeliveryVehicleType.BICYCLE.getDeliveryVehicleType() :
                isOnBoardIQStatusHelper(mCourierTypeScooter, OnBoardIQApprovalType.APPROVED) ?
                        DeliveryVehicleType.SCOOTER.getDeliveryVehicleType() :
                        isOnBoardIQStatusHelper(mCourierTypeCar, OnBoardIQApprovalType.APPROVED) ?
                                DeliveryVehicleType.CAR.getDeliveryVehicleType() :
                                isOnBoardIQStatusHelper(mCourierTypeTruck, OnBoardIQApprovalType.APPROVED) ?
                                        DeliveryVehicleType.TRUCK.getDeliveryVehicleType() :
                                        null;
    }

    /**
     * Picks the first vehicle, in the order bicycle, scooter, car, truck, with any non-empty
     * status, whatever that status says. A bicycle with a rejected status therefore wins over an
     * approved car, which differs from getApprovedDeliveryTypeKey.
     */
    public DeliveryVehicleType getUserDeliveryVehicleType() {
        return !StringUtils.isStringEmpty(mCourierTypeBicycle) ?
                DeliveryVehicleType.BICYCLE :
                !StringUtils.isStringEmpty(mCourierTypeScooter) ?
                        DeliveryVehicleType.SCOOTER :
                        !StringUtils.isStringEmpty(mCourierTypeCar) ?
                                DeliveryVehicleType.CAR :
                                !StringUtils.isStringEmpty(mCourierTypeTruck) ?
                                        DeliveryVehicleType.TRUCK :
                                        null;
    }

    /**
     * A null type is logged and ignored, and the current statuses are kept. Otherwise exactly one
     * field becomes the APPROVED string and the rest become empty, so afterwards
     * getUserDeliveryVehicleType and getApprovedDeliveryTypeKey both report that vehicle.
     */
    public void setUserDeliveryVehicleType(DeliveryVehicleType deliveryVehicleType) {
        if (deliveryVehicleType == null) {
            LogsUtil.w(LOG_TAG, "Unable to set setUserDeliveryVehicleType, returning");
            return;
        }

        switch (deliveryVehicleType) {
            case BICYCLE:
                mCourierTypeBicycle = OnBoardIQApprovalType.APPROVED.toString();
                mCourierTypeScooter = "";
                mCourierTypeCar = "";
                mCourierTypeTruck = "";
                break;
            case SCOOTER:
                mCourierTypeBicycle = "";
                mCourierTypeScooter = OnBoardIQApprovalType.APPROVED.toString();
                mCourierTypeCar = "";
                mCourierTypeTruck = "";
                break;
            case CAR:
                mCourierTypeBicycle = "";
                mCourierTypeScooter = "";
                mCourierTypeCar = OnBoardIQApprovalType.APPROVED.toString();
                mCourierTypeTruck = "";
                break;
            case TRUCK:
                mCourierTypeBicycle = "";
                mCourierTypeScooter = "";
                mCourierTypeCar = "";
                mCourierTypeTruck = OnBoardIQApprovalType.APPROVED.toString();
                break;
        }
    }

    public void setReferralCode(String referralCode) {
        this.mReferralCode = referralCode;
    }

    public String getReferralCode() {
        return mReferralCode;
    }

    public void setCreditsEarned(int credits) {
        this.mCreditsEarned = credits;
    }

    public int getCreditsEarned() {
        return mCreditsEarned;
    }

    public String getFacebookRefreshToken() {
        return mFacebookRefreshToken;
    }

    /**
     * Name, surname, phone, email, provider, role, id and avatar keep their current value when the
     * response value is empty. Phone verified, connected stripe, referral code and credits are
     * always overwritten, so a response with a null referral code clears the stored one.
     */
    public static void merge(User myProfile, GetMyProfileResponse response) {
        if (myProfile != null && response != null) {
            myProfile.setName(whichString(myProfile.getName(), response.mName));
            myProfile.setSurname(whichString(myProfile.getSurname(), response.mSurname));
            myProfile.setPhoneVerified(response.mPhoneVerified);
            myProfile.setPhonenumber(whichString(myProfile.getPhonenumber(), response.mPhone));
            myProfile.setEmail(whichString(myProfile.getEmail(), response.mEmail));
            myProfile.setProvider(whichString(myProfile.getProvider(), response.mProvider));
            myProfile.setRole(whichString(myProfile.getRole(), response.mRole));
            myProfile.setUserId(whichString(myProfile.getUserId(), response.mId));
            myProfile.setAvatarUrl(whichString(myProfile.getAvatarUrl(), response.mAvatarUrl));
            myProfile.setConnectedStripe(response.mConnectStripe);
            myProfile.setReferralCode(response.mReferralCode);
            myProfile.setCreditsEarned(response.mCreditsEarned);
        }
    }

    /**
     * Copies a second user's values into me using the same rule: non-empty strings and expiries of
     * 1 or more replace the current ones. Phone verified, credits and referral code are always
     * taken from userBy. Nothing is saved here; the caller must call save() to persist the result.
     */
    public static void merge(User me, User userBy) {
        if (me != null && userBy != null) {
            me.setName(whichString(me.getName(), userBy.getName()));
            me.setSurname(whichString(me.getSurname(), userBy.getSurname()));
            me.setPhoneVerified(userBy.isPhoneVerified());
            me.setPhonenumber(whichString(me.getPhonenumber(), userBy.getPhonenumber()));
            me.setEmail(whichString(me.getEmail(), userBy.getEmail()));
            me.setProvider(whichString(me.getProvider(), userBy.getProvider()));
            me.setRole(whichString(me.getRole(), userBy.getRole()));
            me.setToken(whichString(me.getToken(), userBy.getToken()));
            me.setFacebookRefreshToken(whichString(me.getFacebookRefreshToken(),
                    userBy.getFacebookRefreshToken()));
            me.setFacebookAccessToken(whichString(me.getFacebookAccessToken(),
                    userBy.getFacebookAccessToken()));
            me.setUserId(whichString(me.getUserId(), userBy.getUserId()));
            me.setAvatarUrl(whichString(me.getAvatarUrl(), userBy.getAvatarUrl()));
            me.setTokenExpiresIn(whichLong(me.getTokenExpiresIn(), userBy.getTokenExpiresIn()));
            me.setTokenExpiresDate(whichLong(me.getTokenExpiresDate(), userBy.getTokenExpiresDate()));
            me.setRefreshTokenExpiresIn(whichLong(me.getRefreshTokenExpiresIn(), userBy.getRefreshTokenExpiresIn()));
            me.setRefreshTokenExpiresDate(whichLong(me.getRefreshTokenExpiresDate(), userBy.getRefreshTokenExpiresDate()));
            me.setCreditsEarned(userBy.getCreditsEarned());
            me.setReferralCode(userBy.getReferralCode());
        }
    }

    /**
     * Each map gives a "vehicleType" and a "status", and an entry with either one empty is
     * skipped. If two entries name the same vehicle, the later one wins. Vehicles that are absent
     * from the list keep their old status.
     */
    public void applyOnBoardIQResponse(List<LinkedTreeMap<String, String>> treeMapList) {
        LogsUtil.i(LOG_TAG, "applyOnBoardIQResponse()");
        for (int i = 0; i < treeMapList.size(); ++i) {
            LinkedTreeMap<String, String> data = treeMapList.get(i);
            String vehicleTypeString = data.get("vehicleType");
            String status = data.get("status");

            if (!StringUtils.isStringEmpty(vehicleTypeString) &&
                    !StringUtils.isStringEmpty(status)) {

                DeliveryVehicleType vehicleType =
                        DeliveryVehicleType.getVehicleType(vehicleTypeString);

                switch (vehicleType) {
                    case BICYCLE:
                        mCourierTypeBicycle = status;
                        break;
                    case SCOOTER:
                        mCourierTypeScooter = status;
                        break;
                    case CAR:
                        mCourierTypeCar = status;
                        break;
                    case TRUCK:
                        mCourierTypeTruck = status;
                        break;
                }
            }
        }
    }

    /**
     * Adds only cards whose remote id is not already stored. For example, with stored cards A and
     * B and a response of B and C, only C is saved. A stays, and B is not updated. If the store is
     * empty or null, every candidate is saved, including repeats within the response.
     */
    public void syncCardList(List<LinkedTreeMap<String, Object>> treeMapList) {
        LogsUtil.i(LOG_TAG, "syncCardList()");
        List<PaymentType> paymentTypeCandidates = new ArrayList<>();
        for (int i = 0; i < treeMapList.size(); ++i) {
            LinkedTreeMap<String, Object> data = treeMapList.get(i);
            paymentTypeCandidates.add(new PaymentType(data));
        }

        List<PaymentType> currentPaymentTypes = PaymentType.getAllPaymentTypes();
        List<PaymentType> newPaymentTypes = new ArrayList<>();

        if (currentPaymentTypes == null || currentPaymentTypes.size() < 1) {
            newPaymentTypes.addAll(paymentTypeCandidates);
        } else {
            for (PaymentType paymentTypeCandidate : paymentTypeCandidates) {
                boolean isFound = false;
                for (PaymentType currentPaymentType : currentPaymentTypes) {
                    if (currentPaymentType.mRemoteId.equals(paymentTypeCandidate.mRemoteId)) {
                        isFound = true;
                        break;
                    }
                }

                if (!isFound) {
                    newPaymentTypes.add(paymentTypeCandidate);
                }
            }
        }

        for (PaymentType paymentType : newPaymentTypes) {
            paymentType.save();
        }
    }

    /**
     * Builds an UPDATE that sets loggedIn to false on every row where it is true. It queues that
     * update as a UI-priority transaction instead of running it inline, so a getLoggedInUser call
     * made right after may still see the old row.
     */
    public static void logoutAllUsers() {
        Where<User> update = SQLite.update(User.class)
                .set(User_Table.loggedIn.eq(false))
                .where(User_Table.loggedIn.eq(true));

        TransactionManager.getInstance()
                .addTransaction(new QueryTransaction(
                        DBTransactionInfo.create(BaseTransaction.PRIORITY_UI), update));
    }

    /**
     * querySingle returns one matching row, or null when no user is logged in. If several rows are
     * flagged, only one of them is returned.
     */
    public static User getLoggedInUser() {
        return SQLite.select()
                .from(User.class)
                .where(User_Table.loggedIn.eq(true))
                .querySingle();
    }

    public static User getUserByEmail(String email) {
        return SQLite.select()
                .from(User.class)
                .where(User_Table.email.eq(email))
                .querySingle();
    }

    /**
     * The second value wins unless it is empty: whichString("Ann", "") gives "Ann", and
     * whichString("Ann", "Bea") gives "Bea".
     */
    public static String whichString(String first, String second) {
        return StringUtils.isStringEmpty(second) ? first : second;
    }

    /**
     * Values below 1 count as missing: whichLong(3600, 0) and whichLong(3600, -5) both give 3600,
     * while whichLong(3600, 7200) gives 7200.
     */
    public static long whichLong(long first, long second) {
        return second < 1 ? first : second;
    }

    /**
     * Either stored social token is enough to count the user as a Facebook user.
     */
    public boolean isFacebookUser() {
        return !StringUtils.isStringEmpty(mFacebookAccessToken) ||
                !StringUtils.isStringEmpty(mFacebookRefreshToken);
    }

    /**
     * True only when all four vehicle status fields are null or empty.
     */
    public boolean isOnBoardIQStatusEmpty() {
        return StringUtils.isStringEmpty(mCourierTypeBicycle) &&
                StringUtils.isStringEmpty(mCourierTypeScooter) &&
                StringUtils.isStringEmpty(mCourierTypeCar) &&
                StringUtils.isStringEmpty(mCourierTypeTruck);
    }

    /**
     * True if any one vehicle is approved. The pending and rejected checks below use the same
     * any-of-four pattern, so more than one of the three can be true at once.
     */
    public boolean isOnBoardIQApproved() {
        return isOnBoardIQStatusHelper(mCourierTypeBicycle, OnBoardIQApprovalType.APPROVED) ||
                isOnBoardIQStatusHelper(mCourierTypeScooter, OnBoardIQApprovalType.APPROVED) ||
                isOnBoardIQStatusHelper(mCourierTypeCar, OnBoardIQApprovalType.APPROVED) ||
                isOnBoardIQStatusHelper(mCourierTypeTruck, OnBoardIQApprovalType.APPROVED);
    }

    public boolean isOnBoardIQPending() {
        return isOnBoardIQStatusHelper(mCourierTypeBicycle, OnBoardIQApprovalType.PENDING) ||
                isOnBoardIQStatusHelper(mCourierTypeScooter, OnBoardIQApprovalType.PENDING) ||
                isOnBoardIQStatusHelper(mCourierTypeCar, OnBoardIQApprovalType.PENDING) ||
                isOnBoardIQStatusHelper(mCourierTypeTruck, OnBoardIQApprovalType.PENDING);
    }

    public boolean isOnBoardIQRejected() {
        return isOnBoardIQStatusHelper(mCourierTypeBicycle, OnBoardIQApprovalType.REJECTED) ||
                isOnBoardIQStatusHelper(mCourierTypeScooter, OnBoardIQApprovalType.REJECTED) ||
                isOnBoardIQStatusHelper(mCourierTypeCar, OnBoardIQApprovalType.REJECTED) ||
                isOnBoardIQStatusHelper(mCourierTypeTruck, OnBoardIQApprovalType.REJECTED);
    }

    /**
     * True only when the value is non-empty and OnBoardIQApprovalType.getApprovalType maps it to
     * exactly the expected type. An empty value is false whatever it would map to.
     */
    private boolean isOnBoardIQStatusHelper(String value, OnBoardIQApprovalType expectedType) {
        OnBoardIQApprovalType approvalType = OnBoardIQApprovalType.getApprovalType(value);
        boolean approvalTypeBoolean = approvalType == expectedType;

        return !(StringUtils.isStringEmpty(value) || !approvalTypeBoolean);
    }

    /**
     * Drawable ids for the built-in avatars. The list is unmodifiable, so adding an avatar means
     * editing this literal.
     */
    public static final List<Integer> DEFAULT_PROFILE_IMAGE_VALUES =
            Collections.unmodifiableList(new ArrayList<Integer>(
                    Arrays.asList(
                            new Integer(R.drawable.avatar_blue),
                            new Integer(R.drawable.avatar_green),
                            new Integer(R.drawable.avatar_red),
                            new Integer(R.drawable.avatar_orange),
                            new Integer(R.drawable.avatar_grey)
                    )));

    /**
     * Picks an index from the current time modulo the list size of five. A clock reading ending in
     * 1234 gives 1234 % 5 = 4, which is avatar_grey.
     */
    public static int getRandomDefaultImage() {
        final long MODULUS = System.currentTimeMillis() % DEFAULT_PROFILE_IMAGE_VALUES.size();
        if (MODULUS > DEFAULT_PROFILE_IMAGE_VALUES.size()) {
            return DEFAULT_PROFILE_IMAGE_VALUES.get(0);
        } else {
            return DEFAULT_PROFILE_IMAGE_VALUES.get((int) MODULUS);
        }
    }

    /**
     * Loads this user's cards by row id on first use and caches them. An empty result is queried
     * again on the next call, but a non-empty cache is never refreshed, even after syncCardList
     * saves new cards.
     */
    public List<PaymentType> getUserPaymentTypes() {
        if (mPaymentTypes == null || mPaymentTypes.isEmpty()) {
            mPaymentTypes = SQLite.select()
                    .from(PaymentType.class)
                    .where(PaymentType_Table.mUserContainer_id.eq(id))
                    .queryList();
        }

        return mPaymentTypes;
    }

    List<PaymentType> mPaymentTypes;

    /**
     * Uses the server user id when one is set. Otherwise it appends a suffix to the local row id,
     * so row 7 gives "7_user_profile_image".
     */
    public String generateUserProfileImageName() {
        return (!StringUtils.isStringEmpty(getUserId())) ?
                (getUserId()) :
                (getId() + "_user_profile_image");
    }

    /**
     * A name is assigned first so that the file written and the name stored on the row match. The
     * bitmap is written to the file, and then save() persists the row with that name.
     */
    public void saveUserImage(Context context, Bitmap bitmap) {
        String fileName = getProfileImageName();
        if (StringUtils.isStringEmpty(fileName)) {
            fileName = generateUserProfileImageName();
            setProfileImageName(fileName);
        }

        new ImageSaver(context)
                .setFileName(fileName)
                .save(bitmap);

        this.save();
    }

    /**
     * With no stored file name and no avatar URL, a random default avatar is decoded and a name is
     * generated. With no file name but an avatar URL, nothing is loaded and the method returns
     * false. Otherwise the named file is read. Any bitmap obtained is written back to its file,
     * the row is saved, and listeners are notified before returning true.
     */
    public boolean loadUserImage(Context context) {
        boolean imageSuccessfullyLoaded = false;
        String fileName = getProfileImageName();
        Bitmap bitmap = null;
        if (StringUtils.isStringEmpty(fileName)) {
            // The user has no image, so we need to assign one of the default ones
            // Also check to see if we have an avatar url
            if (StringUtils.isStringEmpty(getAvatarUrl())) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), getRandomDefaultImage());
                setProfileImageName(generateUserProfileImageName());
            }
        } else {
            bitmap = new ImageSaver(context)
                    .setFileName(fileName)
                    .load();
        }

        if (bitmap != null) {
            saveUserImage(context, bitmap);
            setProfileImage(bitmap);
            imageSuccessfullyLoaded = true;
        }

        return imageSuccessfullyLoaded;
    }

    /**
     * Generates and assigns a file name if none exists but does not save the row, so the name is
     * lost unless save() is called later.
     */
    public File getUserImageFile(Context context) {
        if (StringUtils.isStringEmpty(getProfileImageName())) {
            setProfileImageName(generateUserProfileImageName());
        }

        return new ImageSaver(context)
                .setFileName(getProfileImageName())
                .createFile();
    }
}
