package com.zenrara.kangoo.services.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.application.ApplicationSession;
import com.zenrara.kangoo.services.KangooServiceManager;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.LogsUtil;

import java.io.IOException;

/**
 * Gets this device's GCM token and registers it with the server for the logged-in user. The
 * outcome is kept under QuickstartPreferences.SENT_TOKEN_TO_SERVER and announced with a local
 * REGISTRATION_COMPLETE broadcast.
 */
public class RegistrationIntentService extends IntentService {

    private static final String LOG_TAG = RegistrationIntentService.class.getSimpleName();

    /**
     * Placeholder GCM sender id (the project number); the real one is not kept in the code.
     */
    private static final String GCM_SENDER_ID = "000000000000";

    public RegistrationIntentService() {
        super(RegistrationIntentService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogsUtil.i(LOG_TAG, "onHandleIntent()");
        // The server's answer arrives after this method returns, so it is handled with the
        // application context.
        final Context context = getApplicationContext();

        ApplicationSession session = ApplicationSession.currentSession();
        User user = session == null ? null : session.getCurrentUser();
        if (user == null) {
            LogsUtil.w(LOG_TAG, "No logged-in user, device not registered");
            onRegistrationDone(context, false);
            return;
        }

        String token;
        try {
            token = InstanceID.getInstance(this).getToken(GCM_SENDER_ID,
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
        } catch (IOException e) {
            LogsUtil.e(LOG_TAG, "Unable to get the device token", e);
            onRegistrationDone(context, false);
            return;
        }

        KangooServiceManager.getInstance().associateDeviceWithAccount(user, token, new TaskHandler<User>() {
            @Override
            public void onSuccess(User result) {
                LogsUtil.i(LOG_TAG, "Device registered");
                onRegistrationDone(context, true);
            }

            @Override
            public void onFailure(Throwable error) {
                LogsUtil.e(LOG_TAG, "Device registration failed", error);
                onRegistrationDone(context, false);
            }
        });
    }

    private static void onRegistrationDone(Context context, boolean sentToServer) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, sentToServer)
                .apply();
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent(QuickstartPreferences.REGISTRATION_COMPLETE));
    }
}
