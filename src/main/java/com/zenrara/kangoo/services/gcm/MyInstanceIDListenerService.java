package com.zenrara.kangoo.services.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.zenrara.kangoo.utils.LogsUtil;

public class MyInstanceIDListenerService extends InstanceIDListenerService
{

    private static final String TAG = "MyInstanceIDListenerService";

    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onTokenRefresh()
    {
        LogsUtil.i(TAG, "onTokenRefresh()");

        // Fetch updated Instance ID token and notify our app's server of any changes (if applicable).
        Intent intent = new Intent(this, RegistrationIntentService.class);
        // This callback only starts RegistrationIntentService. That also happens when the token is
        // first generated, so every refresh triggers a new registration.
        startService(intent);
    }
}
