package com.zenrara.kangoo.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.application.ApplicationSession;

/**
 * Thin wrapper over android.util.Log, safe from any thread and before init.
 */
public class LogsUtil {

    private static final String LOG_TAG = LogsUtil.class.getSimpleName();

    /**
     * Every level is written until init runs; after it, debug and verbose only in debuggable builds.
     */
    private static volatile boolean sVerbose = true;

    public static void init(Context context) {
        sVerbose = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Hands the current user's id and email to the crash reporter, or clears them when nobody is
     * logged in. The reporter only runs in release builds (see KangooApplication).
     */
    public static void resetUserInfo() {
        ApplicationSession session = ApplicationSession.currentSession();
        User user = session == null ? null : session.getCurrentUser();
        String userId = user == null || user.getUserId() == null ? "" : user.getUserId();
        String email = user == null || user.getEmail() == null ? "" : user.getEmail();
        i(LOG_TAG, "resetUserInfo(): " + (user == null ? "no user" : "user " + userId));

        if (!Configuration.isDebug()) {
            Crashlytics.setUserIdentifier(userId);
            Crashlytics.setUserEmail(email);
        }
    }

    public static void v(String tag, String msg) {
        if (sVerbose) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (sVerbose) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
