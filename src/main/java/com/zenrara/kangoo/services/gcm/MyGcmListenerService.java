/*
 * Handles incoming push messages for a logged-in courier and routes them by delivery mode. For an
 * online courier, the bundle is posted on the event bus as a CourierDeliveryRequestEvent. It then
 * opens the main activity when an activity is visible, or shows a notification when none is. For a
 * courier who is not online, a cancellation alert switches the courier offline and opens the main
 * activity with flags to refresh and show the cancel notice; any other alert becomes a
 * notification. Messages with no session, no user or a non-courier user are dropped.
 */
package com.zenrara.kangoo.services.gcm;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.zenrara.kangoo.KangooApplication;
import com.zenrara.kangoo.eventbus.models.CourierDeliveryRequestEvent;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.application.ApplicationSession;
import com.zenrara.kangoo.models.application.CourierSession;
import com.zenrara.kangoo.models.data.DeliveryMode;
import com.zenrara.kangoo.models.data.UserMode;
import com.zenrara.kangoo.utils.LogsUtil;
import com.zenrara.kangoo.utils.Utils;

import org.greenrobot.eventbus.EventBus;

public class MyGcmListenerService extends GcmListenerService
{
    public static final String ALERT_KEY = "alert";
    public static final String COLLAPSE_KEY = "collapse_key";
    public static final String DELIVERY_KEY = "delivery";
    public static final String OFFER_KEY = "offer";
    public static final String EXPIRES_ON_KEY = "expiresOn";
    /**
     * Request code passed with every notification built in this class.
     */
    public static final int ALERT_REQUEST_CODE = 10011;
    private static final String TAG = "MyGcmListenerService";

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data)
    {

	    // May be null when the bundle has no alert entry; the comparison below calls equals on the
	    // constant, so a null alert falls through to the notification branch.
	    String alert = data.getString(ALERT_KEY);
        LogsUtil.d(TAG, "From: " + from);
        LogsUtil.d(TAG, "Message: " + alert);

	    final ApplicationSession session = ApplicationSession.currentSession();
        if (session != null)
        {
            User user = session.getCurrentUser();
            if ((user != null) && (user.getUserMode() == UserMode.COURIER))
            {
                if(user.getDeliveryMode() == DeliveryMode.ONLINE)
                {
                    postGCMMessage(data);

	                if (KangooApplication.getApp().isActivityVisible())
	                {
		                startActivity(Utils.getMainActivityIntent(this, data));
	                }
	                else
	                {
		                Utils.sendGCMNotification(this, data, ALERT_REQUEST_CODE);
	                }
                }
                else if("The delivery was cancelled by the customer.".equals(alert))
                {
                    Bundle bundle = new Bundle();
                    // Marks the courier offline on both the user object and the courier session
                    // before the main activity is started.
                    user.setDeliveryMode("offline");
                    CourierSession.currentCourierSession().goOffline();
	                bundle.putBoolean("refresh_home_fragment", true);
	                bundle.putBoolean("display_courier_cancel_request", true);
                    Intent intent = Utils.getMainActivityIntent(this, bundle);
                    getApplicationContext().startActivity(intent);
                }
	            else
                {
		            Utils.sendGCMNotification(this, data, ALERT_REQUEST_CODE);
	            }
            }
        }
    }

	private void postGCMMessage(Bundle data)
	{
		EventBus.getDefault().post(new CourierDeliveryRequestEvent(data));
	}
}
