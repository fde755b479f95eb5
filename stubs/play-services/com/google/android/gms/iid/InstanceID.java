// Stand-in for Google Play services' InstanceID (iid is not served here): the instance id and
// each (sender, scope) token are random the first time and then kept in SharedPreferences, so
// they are stable for the install.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

public final class InstanceID {
    private static final String PREFS_NAME = "com.google.android.gms.iid.stand-in";
    private static final String ID_KEY = "id";

    private static InstanceID sInstance;

    private final SharedPreferences mPrefs;

    private InstanceID(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized InstanceID getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new InstanceID(context);
        }
        return sInstance;
    }

    public String getId() {
        return getOrCreate(ID_KEY, 8);
    }

    public String getToken(String authorizedEntity, String scope) throws IOException {
        return getToken(authorizedEntity, scope, null);
    }

    /**
     * Tokens are made on the device and kept, not fetched from Google's servers as in Play
     * services, so the only IOException is for a missing sender.
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (authorizedEntity == null || authorizedEntity.length() == 0) {
            throw new IOException("INVALID_PARAMETERS");
        }
        return getId() + ":" + getOrCreate("token|" + authorizedEntity + "|" + scope, 96);
    }

    private synchronized String getOrCreate(String key, int bytes) {
        String value = mPrefs.getString(key, null);
        if (value == null) {
            byte[] random = new byte[bytes];
            new SecureRandom().nextBytes(random);
            value = Base64.encodeToString(random, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            mPrefs.edit().putString(key, value).apply();
        }
        return value;
    }
}
