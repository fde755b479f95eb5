/*
 * Drives the customer's side of a delivery from start to finish. Each test signs up a courier and
 * a customer on sServer, posts a request and opens MainActivity. It then plays the courier's steps
 * through REST calls, running the main looper until the app reacts to the events pushed on the
 * request's channel. The fields hold the current test's accounts, request and home screen, so
 * openHomeWithRequest must run before acceptAsCourier, courier, id or openStartedIntent. Checks
 * cover the session's state, the views, maps, notifications and intents, and what the server
 * reports afterwards.
 */
package com.zenrara.kangoo;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.zenrara.kangoo.activities.CreateCreditCardActivity;
import com.zenrara.kangoo.activities.MainActivity;
import com.zenrara.kangoo.apiserver.PubNubService;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.application.ApplicationSession;
import com.zenrara.kangoo.models.data.DeliveryMode;
import com.zenrara.kangoo.models.data.Event;
import com.zenrara.kangoo.sensor.KangooLocationManager;
import com.zenrara.kangoo.sensor.LocationPlayServices;
import com.zenrara.kangoo.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The customer's side of a delivery that a courier (played through the API stand-in) takes: the
 * delivery events reach the app over the PubNub stand-in.
 */
public class CustomerTrackingJobsTest extends KangooTestCase {

    /**
     * Pickup and drop-off points, shared by the request body, the courier's REST steps and the
     * marker checks. Markers are matched with LatLng.equals, so the same doubles must be used on
     * both sides.
     */
    private static final double ORIGIN_LAT = 25.7617;
    private static final double ORIGIN_LNG = -80.1918;
    private static final double DESTINATION_LAT = 25.7907;
    private static final double DESTINATION_LNG = -80.1300;

    /**
     * Email of this test's courier. sServer.call uses it to act as that account, and endTheShift
     * reads it to take the courier offline.
     */
    private String mCourier;
    /**
     * The customer's email, used the same way for the customer's own server calls.
     */
    private String mCustomer;
    /**
     * The server's answer to the request POST. Its _id feeds id(), channel is what the app must
     * subscribe to, and releaseCode is compared with the screen.
     */
    private JsonObject mRequest;
    /**
     * Controller of the home screen opened by openHomeWithRequest; openStartedIntent drives its
     * lifecycle to deliver new intents.
     */
    private ActivityController<MainActivity> mController;

    /** The courier leaves, so that the next request goes to the next test's courier. */
    @After
    public void endTheShift() {
        // Null when a test never calls openHomeWithRequest, as in
        // appLocationServiceDeliversTheDevicesFix, so no status call is made then.
        if (mCourier != null) {
            sServer.call(mCourier, "PUT", "/api/users/me/status", json("online", false));
        }
    }

    @Test
    public void customerFollowsTheCourierFromAcceptToPickup() {
        // A high-density screen.
        RuntimeEnvironment.setQualifiers("xxhdpi");
        MainActivity activity = openHomeWithRequest("pictureDropOff");

        acceptAsCourier();
        View banner = activity.findViewById(R.id.courier_status_linear_layout);
        waitFor("the courier-on-the-way banner", () -> banner.getVisibility() == View.VISIBLE);
        // The route's two ends fill the map inside its padding (48dp).
        GoogleMap routeMap = homeMap(activity);
        LatLng origin = new LatLng(ORIGIN_LAT, ORIGIN_LNG);
        // Waits for a marker exactly at the origin, which shows the route is drawn before its
        // projection is read.
        waitFor("the route", () -> routeMap.getMarkers().stream().anyMatch(m -> origin.equals(m.getPosition())));
        View mapView = activity.getFragmentManager().findFragmentById(R.id.map).getView();
        double padding = activity.getResources().getDimension(R.dimen.map_padding);
        Point from = routeMap.getProjection().toScreenLocation(origin);
        Point to = routeMap.getProjection().toScreenLocation(new LatLng(DESTINATION_LAT, DESTINATION_LNG));
        // fill is the larger of the two marker spans over the padded map size. At xxhdpi, 48dp of
        // padding is 144 px, so on a 1080 px wide map a horizontal gap of 792 px gives 792 / (1080
        // - 288) = 1.0. Only one axis has to touch the padded edges when the camera fits the route
        // bounds, hence the max.
        double fill = Math.max(Math.abs(from.x - to.x) / (mapView.getWidth() - 2 * padding),
                Math.abs(from.y - to.y) / (mapView.getHeight() - 2 * padding));
        assertEquals(1.0, fill, 0.05);

        // The courier reports a new position between the two ends; the app should move the courier
        // marker there.
        courier("PUT", "/location", json("latitude", 25.7700, "longitude", -80.1800));
        LatLng courierAt = new LatLng(25.7700, -80.1800);
        GoogleMap map = homeMap(activity);
        waitFor("the courier marker at the courier's place",
                () -> map.getMarkers().stream().anyMatch(m -> courierAt.equals(m.getPosition())));

        // After pickup the app starts an intent for the home screen, which openStartedIntent hands
        // to the running activity.
        courier("POST", "/pickup", json("latitude", ORIGIN_LAT, "longitude", ORIGIN_LNG));
        openStartedIntent(activity);
        waitFor("drop-off en route", () -> deliveryMode() == DeliveryMode.DROP_OFF_ENROUTE);
        // Once the package is picked up, the cancel control is hidden.
        assertEquals("no cancelling once picked up", View.GONE,
                activity.findViewById(R.id.courier_cancel_linear_layout).getVisibility());

        // The app started anew (its session holds no delivery yet) in drop-off mode draws the
        // route to the drop-off once the delivery is restored.
        ApplicationSession.currentSession().currentCustomerSession().setActiveDelivery(null);
        // A second MainActivity, built with no delivery in the session, must restore the delivery
        // itself and, being in drop-off mode, mark the destination.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        GoogleMap restartedMap = homeMap(again);
        LatLng dropOff = new LatLng(DESTINATION_LAT, DESTINATION_LNG);
        waitFor("the drop-off marker", () -> restartedMap.getMarkers().stream().anyMatch(m -> dropOff.equals(m.getPosition())));
    }

    @Test
    public void customerCancelsTheAcceptedDelivery() {
        MainActivity activity = openHomeWithRequest("pictureDropOff");
        acceptAsCourier();
        View cancel = activity.findViewById(R.id.courier_cancel_linear_layout);
        waitFor("the cancel button", () -> cancel.getVisibility() == View.VISIBLE);

        // Tapping cancel opens a confirmation; only its positive button sends the cancellation.
        cancel.performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The customer's mode returns to OFFLINE, and the server then reports the request as
        // cancelled.
        waitFor("the customer back to idle", () -> deliveryMode() == DeliveryMode.OFFLINE);
        assertEquals("cancelled", sServer.call(mCustomer, "GET", "/api/requests/" + id(), null)
                .getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void customerSeesTheReleaseCodeWhenTheCourierIsClose() {
        MainActivity activity = openHomeWithRequest("codeRelease");
        acceptAsCourier();
        courier("POST", "/pickup", json("latitude", ORIGIN_LAT, "longitude", ORIGIN_LNG));
        // A position at the destination itself puts the courier as close as it can be. For a
        // codeRelease request, that should bring up the release-code screen.
        courier("PUT", "/location", json("latitude", DESTINATION_LAT, "longitude", DESTINATION_LNG));

        // Polls for the view rather than its visibility, since the view exists only once that
        // screen is shown.
        waitFor("the release code screen", () -> activity.findViewById(R.id.package_security_code_text_view) != null);
        TextView code = (TextView) activity.findViewById(R.id.package_security_code_text_view);
        assertEquals(mRequest.get("releaseCode").getAsString(), code.getText().toString());

        // "Send to recipient" shares the code as text.
        activity.findViewById(R.id.send_to_recipient_text_view).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Intents the app started earlier are queued ahead of the chooser, so they are drained
        // until the chooser is reached.
        while (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            chooser = shadowOf(activity).getNextStartedActivity(); // the app's earlier intents come first
        }
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text ends with a space and the code shown on screen.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + code.getText()));
    }

    @Test
    public void customerSeesTheDropOffPhotoThenTheReceipt() {
        MainActivity activity = openHomeWithRequest("pictureDropOff");
        // dropOff runs accept, pickup and drop-off in one go, so the app goes straight to the
        // drop-off screen.
        String photo = dropOff();

        waitFor("the drop-off screen", () -> activity.findViewById(R.id.done_Button) != null);
        // The name the courier signed up with in openHomeWithRequest.
        assertEquals("Carl", ((TextView) activity.findViewById(R.id.courier_nameTextView)).getText().toString());
        // Without the location permission the map keeps its my-location layer off.
        GoogleMap map = map(activity, R.id.delivery_address_map);
        waitFor("the destination marker", () -> !map.getMarkers().isEmpty());
        // No location permission is granted in this test, unlike customerRatesTheDelivery.
        assertFalse(map.isMyLocationEnabled());
        activity.findViewById(R.id.delivery_package_image_view).performClick();
        waitFor("the photo shown full size", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        // The photo URL stored on the restored delivery must be the one the courier posted.
        assertEquals(photo, ApplicationSession.currentSession().currentCustomerSession().getActiveDelivery()
                .getDeliveryCompletePhotoUrl());

        ShadowDialog.getLatestDialog().dismiss();
        activity.findViewById(R.id.done_Button).performClick();
        waitFor("the receipt", () -> activity.findViewById(R.id.rate_this_delivery_button) != null);
        // No card was added, so the paid amount shows the not-available string.
        assertEquals("nothing paid without a card", activity.getString(R.string.na),
                ((TextView) activity.findViewById(R.id.paid_amount_text_view)).getText().toString());
    }

    @Test
    public void customerRatesTheDelivery() {
        // Granted before the activity is built, so the drop-off map can turn its my-location layer
        // on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = openHomeWithRequest("pictureDropOff");
        // A card must exist before drop-off, so the receipt shows a charged total rather than the
        // not-available string.
        addCardThroughTheApp();
        dropOff();
        waitFor("the drop-off screen", () -> activity.findViewById(R.id.done_Button) != null);
        // With the permission granted, the map shows where the customer is.
        GoogleMap map = map(activity, R.id.delivery_address_map);
        waitFor("the my-location layer", map::isMyLocationEnabled);
        activity.findViewById(R.id.done_Button).performClick();
        waitFor("the receipt", () -> activity.findViewById(R.id.rate_this_delivery_button) != null);
        int total = sServer.call(mCustomer, "GET", "/api/requests/" + id(), null).getAsJsonObject().get("total").getAsInt();
        // The receipt shows the server's total, formatted by Utils.getAmountString.
        assertEquals(Utils.getAmountString(total),
                ((TextView) activity.findViewById(R.id.paid_amount_text_view)).getText().toString());

        // Picks four stars, then sends the rating.
        activity.findViewById(R.id.star_4).performClick();
        activity.findViewById(R.id.rate_this_delivery_button).performClick();

        waitFor("home again", () -> activity.findViewById(R.id.set_pickup_locationButton) != null
                && activity.findViewById(R.id.rate_this_delivery_button) == null);
        // The courier is new to this test, so its rating on the server is this single score.
        String courierId = sServer.call(mCourier, "GET", "/api/users/me", null).getAsJsonObject().get("_id").getAsString();
        assertEquals("4.0", sServer.call(mCustomer, "GET", "/api/users/" + courierId, null)
                .getAsJsonObject().get("rating").getAsString());
        // Rating ends the delivery, so the customer is back to OFFLINE.
        assertEquals(DeliveryMode.OFFLINE, deliveryMode());

        // The next delivery starts in the same run: its request screen opens.
        homeMap(activity).moveCamera(CameraUpdateFactory.newLatLng(new LatLng(ORIGIN_LAT, ORIGIN_LNG)));
        // With the camera at the origin, the pickup list must show at least one row before the
        // pickup button is used.
        waitFor("a pickup row", () -> ((RecyclerView) activity.findViewById(R.id.previous_location_recycler_view)).getChildCount() > 0);
        activity.findViewById(R.id.set_pickup_locationButton).performClick();
        waitFor("the item size screen", () -> activity.findViewById(R.id.set_item_sizeButton) != null);
        activity.findViewById(R.id.set_item_sizeButton).performClick();
        waitFor("the request screen", () -> activity.findViewById(R.id.request_a_courierButton) != null);
    }

    @Test
    public void deliveryEventsRaiseNotificationsThatOpenHome() {
        MainActivity activity = openHomeWithRequest("pictureDropOff");
        acceptAsCourier();
        // A position just north of the origin puts the courier near pickup, which the app
        // announces with a notification.
        courier("PUT", "/location", json("latitude", ORIGIN_LAT + 0.0005, "longitude", ORIGIN_LNG));

        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                activity.getSystemService(Context.NOTIFICATION_SERVICE));
        waitFor("the pickup-close notification", () -> notifications.size() > 0);
        // Only the first notification is checked; it is the one raised by the pickup-close event.
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals(activity.getString(R.string.pickup_is_close),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's PendingIntent opens MainActivity. It carries the event under the key
        // given by Event.INTENT_IDENTIFIER_KEY.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("pickup_close", opens.getStringExtra(Event.INTENT_IDENTIFIER_KEY));
        assertTrue(opens.getParcelableExtra("pickup_close") instanceof Event);
    }

    /** Issue 4: the app's own location service hands on a fix set on the device. */
    @Test
    public void appLocationServiceDeliversTheDevicesFix() {
        KangooLocationManager manager = KangooApplication.getApp().getKangooLocationManager();
        // The app's manager must be the Play Services implementation for this test to cover it.
        assertTrue(manager instanceof LocationPlayServices);
        List<Location> fixes = new ArrayList<>();
        // Collects every fix the manager hands on.
        manager.addListener(fixes::add);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(ORIGIN_LAT);
        fix.setLongitude(ORIGIN_LNG);
        fix.setTime(System.currentTimeMillis());

        // Robolectric's shadow LocationManager feeds the fix to the system service; the test
        // passes only if the fix reaches the app's listener.
        shadowOf((LocationManager) KangooApplication.getApp().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        waitFor("the fix", () -> !fixes.isEmpty());
        assertEquals(ORIGIN_LAT, fixes.get(0).getLatitude(), 1e-9);
        assertEquals(ORIGIN_LNG, fixes.get(0).getLongitude(), 1e-9);
    }

    //===========================================================
    // Helpers
    //===========================================================

    /**
     * Signs up a courier online near the origin with a car, logs the customer in through the
     * app, makes the customer's request and opens the home screen, which restores the request and
     * listens on its channel.
     */
    private MainActivity openHomeWithRequest(String deliveryType) {
        // nanoTime makes the email unique, so each test gets a new courier with no earlier
        // deliveries or ratings.
        mCourier = "courier" + System.nanoTime() + "@example.com";
        // A null caller makes the sign-up call without any account.
        sServer.call(null, "POST", "/api/users",
                json("name", "Carl", "surname", "Courier", "email", mCourier, "password", "secret1"));
        sServer.call(mCourier, "POST", "/api/users/me/applications", json("vehicleType", "car"));
        // The courier applies with a car and goes online at the origin before the request is
        // posted.
        sServer.call(mCourier, "PUT", "/api/users/me/status",
                json("online", true, "vehicleType", "car", "latitude", ORIGIN_LAT, "longitude", ORIGIN_LNG));
        User customer = signUpAndLogIn("Cara");
        mCustomer = customer.getEmail();
        mRequest = sServer.call(mCustomer, "POST", "/api/requests", json("delivery_type", deliveryType,
                "package_size", "s", "origin_lat", ORIGIN_LAT, "origin_lng", ORIGIN_LNG,
                "origin_address", "1 Flagler St, Miami", "destination_lat", DESTINATION_LAT,
                "destination_lng", DESTINATION_LNG, "destination_address", "2 Collins Ave, Miami",
                "recipient_name", "Rita", "recipient_phone", "3055550100")).getAsJsonObject();
        // setup() runs create, start and resume, so the home screen is live when it is returned.
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        String channel = mRequest.get("channel").getAsString();
        // Returns only after the app subscribes to the request's channel, so later courier events
        // are not missed.
        waitFor("the app listening on " + channel, () -> PubNubService.hasSubscriber(channel));
        return mController.get();
    }

    /** Adds a card as the customer does on the card screen (the server charges it on drop-off). */
    private static void addCardThroughTheApp() {
        CreateCreditCardActivity cardScreen = Robolectric.buildActivity(CreateCreditCardActivity.class).setup().get();
        // The form's first three children are filled in order as number, expiry and security code.
        ViewGroup form = (ViewGroup) cardScreen.findViewById(R.id.credit_card_form);
        ((EditText) form.getChildAt(0)).setText("4242424242424242");
        ((EditText) form.getChildAt(1)).setText("12/30");
        ((EditText) form.getChildAt(2)).setText("123");
        cardScreen.findViewById(R.id.save_this_cardButton).performClick();
        // The card screen finishes once saving succeeds.
        waitFor("the card saved", cardScreen::isFinishing);
    }

    /** The courier accepts, picks up and drops off with a photo; returns the photo's URL. */
    private String dropOff() {
        acceptAsCourier();
        courier("POST", "/pickup", json("latitude", ORIGIN_LAT, "longitude", ORIGIN_LNG));
        // The photo URL points at sServer's own port.
        String photo = "http://127.0.0.1:" + sServer.port() + "/image/upload/dropoff.jpg";
        courier("POST", "/dropoff", json("picture_url", photo, "latitude", DESTINATION_LAT,
                "longitude", DESTINATION_LNG));
        return photo;
    }

    /** Opens the activity that the app started (from the application) in the running one. */
    private void openStartedIntent(MainActivity activity) {
        // Carries the intent out of the polling lambda.
        AtomicReference<Intent> started = new AtomicReference<>();
        waitFor("an intent for the home screen", () -> {
            // Each poll takes the next intent off the application's queue of started activities.
            started.set(shadowOf(activity.getApplication()).getNextStartedActivity());
            return started.get() != null;
        });
        // As Android does: the activity is paused while it receives the new intent.
        mController.pause().newIntent(started.get()).resume();
    }

    /**
     * The courier accepts the offer pushed to it; the app then restores the accepted delivery and
     * learns who the courier is.
     */
    private void acceptAsCourier() {
        // The newest push to the courier is taken as the offer for this request.
        List<JsonObject> pushes = sServer.pushesFor(mCourier);
        String offer = pushes.get(pushes.size() - 1).get("offer").getAsString();
        courier("POST", "/accept", json("offer", offer, "latitude", ORIGIN_LAT, "longitude", ORIGIN_LNG));
        // Waits until the delivery is pickup en route and the restored delivery names its courier,
        // which later steps rely on.
        waitFor("pickup en route with the courier known", () -> deliveryMode() == DeliveryMode.PICKUP_ENROUTE
                && ApplicationSession.currentSession().currentCustomerSession().getActiveDelivery().getCourier() != null);
    }

    /**
     * Posts one courier step, such as accept, pickup, location or dropoff, to this delivery as the
     * courier.
     */
    private void courier(String method, String step, JsonObject body) {
        sServer.call(mCourier, method, "/api/deliveries/" + id() + step, body);
    }

    /**
     * The request's server id, which also serves as the delivery id in courier steps.
     */
    private String id() {
        return mRequest.get("_id").getAsString();
    }

    /**
     * Read from the session's current user, which the app updates as delivery events arrive.
     */
    private static DeliveryMode deliveryMode() {
        return ApplicationSession.currentSession().getCurrentUser().getDeliveryMode();
    }

    private static GoogleMap homeMap(MainActivity activity) {
        return map(activity, R.id.map);
    }

    /** The map of the activity's map fragment with this id. */
    private static GoogleMap map(MainActivity activity, int id) {
        // getMapAsync hands the map over through a callback that may run later, so waitFor idles
        // the looper until the map is set.
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((MapFragment) activity.getFragmentManager().findFragmentById(id)).getMapAsync(map::set);
        waitFor("the map", () -> map.get() != null);
        return map.get();
    }
}
