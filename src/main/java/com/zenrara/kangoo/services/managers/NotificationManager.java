/*
 * Lazily creates one shared instance that owns its own HandlerThread, so messages sent to its
 * handler run off the main thread, one at a time, in arrival order. handleMessage turns msg.what
 * into a HandlerMessage by position, logs it, and switches on it. Any exception, including one for
 * an unknown code, is logged and swallowed so the thread keeps running.
 */
package com.zenrara.kangoo.services.managers;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.zenrara.kangoo.KangooApplication;
import com.zenrara.kangoo.utils.LogsUtil;

public class NotificationManager {
    private static final String LOG_TAG = NotificationManager.class.getSimpleName();

    /**
     * Created on the first getInstance call and never reset here, so the thread started in the
     * constructor stays alive for the rest of the process.
     */
    private static NotificationManager sInstance;
    private Context mContext = KangooApplication.getApp();
    private NotificationManagerHandler mHandler;

    private NotificationManager() {

        HandlerThread handlerThread = new HandlerThread(LOG_TAG + " Thread");
        // The thread must be started first: getLooper waits until the started thread has prepared
        // its looper, and returns null if the thread was never started.
        handlerThread.start();
        mHandler = new NotificationManagerHandler(handlerThread.getLooper());
    }


    public static NotificationManager getInstance() {
        // Every call after the first returns the same instance.
        if (sInstance == null) {
            sInstance = new NotificationManager();
        }

        return sInstance;
    }

    private class NotificationManagerHandler extends Handler {
        NotificationManagerHandler(Looper myLooper) {
            super(myLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // Codes map to enum positions, so 0 gives SIGNUP; a negative code, or one at or
                // past values().length, throws, and the catch below logs it.
                HandlerMessage message = HandlerMessage.valueOf(msg.what);
                LogsUtil.d(LOG_TAG, "handleMessage(): Message received: " + message);
                switch (message) {
                    case SIGNUP:
                        break;

                }
            } catch (Throwable ex) {
                // Catching Throwable keeps one bad message from ending the handler thread's loop.
                LogsUtil.e(LOG_TAG, "handleMessage(): call " + msg.what + " unexpected exception: ", ex);

            }
        }
    }

    enum HandlerMessage {
        SIGNUP;
        private static HandlerMessage valueOf(int messageCode) {
            // With one constant, only code 0 passes this check.
            if (messageCode < 0 || messageCode >= HandlerMessage.values().length) {
                LogsUtil.e(LOG_TAG, "HandlerMessage.valueOf: unrecognized message: " + messageCode);
                throw new IllegalArgumentException();
            }

            return HandlerMessage.values()[messageCode];
        }
    }
}
