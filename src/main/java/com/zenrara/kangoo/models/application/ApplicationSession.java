/*
 * Holds the app-wide login state: the stored user token, the logged-in user, and the customer and
 * courier sub-sessions. initializeSession must run first; until then currentSession returns null.
 * At startup it restores the token from private preferences and the user from the local database.
 * Login clears any previous user before recording the new one, and logout clears users, cards and
 * courier state. It also keeps a list of observers for user image updates, whose first entry saves
 * each new image for the current user.
 */
package com.zenrara.kangoo.models.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.google.gson.internal.LinkedTreeMap;
import com.zenrara.kangoo.KangooApplication;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.data.Delivery;
import com.zenrara.kangoo.models.data.PaymentType;
import com.zenrara.kangoo.services.KangooServiceManager;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.ModeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton class for the app.
 */
public class ApplicationSession {
    private static final String LOG_TAG = ApplicationSession.class.getSimpleName();

    private static final String USER_TOKEN_KEY = "USER_TOKEN";

    /**
     * The sub-sessions are static and are replaced on every initializeSession call, together with
     * the instance.
     */
    private static CourierSession sCourierInstance;
    private static CustomerSession sCustomerSession;
    private static ApplicationSession instance;

    private String mUserToken;
    private Context mContext;
    private User mCurrentUser;

    private SharedPreferences sharedPreferences;
    
    private TaskHandler<Bitmap> mUserImageUpdateObserver;
    private List<TaskHandler<Bitmap>> mUserImageChangeListener = new ArrayList<>();

    public static ApplicationSession currentSession() {
        return instance;
    }

    public static ApplicationSession initializeSession(Context context) {
        // The sub-sessions are created before the constructor runs because the constructor passes
        // them to updateCustomerCourierState.
        sCourierInstance = CourierSession.initializeCourierSession();
        sCourierInstance.setContext(context);
        sCustomerSession = CustomerSession.initializeCustomerSession();
        instance = new ApplicationSession(context);
        return instance;
    }

    public CourierSession currentCourierSession() {
        return sCourierInstance;
    }

    public CustomerSession currentCustomerSession() {
        return sCustomerSession;
    }

    private ApplicationSession() {

    }

    private ApplicationSession(Context context) {
        mContext = context;
        sharedPreferences = context.getSharedPreferences("Kangoo_prefs", Context.MODE_PRIVATE);
        // A missing key yields null, so a fresh install starts with no token and isLoggedIn
        // returns false.
        mUserToken = sharedPreferences.getString(USER_TOKEN_KEY, null);
        mCurrentUser = User.getLoggedInUser();

        // This built-in observer writes each updated image to the current user's storage; when no
        // user is logged in, it ignores the image.
        mUserImageUpdateObserver = new TaskHandler<Bitmap>() {
            @Override
            public void onSuccess(Bitmap result) {
                if (mCurrentUser != null) {
                    mCurrentUser.saveUserImage(KangooApplication.getApp(), result);
                }
            }

            @Override
            public void onFailure(Throwable errorMessage) {}
        };
        observeUserImageUpdates(mUserImageUpdateObserver);

        updateCustomerCourierState(mCurrentUser, sCustomerSession, sCourierInstance);
    }

    public String getUserToken() {
        return mUserToken;
    }

    private void setUserToken(String ut) {
        // Preferences are written only when the new reference differs from the held one, so
        // repeating the same value skips the disk write.
        if (mUserToken != ut) {
            mUserToken = ut;
            sharedPreferences.edit().putString(USER_TOKEN_KEY, ut).apply();
        }
    }

    public boolean isLoggedIn() {
        // Both parts must hold, because logoutUsers leaves an empty token rather than null; after
        // logout the check is false through mCurrentUser being null.
        return mUserToken != null && mCurrentUser != null;
    }
    
    public boolean isCourierOnline() {
        return ModeUtils.isCourierOnlineMode();
    }

    /**
     * Log in specified user and syncCards to local db data
     * @param user
     */
    public void loginUser(User user) {
        LogsUtil.i(LOG_TAG, "loginUser()");
        // Every earlier user is logged out before the new token is stored. Reversing these steps
        // would let logoutUsers overwrite the new token with an empty one.
        currentCustomerSession().stopListeningForDeliveryUpdates();
        logoutUsers();
        setUserToken(user.getToken());

        LogsUtil.resetUserInfo();
            
        user.setLoggedIn(true);
        user.save();
        mCurrentUser = user;
        // Card sync runs asynchronously, so it may finish after loginUser has already returned.
        syncCards(user);
    }

    /**
     * Log off all users
     */
    public void logoutUsers() {
        LogsUtil.i(LOG_TAG, "userLoggedOff()");
        // The empty token is stored in preferences as well, so after a restart the token is an
        // empty string, not null.
        setUserToken("");
        User.logoutAllUsers();
        PaymentType.removeAllCards();
        currentCourierSession().goOffline();
        mCurrentUser = null;
        currentCustomerSession().stopListeningForDeliveryUpdates();
    }

    public User getCurrentUser() {
        return mCurrentUser;
    }

    public void observeUserImageUpdates(TaskHandler<Bitmap> observer) {
        mUserImageChangeListener.add(observer);
    }
    
    public void stopObservingUserImageUpdates(TaskHandler<Bitmap> myObserver) {
        // Only the first observer that equals the given one is removed; the loop stops there, so a
        // duplicate registration leaves one copy behind.
        for (int index = 0; index < mUserImageChangeListener.size(); ++index) {
            TaskHandler<Bitmap> observer = mUserImageChangeListener.get(index);
            if (observer.equals(myObserver)) {
                mUserImageChangeListener.remove(index);
                break;
            }
        }
    }

    public List<TaskHandler<Bitmap>> getUserImageChangeListener() {
        return mUserImageChangeListener;
    }

    /**
     * Fetches the user's cards through the service manager and hands the raw maps to the user for
     * local sync. A failure is only logged, so cards stored locally stay as they were.
     */
    public void syncCards(final User user) {
        KangooServiceManager manager = KangooServiceManager.getInstance();
        manager.getCardsList(user, new TaskHandler<List<LinkedTreeMap<String, Object>>>() {
            @Override
            public void onSuccess(List<LinkedTreeMap<String, Object>> result) {
                LogsUtil.i(LOG_TAG, "onSuccess()");
                user.syncCardList(result);
            }

            @Override
            public void onFailure(Throwable errorMessage) {
                LogsUtil.e(LOG_TAG, "onFailure()");
            }
        });
    }

    private void updateCustomerCourierState(User currentUser,
                                                    CustomerSession customerSession,
                                                    CourierSession courierSession) {
        // With no user there is nothing to set up, so the mode setup is skipped.
        if (currentUser != null) {
            ModeUtils.onLoginSetup(currentUser, customerSession, courierSession);
        }
    }

    public Delivery getActiveDelivery() {
        User user = getCurrentUser();
        if (user != null) {
            // The user's mode picks which sub-session holds the active delivery; any other mode,
            // or no user at all, gives null.
            switch (user.getUserMode()) {
                case CUSTOMER:
                    return currentCustomerSession().getActiveDelivery();
                case COURIER:
                    return currentCourierSession().getActiveDelivery();
                default:
                    break;
            }
        }
        return null;
    }
}
