// Stand-in for the Facebook SDK's FacebookSdk (sign-in service not rebuilt): only records that
// sdkInitialize ran, which LoginManager.getInstance checks as the SDK does.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static volatile boolean sInitialized;

    private FacebookSdk() {}

    public static void sdkInitialize(Context applicationContext) {
        if (applicationContext == null) {
            throw new IllegalArgumentException("applicationContext must not be null");
        }
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
