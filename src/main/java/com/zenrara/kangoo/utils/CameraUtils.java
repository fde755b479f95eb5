package com.zenrara.kangoo.utils;

import android.content.Context;
import android.hardware.Camera;
import android.os.Environment;

import com.zenrara.kangoo.KangooApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraUtils {

    private static final String LOG_TAG = CameraUtils.class.getSimpleName();

    public static final int MEDIA_TYPE_IMAGE = 1;

    /**
     * Opens the first back-facing camera; null when there is none or it is in use.
     */
    public static Camera getCameraInstance() {
        try {
            return Camera.open();
        } catch (RuntimeException e) {
            LogsUtil.e(LOG_TAG, "Unable to open the camera", e);
            return null;
        }
    }

    /**
     * A new timestamped file in the app's external pictures folder, e.g. IMG_20160321_141503.jpg.
     * Null for another type or when the folder is not available.
     */
    public static File getOutputMediaFile(int type) {
        if (type != MEDIA_TYPE_IMAGE) {
            LogsUtil.w(LOG_TAG, "Unsupported media type " + type);
            return null;
        }
        Context context = KangooApplication.getApp();
        File mediaDir = context == null ? null : context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (mediaDir == null || (!mediaDir.exists() && !mediaDir.mkdirs())) {
            LogsUtil.w(LOG_TAG, "No folder for pictures");
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return new File(mediaDir, "IMG_" + timeStamp + ".jpg");
    }
}
