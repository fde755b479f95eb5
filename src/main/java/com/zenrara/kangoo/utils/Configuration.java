package com.zenrara.kangoo.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.cloudinary.Cloudinary;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide settings. The keys below are placeholders; the real ones are not kept in the code.
 */
public class Configuration {

    /**
     * System property that turns the mock location mode (MockLocationManager's asset routes) on.
     */
    private static final String MOCK_LOCATION_PROPERTY = "kangoo.mock_location";

    private static final String PUBNUB_PUBLISH_KEY = "pub-c-kangoo-placeholder";
    private static final String PUBNUB_SUBSCRIBE_KEY = "sub-c-kangoo-placeholder";

    private static final String STRIPE_PUBLISHABLE_KEY = "pk_test_kangoo_placeholder";

    private static final String CLOUDINARY_CLOUD_NAME = "kangoo-placeholder";
    /**
     * System property that sends Cloudinary's API calls to another host, e.g. http://127.0.0.1:8089
     */
    private static final String CLOUDINARY_UPLOAD_PREFIX_PROPERTY = "kangoo.cloudinary.upload_prefix";

    /**
     * Read from static initializers before setDebug runs, so it starts with the release value.
     */
    private static volatile boolean sDebug = false;

    /**
     * Takes the debug flag from the app's debuggable flag.
     */
    public static void setDebug(Context context) {
        sDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static boolean isMockLocationEnabled() {
        return Boolean.getBoolean(MOCK_LOCATION_PROPERTY);
    }

    public static String getPubNubPublishKey() {
        return PUBNUB_PUBLISH_KEY;
    }

    public static String getPubNubSubscribeKey() {
        return PUBNUB_SUBSCRIBE_KEY;
    }

    public static String getStripePublishableKey() {
        return STRIPE_PUBLISHABLE_KEY;
    }

    /**
     * Uploads are signed with the api key and signature the server hands out, so only the cloud
     * name is configured here. Image urls stay plain http (secure is off).
     */
    public static Cloudinary getCloudinaryObject() {
        Map<String, String> config = new HashMap<>();
        config.put("cloud_name", CLOUDINARY_CLOUD_NAME);
        String uploadPrefix = System.getProperty(CLOUDINARY_UPLOAD_PREFIX_PROPERTY);
        if (!StringUtils.isStringEmpty(uploadPrefix)) {
            config.put("upload_prefix", uploadPrefix);
        }
        return new Cloudinary(config);
    }
}
