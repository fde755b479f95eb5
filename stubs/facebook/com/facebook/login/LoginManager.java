// Stand-in for the Facebook SDK's LoginManager (no Facebook sign-in here): every login succeeds
// with a fresh random access token, handed on the main thread to the callback registered at that
// time (callers may register just after starting the login), so the app goes on to its own backend.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.security.SecureRandom;
import java.util.Collection;

public class LoginManager {

    private static final String LOG_TAG = LoginManager.class.getSimpleName();

    private static LoginManager sInstance;

    private final SecureRandom mRandom = new SecureRandom();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private FacebookCallback<LoginResult> mCallback;

    private LoginManager() {}

    public static synchronized LoginManager getInstance() {
        if (!FacebookSdk.isInitialized()) {
            throw new IllegalStateException("FacebookSdk.sdkInitialize was not called");
        }
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager,
            FacebookCallback<LoginResult> callback) {
        if (callbackManager == null) {
            throw new IllegalArgumentException("callbackManager must not be null");
        }
        mCallback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.i(LOG_TAG, "logInWithReadPermissions(" + permissions + ")");
        final AccessToken accessToken = new AccessToken(newToken());
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback == null) {
                    Log.w(LOG_TAG, "login finished with no registered callback");
                    return;
                }
                mCallback.onSuccess(new LoginResult(accessToken));
            }
        });
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        mRandom.nextBytes(bytes);
        StringBuilder token = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            token.append(String.format("%02x", b & 0xff));
        }
        return token.toString();
    }
}
