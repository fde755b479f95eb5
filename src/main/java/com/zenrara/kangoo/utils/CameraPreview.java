/*
 * Wraps a camera handed in by the owner in a SurfaceView that registers itself as its own holder
 * callback. Only surface creation does any work: it binds the holder to the camera and starts the
 * preview, while size changes and destruction are ignored.
 */
package com.zenrara.kangoo.utils;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the camera's preview and starts it once its surface exists. Stopping, restarting and
 * releasing the camera are left to the owner.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String LOG_TAG = CameraPreview.class.getSimpleName();

    private final Camera mCamera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null camera, which CameraUtils.getCameraInstance returns when it cannot open one,
        // leaves the view blank instead of throwing.
        if (mCamera == null) {
            LogsUtil.w(LOG_TAG, "surfaceCreated(): no camera");
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            LogsUtil.e(LOG_TAG, "Unable to start the preview", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
