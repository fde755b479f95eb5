/*
 * Drives a courier's accepted delivery through MainActivity under Robolectric, with sServer as the
 * backend that both the app and the tests call. Most tests start from acceptedDelivery. It signs a
 * courier up, gets a car approved, goes online, has a new customer request a delivery and accepts
 * it from the pushed candidate row. It also records the Job in mJob so that the @After hook can
 * take that courier offline. The tests then press the home button, the drop-off screens and the
 * review fragment, and check both the views and what sServer returns, polling with waitFor because
 * the app answers asynchronously. Two nested classes change the environment per test through
 * @Config: a camera shadow that returns a real JPEG, and an application that turns on mock
 * location mode.
 */
package com.zenrara.kangoo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.zenrara.kangoo.activities.MainActivity;
import com.zenrara.kangoo.fragments.CourierReviewFragment;
import com.zenrara.kangoo.fragments.HomeFragment;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.application.ApplicationSession;
import com.zenrara.kangoo.models.data.DeliveryMode;
import com.zenrara.kangoo.models.data.Event;
import com.zenrara.kangoo.sensor.KangooLocationManager;
import com.zenrara.kangoo.sensor.MockLocationManager;
import com.zenrara.kangoo.services.CourierStatusUpdateWithLocationService;
import com.zenrara.kangoo.services.KangooServiceManager;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.services.gcm.MyGcmListenerService;
import com.zenrara.kangoo.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

import me.philio.pinentry.PinEntryView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The courier's side of a delivery after accepting it: pickup, drop-off by photo or release code,
 * the review screen, a cancellation by the customer, and the mock location mode.
 */
public class CourierDeliveryJobsTest extends KangooTestCase {

    /**
     * mockLocationModePlaysTheRoutes waits for fixes within 1e-6 degrees of these points, so they
     * have to match the ends of the routes MockLocationManager plays. Drop-off lies north of
     * pickup, which is why fixes are checked to fall between the two latitudes.
     */
    private static final double PICKUP_LAT = 39.010982, PICKUP_LNG = -77.490948;
    private static final double DROPOFF_LAT = 39.018450, DROPOFF_LNG = -77.478300;
    /**
     * Built once from a blank 8x8 image. JpegCamera hands these bytes to the app, and the photo
     * test compares the uploaded picture with them byte for byte.
     */
    private static final byte[] JPEG = jpeg();

    /** A courier in the app with an accepted delivery, and the customer who requested it. */
    private static final class Job {
        /**
         * Kept so a test can pause the activity and hand it a new intent, as deliverStartedIntent
         * does.
         */
        ActivityController<MainActivity> controller;
        MainActivity activity;
        String courier;
        String customer;
        String deliveryId;
        /**
         * Set only for codeRelease requests and null for pictureDropOff jobs.
         */
        String releaseCode;
    }

    private Job mJob;

    /** A courier left online would be offered the next tests' requests. */
    @After
    public void courierGoesOffline() {
        if (mJob != null) {
            // Calls sServer directly, so taking the courier offline does not depend on what state
            // the activity was left in.
            sServer.call(mJob.courier, "PUT", "/api/users/me/status", json("online", false));
        }
    }

    @Test
    public void courierMarksThePickupDone() throws Exception {
        Job job = acceptedDelivery("pictureDropOff");
        assertEquals(text(R.string.enroute_to_pickup), viewText(job.activity, R.id.home_messageTextView));

        pickUp(job);

        assertEquals(text(R.string.enroute_to_drop_off), viewText(job.activity, R.id.home_messageTextView));
        // The courier's current delivery; its channel name is used below.
        JsonObject delivery = sServer.call(job.courier, "GET", "/api/deliveries/current", null).getAsJsonObject();
        assertTrue(delivery.getAsJsonObject("pickup").get("completed").getAsBoolean());

        // A payment message that the delivery's channel carries as a JSON string reaches the courier.
        String payment = json("type", "payment_complete", "data", json("amount", 4321).toString()).toString();
        // The publish goes to sServer over plain HTTP rather than through the app. The test then
        // only waits for the app to record the amount.
        new URL("http://127.0.0.1:" + sServer.port() + "/publish/k/k/0/" + delivery.get("channel").getAsString()
                + "/0/" + URLEncoder.encode(new JsonPrimitive(payment).toString(), "UTF-8")).openStream().close();
        waitFor("the payment", () -> KangooApplication.getApp().getLastCourierAmount() == 4321);
    }

    @Test
    @Config(shadows = JpegCamera.class)
    public void courierDropsOffWithAPhoto() throws Exception {
        Job job = acceptedDelivery("pictureDropOff");
        pickUp(job);
        // In the drop-off state the same home button opens the drop-off screen, which for
        // pictureDropOff is the camera.
        job.activity.findViewById(R.id.set_pickup_locationButton).performClick();
        waitFor("camera screen", () -> job.activity.findViewById(R.id.capture_button) != null);

        // With JpegCamera installed, the capture hands the app the JPEG bytes at once.
        job.activity.findViewById(R.id.capture_button).performClick();
        waitFor("complete button", () -> job.activity.findViewById(R.id.complete_delivery_button).getVisibility() == View.VISIBLE);
        // Without a network the upload's signature request fails: the courier is told, and can try again.
        ConnectivityManager connectivityManager = (ConnectivityManager) job.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the same network can be restored after the failed attempt.
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        ShadowConnectivityManager connectivity = shadowOf(connectivityManager);
        connectivity.setActiveNetworkInfo(null);
        job.activity.findViewById(R.id.complete_delivery_button).performClick();
        // dialogMessage gives an empty string until an alert exists, so this condition just stays
        // false until then.
        waitFor("upload error", () -> dialogMessage().startsWith("Error: "));
        connectivity.setActiveNetworkInfo(network);
        job.activity.findViewById(R.id.complete_delivery_button).performClick();

        waitFor("review screen", () -> job.activity.findViewById(R.id.paid_amount_text_view) != null);
        // The drop-off screen has closed and released the camera.
        assertTrue(JpegCamera.sLastUsed.isReleased());
        // Fetched as the customer, so this checks what the customer side sees of the finished
        // request.
        JsonObject delivery = sServer.call(job.customer, "GET", "/api/requests/" + job.deliveryId, null).getAsJsonObject();
        assertArrayEquals(JPEG, new URL(delivery.get("dropoffPicture").getAsString()).openStream().readAllBytes());
        waitForTheAmountPaid(job);
        // After the drop-off the session's user is in offline delivery mode.
        assertEquals(DeliveryMode.OFFLINE, ApplicationSession.currentSession().getCurrentUser().getDeliveryMode());
    }

    @Test
    public void courierDropsOffWithTheReleaseCode() {
        Job job = acceptedDelivery("codeRelease");
        pickUp(job);
        job.activity.findViewById(R.id.set_pickup_locationButton).performClick();
        waitFor("code screen", () -> job.activity.findViewById(R.id.pin_entry_simple) != null);
        PinEntryView pin = (PinEntryView) job.activity.findViewById(R.id.pin_entry_simple);

        // Picks a code certain to differ from the real one: 1111 when the release code is 0000,
        // otherwise 0000.
        pin.setText("0000".equals(job.releaseCode) ? "1111" : "0000");
        job.activity.findViewById(R.id.doneButton).performClick();
        waitFor("refusal", () -> dialogMessage().contains("release code is not correct"));
        // A refusal that arrives after the courier has gone back only closes the progress dialog
        // (the stand-in answers once the screen has gone).
        Dialog progress = sendAndGoBack(job.activity, job.activity.findViewById(R.id.doneButton));
        waitFor("progress dialog closed", () -> !progress.isShowing());
        job.activity.findViewById(R.id.set_pickup_locationButton).performClick();
        waitFor("code screen again", () -> job.activity.findViewById(R.id.pin_entry_simple) != null);
        // The code screen was rebuilt, so the PinEntryView is looked up again; the earlier
        // reference belongs to the closed screen.
        pin = (PinEntryView) job.activity.findViewById(R.id.pin_entry_simple);

        pin.setText(job.releaseCode);
        job.activity.findViewById(R.id.doneButton).performClick();
        // Success shows the codes-match text in the message view. The doneButton on this screen
        // then leads to the review.
        waitFor("success screen", () -> text(R.string.codes_match).equals(viewText(job.activity, R.id.do_not_release_the_package_yet_text_view)));
        JsonObject delivery = sServer.call(job.customer, "GET", "/api/requests/" + job.deliveryId, null).getAsJsonObject();
        assertTrue(delivery.getAsJsonObject("dropoff").get("completed").getAsBoolean());
        // The payment reaches the app before the courier opens the review.
        waitFor("payment", () -> KangooApplication.getApp().getLastCourierAmount() == delivery.get("total").getAsInt());
        job.activity.findViewById(R.id.doneButton).performClick();
        waitFor("review screen", () -> job.activity.findViewById(R.id.paid_amount_text_view) != null);
        waitForTheAmountPaid(job);
    }

    @Test
    public void courierReviewShowsTheAmountAndLeadsHome() throws Exception {
        // Builds the review fragment from hand-made arguments instead of finishing a delivery, so
        // only its display and navigation are exercised.
        signUpAndLogIn("Rex");
        MainActivity activity = startMain().get();
        Bundle args = new Bundle();
        args.putParcelable(CourierReviewFragment.ORIGIN_KEY, new LatLng(PICKUP_LAT, PICKUP_LNG));
        args.putParcelable(CourierReviewFragment.DESTINATION_KEY, new LatLng(DROPOFF_LAT, DROPOFF_LNG));
        // 1234 is shown as $12.34.
        args.putInt(CourierReviewFragment.AMOUNT_PAID_KEY, 1234);
        activity.addFragmentToBackStack(new CourierReviewFragment(), args);
        waitFor("amount", () -> "$12.34".equals(viewText(activity, R.id.paid_amount_text_view)));

        // The bus the screens register on (the app's own one in production; see KangooTestCase).
        EventBus.getDefault().post(Event.eventbuilder(new JSONObject()
                .put("type", "payment_complete").put("data", "{\"amount\":1500}")));
        // The event carries 1500 inside its data string, shown as $15.00, which replaces the
        // amount from the arguments.
        assertEquals("$15.00", viewText(activity, R.id.paid_amount_text_view));

        activity.findViewById(R.id.doneButton).performClick();
        waitFor("home", () -> activity.findViewById(R.id.paid_amount_text_view) == null);
        // Done pops the fragment and starts a home intent whose refresh flag must be set.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.getBooleanExtra(HomeFragment.REFRESH_HOME_FRAGMENT_REQUEST, false));

        // A copy of the original arguments, so the second fragment shows 1234 again and not the
        // 1500 from the event.
        activity.addFragmentToBackStack(new CourierReviewFragment(), new Bundle(args));
        waitFor("review again", () -> "$12.34".equals(viewText(activity, R.id.paid_amount_text_view)));
    }

    @Test
    public void courierIsToldTheCustomerCancelled() {
        Job job = acceptedDelivery("pictureDropOff");

        // The customer cancels through sServer, so the app first learns of it when the pickup tap
        // fails and later from the push.
        sServer.call(job.customer, "DELETE", "/api/deliveries/current", null);
        job.activity.findViewById(R.id.set_pickup_locationButton).performClick();
        waitFor("pickup refused", () -> "Error, please try again".equals(ShadowToast.getTextOfLatestToast()));
        List<JsonObject> pushes = sServer.pushesFor(job.courier);
        // The newest push for this courier is handed to the app, and the activity intent it starts
        // is brought to MainActivity.
        push(pushes.get(pushes.size() - 1));
        deliverStartedIntent(job);

        waitFor("cancel notice", () -> text(R.string.delivery_cancelled).equals(dialogMessage()));
        // Reading go online means the app put the courier back offline after the notice.
        waitFor("offline home", () -> text(R.string.go_online).equals(viewText(job.activity, R.id.set_pickup_locationButton)));
    }

    @Test
    @Config(application = MockLocationApp.class)
    public void mockLocationModePlaysTheRoutes() {
        // The finally clears the property that MockLocationApp sets, so later tests in the same
        // JVM start the app without mock location.
        try {
            KangooLocationManager manager = KangooApplication.getApp().getKangooLocationManager();
            // MockLocationApp set the property before KangooApplication.onCreate, and the manager
            // the app built is expected to be the mock one.
            assertTrue(manager instanceof MockLocationManager);
            // Copy-on-write lists let isAt iterate over fixes while the listener keeps adding to
            // them.
            List<Location> fixes = new CopyOnWriteArrayList<>();
            manager.addListener(fixes::add);

            waitFor("arrival at the pickup", () -> isAt(fixes, PICKUP_LAT, PICKUP_LNG));
            // A listener added once the route has played is still told where the courier stands.
            List<Location> late = new CopyOnWriteArrayList<>();
            manager.addListener(late::add);
            waitFor("a fix after the route", () -> !late.isEmpty());
            assertTrue(isAt(late, PICKUP_LAT, PICKUP_LNG));

            ((MockLocationManager) manager).loadDestinationLocation();
            // Taken before the fixes are cleared, so the elapsed time covers the whole second
            // route.
            long start = System.currentTimeMillis();
            fixes.clear();
            waitFor("arrival at the drop-off", () -> isAt(fixes, DROPOFF_LAT, DROPOFF_LNG));
            // Eight points, one a second: the last comes seven seconds after the first.
            assertTrue(System.currentTimeMillis() - start > 6500);
            for (Location fix : fixes) {
                // Every fix on the way lies between the pickup and drop-off latitudes.
                assertTrue(fix.getLatitude() >= PICKUP_LAT && fix.getLatitude() <= DROPOFF_LAT);
            }
            manager.disconnect();
            // Connecting again after a disconnect, as on a pause and resume, plays the next route.
            fixes.clear();
            manager.connect();
            waitFor("arrival at the pickup again", () -> isAt(fixes, PICKUP_LAT, PICKUP_LNG));
            manager.disconnect();
        } finally {
            System.clearProperty("kangoo.mock_location");
        }
    }

    //===========================================================
    // Helpers
    //===========================================================

    /**
     * Signs a courier up in the app, has the stand-in approve a car, switches to courier mode and
     * goes online through the home screen; a customer then requests a courier, the push reaches
     * the app as MyGcmListenerService hands it on, and the courier accepts on the candidate row.
     */
    private Job acceptedDelivery(String deliveryType) {
        // Recorded in mJob before any step can fail, so a setup that aborts still has its courier
        // taken offline.
        Job job = new Job();
        mJob = job;
        User courier = signUpAndLogIn("Cora");
        job.courier = courier.getEmail();
        // The application is filed on sServer directly. The status refresh below then brings the
        // approval into the User.
        sServer.call(job.courier, "POST", "/api/users/me/applications", json("vehicleType", "car"));
        AtomicBoolean refreshed = new AtomicBoolean();
        // The refresh answers through a TaskHandler. The flag lets waitFor block until onSuccess
        // has run.
        KangooServiceManager.getInstance().getOnBoardIQStatus(courier, new TaskHandler<User>() {
            @Override
            public void onSuccess(User result) {
                refreshed.set(true);
            }

            @Override
            public void onFailure(Throwable errorMessage) {
                throw new AssertionError(errorMessage);
            }
        });
        waitFor("courier approval", refreshed::get);
        // Persists the refreshed User before the home screen is built.
        courier.save();

        Application app = RuntimeEnvironment.getApplication();
        // Gives the device GPS before the courier tries to go online.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        job.controller = startMain();
        job.activity = job.controller.get();
        waitFor("home", () -> job.activity.findViewById(R.id.set_pickup_locationButton) != null);
        // The menu item switches the home screen to courier mode, which shows the go-online label.
        shadowOf(job.activity).clickMenuItem(R.id.action_switch_mode);
        waitFor("go-online button", () -> text(R.string.go_online).equals(viewText(job.activity, R.id.set_pickup_locationButton)));
        job.activity.findViewById(R.id.set_pickup_locationButton).performClick();
        String statusService = CourierStatusUpdateWithLocationService.class.getName();
        // Robolectric records service starts instead of running them. Seeing the status service
        // start shows the go-online tap went through. Each poll removes one entry from the queue,
        // so earlier service starts are dropped on the way.
        waitFor("courier online", () -> {
            Intent started = shadowOf(app).getNextStartedService();
            return started != null && statusService.equals(started.getComponent().getClassName());
        });
        // The courier's first fix, as the status service records and sends it; a pickup point of
        // this test's own keeps couriers left online by other tests farther away.
        double pickupLat = PICKUP_LAT - (System.nanoTime() % 1000) / 1e5;
        // No real fix arrives in the test, so the session's last position is set by hand. The PUT
        // then puts the courier online at the same point on sServer.
        ApplicationSession.currentSession().currentCourierSession().setLastLatLng(new LatLng(pickupLat, PICKUP_LNG));
        sServer.call(job.courier, "PUT", "/api/users/me/location", json("online", true, "vehicleType", "car",
                "latitude", pickupLat, "longitude", PICKUP_LNG));

        // A new customer account on each call, made unique with nanoTime.
        job.customer = "cust" + System.nanoTime() + "@example.com";
        sServer.call(null, "POST", "/api/users", json("name", "Carl", "surname", "Customer", "email", job.customer, "password", "secret1"));
        addCard(job.customer);
        // The pickup is the courier's own point, so sServer offers this request to this courier.
        JsonObject request = sServer.call(job.customer, "POST", "/api/requests", json("delivery_type", deliveryType,
                "package_size", "s", "origin_lat", pickupLat, "origin_lng", PICKUP_LNG, "origin_address", "1 Pickup Road",
                "destination_lat", DROPOFF_LAT, "destination_lng", DROPOFF_LNG,
                "destination_address", "9 Dropoff Lane, Ashburn", "recipient_name", "Rita")).getAsJsonObject();
        job.deliveryId = request.get("_id").getAsString();
        if ("codeRelease".equals(deliveryType)) {
            job.releaseCode = request.get("releaseCode").getAsString();
        }

        List<JsonObject> pushes = sServer.pushesFor(job.courier);
        // Hands the newest push for this courier to the app, then brings the started intent to
        // MainActivity so the candidate row appears.
        push(pushes.get(pushes.size() - 1));
        deliverStartedIntent(job);
        waitFor("candidate row", () -> job.activity.findViewById(R.id.home_acceptButton) != null);
        job.activity.findViewById(R.id.home_acceptButton).performClick();
        // Both the pickup label and the message view have to be present before the job is
        // returned.
        waitFor("pickup row", () -> text(R.string.pickup_completed_caps).equals(viewText(job.activity, R.id.set_pickup_locationButton))
                && job.activity.findViewById(R.id.home_messageTextView) != null);
        return job;
    }

    private static ActivityController<MainActivity> startMain() {
        // setup takes the activity through create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Hands a push message to the app's GCM listener, as Play services would. */
    private static void push(JsonObject message) {
        Bundle data = new Bundle();
        for (Map.Entry<String, JsonElement> entry : message.entrySet()) {
            // Every value is read as a string, so push fields must be JSON primitives; Gson's
            // getAsString throws on a nested object or array.
            data.putString(entry.getKey(), entry.getValue().getAsString());
        }
        // A new service is built and created for each push, and onMessageReceived is called on it
        // directly.
        Robolectric.buildService(MyGcmListenerService.class).create().get().onMessageReceived("sender", data);
    }

    /** Brings the last activity intent the app started to the running MainActivity. */
    private static void deliverStartedIntent(Job job) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails unless the recorded intent targets MainActivity.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Pause, newIntent and resume follow the order Android uses to give a running activity a
        // new intent.
        job.controller.pause().newIntent(intent).resume();
    }

    /** The review shows the amount that the customer's card was charged. */
    private static void waitForTheAmountPaid(Job job) {
        // The total charged is read from the customer's request, then waitFor expects the review
        // to show it formatted by Utils.getAmountString.
        int total = sServer.call(job.customer, "GET", "/api/requests/" + job.deliveryId, null).getAsJsonObject().get("total").getAsInt();
        waitFor("amount paid", () -> Utils.getAmountString(total).equals(viewText(job.activity, R.id.paid_amount_text_view)));
    }

    /** Marks the pickup done on the home screen's button and waits for the drop-off state. */
    private static void pickUp(Job job) {
        job.activity.findViewById(R.id.set_pickup_locationButton).performClick();
        // The drop-off label on the same button marks the move out of the pickup state.
        waitFor("drop-off button", () -> text(R.string.dropoff_completed).equals(viewText(job.activity, R.id.set_pickup_locationButton)));
    }

    private static boolean isAt(List<Location> fixes, double lat, double lng) {
        for (Location fix : fixes) {
            // A tolerance of 1e-6 degrees for comparing double fixes with the constants. An empty
            // list gives false.
            if (Math.abs(fix.getLatitude() - lat) < 1e-6 && Math.abs(fix.getLongitude() - lng) < 1e-6) {
                return true;
            }
        }
        return false;
    }

    private static String viewText(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Null when the view is absent, so callers that call equals on a resource string get false
        // instead of an exception.
        return view == null ? null : ((TextView) view).getText().toString();
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // An empty string when no alert dialog has been shown.
        return dialog == null ? "" : shadowOf(dialog).getMessage().toString();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Encodes with ImageIO's JPEG writer into memory.
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return out.toByteArray();
    }

    /** Robolectric's camera, whose pictures are empty, taking a real (small) JPEG instead. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Static so the test can reach the shadow after the drop-off screen has closed and check
         * that its camera was released.
         */
        static JpegCamera sLastUsed;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            sLastUsed = this;
            // Only the jpeg callback is called, with the fixed bytes; the shutter and raw
            // callbacks are ignored.
            jpeg.onPictureTaken(JPEG, null);
        }
    }

    /** The app as started with -Dkangoo.mock_location=true. */
    public static class MockLocationApp extends KangooApplication {
        @Override
        public void onCreate() {
            // Set before super.onCreate, which builds the location manager.
            // mockLocationModePlaysTheRoutes clears the property again.
            System.setProperty("kangoo.mock_location", "true");
            super.onCreate();
        }
    }
}
