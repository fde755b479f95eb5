package com.zenrara.kangoo;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenrara.kangoo.activities.MainActivity;
import com.zenrara.kangoo.apiserver.ApiServer;
import com.zenrara.kangoo.fragments.data.DeliveryVehicleType;
import com.zenrara.kangoo.fragments.data.NavViewMenuItemType;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.services.CourierLocationUpdateService;
import com.zenrara.kangoo.services.CourierStatusUpdateWithLocationService;
import com.zenrara.kangoo.services.gcm.MyGcmListenerService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Courier jobs: applying, going online and offline, push requests, accepting or rejecting, and
 * location updates. Each test places its courier at its own point, so that the shared stand-in
 * server offers the test's requests to that courier.
 */
public class CourierJobsTest extends KangooTestCase {

    private ActivityController<MainActivity> mHome;
    private MainActivity mMain;
    private User mUser;
    private String mCustomer;

    /** J26: drawer, vehicle, application; the stand-in approves it and the app goes home. */
    @Test
    public void applyForCarIsApprovedAndGoesHome() {
        startHome("Vera");
        applyFor(DeliveryVehicleType.CAR);
        assertEquals(1, applications().size());
        assertEquals("car", applications().get(0).getAsJsonObject().get("vehicleType").getAsString());
        assertEquals("car", mUser.getApprovedDeliveryTypeKey());

        // An approved courier's pick is kept on the phone and the list closes; nothing is posted.
        clickRow(R.id.nav_recycler_view, NavViewMenuItemType.DELIVERY_TYPE.ordinal());
        clickRow(R.id.delivery_recycler_view, DeliveryVehicleType.TRUCK.ordinal());
        waitFor("vehicle list closes", () -> mMain.findViewById(R.id.delivery_recycler_view) == null);
        assertEquals(DeliveryVehicleType.TRUCK, mUser.getUserDeliveryVehicleType());
        assertEquals(1, applications().size());
        // The approved courier then goes online with the truck.
        switchToCourier();
        goOnline(47.50, 19.04);
        assertTrue(sServer.isOnline(mUser.getEmail()));
    }

    /** J28: online, the server offers this courier a request; offline, it no longer does. */
    @Test
    public void courierGoesOnlineAndOffline() {
        onlineCourier("Otto", 47.51, 19.04);
        assertEquals(mMain.getString(R.string.home_courier_online), text(R.id.home_messageTextView));
        String delivery = customerRequests(47.51, 19.04);
        assertEquals(1, sServer.pushesFor(mUser.getEmail()).size());
        sServer.call(mCustomer, "DELETE", "/api/requests/" + delivery, null); // the courier is free again

        mMain.findViewById(R.id.set_pickup_locationButton).performClick();
        // The app reports the courier offline, then stops its location services.
        waitFor("offline on the server", () -> !sServer.isOnline(mUser.getEmail()));
        waitFor("location services stopped", () -> startedService(CourierStatusUpdateWithLocationService.class, true) != null);
        assertTrue(buttonSays(R.string.go_online));
        try {
            customerRequests(47.51, 19.04);
        } catch (ApiServer.Failure noCourier) {
            assertEquals(412, noCourier.status);
        }
        assertEquals(1, sServer.pushesFor(mUser.getEmail()).size());
    }

    /** J28 rule: with no approved vehicle nothing is sent, and the app says it is not online. */
    @Test
    public void goingOnlineWithoutApprovedVehicleFails() {
        startHome("Nina");
        switchToCourier();
        tapGoOnline();
        waitForError(R.string.unable_to_go_online);
        assertTrue(buttonSays(R.string.go_online));
        assertNull(startedService(CourierStatusUpdateWithLocationService.class, false));
    }

    /** J29: the push reaches the app in front, which shows the request as a candidate. */
    @Test
    public void pushRequestShowsCandidate() {
        onlineCourier("Pia", 47.52, 19.04);
        receiveCandidate(47.52, 19.04);
        assertEquals("New Request received!", ShadowToast.getTextOfLatestToast());
        assertEquals("Origin street 1", text(R.id.pickup_address_oneTextView));
    }

    /** J29 rule: with the app not in front the push is a notification, which opens the candidate. */
    @Test
    public void pushWhileAwayIsNotificationThatOpensCandidate() {
        onlineCourier("Paul", 47.53, 19.04);
        customerRequests(47.53, 19.04);
        mHome.pause();
        deliverLastPush();
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("There is a new delivery request", shadowOf(notifications.get(0)).getContentText().toString());
        assertNull(shadowOf(app()).getNextStartedActivity());

        mHome.newIntent(shadowOf(notifications.get(0).contentIntent).getSavedIntent()).resume();
        waitFor("candidate row", () -> shown(R.id.home_acceptButton));
    }

    /** J30: accepting (with the position of the last fix); the server assigns the courier, home shows the pickup. */
    @Test
    public void acceptCandidateGoesToPickup() {
        onlineCourier("Ada", 47.54, 19.04);
        String delivery = receiveCandidate(47.54, 19.04);
        sServer.call(mCustomer, "PUT", "/api/users/me/phone", json("phone", "3055550142"));
        acceptCandidate();
        assertEquals(mMain.getString(R.string.enroute_to_pickup), text(R.id.home_messageTextView));
        JsonObject details = sServer.call(mCustomer, "GET", "/api/requests/" + delivery, null).getAsJsonObject();
        assertEquals("in_progress", details.get("status").getAsString());
        assertEquals(mUser.getUserId(), details.get("courier").getAsString());

        // The row names the customer, and its call button dials the customer.
        waitFor("customer named", () -> shown(R.id.callContainer) && "Carl".equals(text(R.id.delivery_user_nameTextView)));
        lastStartedActivity();
        mMain.findViewById(R.id.callContainer).performClick();
        Intent dial = lastStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:3055550142", dial.getDataString());
    }

    /** J30 rules: rejecting passes the offer on; a failed accept says so; both go back online. */
    @Test
    public void rejectOrFailedAcceptGoesBackOnline() {
        onlineCourier("Rex", 47.55, 19.04);
        String delivery = receiveCandidate(47.55, 19.04);
        JsonObject offer = json("offer", sServer.pushesFor(mUser.getEmail()).get(0).get("offer").getAsString());
        mMain.findViewById(R.id.home_rejectButton).performClick();
        waitFor("online row", () -> buttonSays(R.string.go_offline));
        try {
            sServer.call(mUser.getEmail(), "POST", "/api/deliveries/" + delivery + "/accept", offer);
            fail("the rejected offer was still open");
        } catch (ApiServer.Failure expected) {
            // offered to another courier, or unfulfilled
        }

        delivery = receiveCandidate(47.55, 19.04);
        sServer.call(mCustomer, "DELETE", "/api/requests/" + delivery, null);
        mMain.findViewById(R.id.home_acceptButton).performClick();
        waitForError(R.string.unable_to_accept_reject_delivery);
        waitFor("online row", () -> buttonSays(R.string.go_offline));
    }

    /**
     * J35: during a delivery each fix reaches the server and moves the courier marker; once the
     * delivery ends (here the customer cancels) its updates stop, so the next delivery gets each
     * fix once.
     */
    @Test
    public void locationUpdatesFollowTheDeliveryOnly() throws InterruptedException {
        onlineCourier("Lou", 47.56, 19.04);
        String first = receiveCandidate(47.56, 19.04);
        acceptCandidate();
        runStartedService(CourierLocationUpdateService.class);
        waitFor("waypoint", () -> {
            fix(47.561, 19.041);
            return waypoints(first).size() > 0;
        });
        waitFor("courier marker", () -> markerAt(new LatLng(47.561, 19.041)));

        sServer.call(mCustomer, "DELETE", "/api/requests/" + first, null);
        deliverLastPush();
        deliver(lastStartedActivity());
        waitFor("offline", () -> buttonSays(R.string.go_online));

        goOnline(47.56, 19.04);
        String second = receiveCandidate(47.56, 19.04);
        acceptCandidate();
        runStartedService(CourierLocationUpdateService.class);
        // Past the update interval of any listener left from the first delivery.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor("waypoint", () -> {
            fix(47.562, 19.042);
            return waypoints(second).size() > 0;
        });
        Thread.sleep(500);
        assertEquals(1, waypoints(second).size());
    }

    /** A courier left online would be offered other tests' requests. */
    @After
    public void goOfflineOnServer() {
        if (mUser != null) {
            sServer.call(mUser.getEmail(), "PUT", "/api/users/me/status", json("online", false));
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private void startHome(String name) {
        mUser = signUpAndLogIn(name);
        mHome = Robolectric.buildActivity(MainActivity.class).setup();
        mMain = mHome.get();
        waitFor("home", () -> mMain.findViewById(R.id.set_pickup_locationButton) != null);
    }

    /** A courier approved for a car, in courier mode, online at (lat, lng). */
    private void onlineCourier(String name, double lat, double lng) {
        startHome(name);
        applyFor(DeliveryVehicleType.CAR);
        switchToCourier();
        goOnline(lat, lng);
    }

    /** Drawer item DELIVERY_TYPE, the vehicle's row, Submit; the app then goes home. */
    private void applyFor(DeliveryVehicleType vehicle) {
        clickRow(R.id.nav_recycler_view, NavViewMenuItemType.DELIVERY_TYPE.ordinal());
        clickRow(R.id.delivery_recycler_view, vehicle.ordinal());
        waitFor("application screen", () -> mMain.findViewById(R.id.apply_via_onboardiq_submit_button) != null);
        mMain.findViewById(R.id.apply_via_onboardiq_submit_button).performClick();
        waitFor("home intent", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        deliver(next);
        waitFor("home screen", () -> mMain.findViewById(R.id.apply_via_onboardiq_submit_button) == null);
    }

    private JsonArray applications() {
        return sServer.call(mUser.getEmail(), "GET", "/api/users/me/applications", null).getAsJsonArray();
    }

    private void switchToCourier() {
        shadowOf(mMain).clickMenuItem(R.id.action_switch_mode);
        waitFor("courier home", () -> buttonSays(R.string.go_online));
    }

    /** Taps GO ONLINE on a device with GPS. */
    private void tapGoOnline() {
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        mMain.findViewById(R.id.set_pickup_locationButton).performClick();
    }

    /** Goes online; the status service the app starts reports the first fix to the server. */
    private void goOnline(double lat, double lng) {
        int sent = statusUpdatesSent();
        tapGoOnline();
        runStartedService(CourierStatusUpdateWithLocationService.class);
        waitFor("position sent", () -> {
            fix(lat, lng);
            return statusUpdatesSent() > sent;
        });
        assertTrue(buttonSays(R.string.go_offline));
    }

    /** The status service's answers from the server, as the app logs them. */
    private static int statusUpdatesSent() {
        return (int) ShadowLog.getLogsForTag(CourierStatusUpdateWithLocationService.class.getSimpleName()).stream()
                .filter(log -> log.msg.equals("sendOnlineStatus() - success")).count();
    }

    /** A new customer, played through the server, asks for a courier from (lat, lng). */
    private String customerRequests(double lat, double lng) {
        mCustomer = "customer" + System.nanoTime() + "@example.com";
        sServer.call(null, "POST", "/api/users", json("name", "Carl", "surname", "Customer", "email", mCustomer,
                "password", "secret1"));
        JsonObject request = json("delivery_type", "pictureDropOff", "package_size", "s",
                "origin_lat", lat, "origin_lng", lng, "origin_address", "Origin street 1",
                "destination_lat", lat + 0.01, "destination_lng", lng + 0.01, "destination_address", "Target road 2",
                "recipient_name", "Carl Customer", "recipient_phone", "5550100");
        return sServer.call(mCustomer, "POST", "/api/requests", request).getAsJsonObject().get("_id").getAsString();
    }

    /** Hands the courier's latest push to the app's GCM listener, as Play services would. */
    private void deliverLastPush() {
        List<JsonObject> pushes = sServer.pushesFor(mUser.getEmail());
        Bundle data = new Bundle();
        for (Map.Entry<String, JsonElement> entry : pushes.get(pushes.size() - 1).entrySet()) {
            data.putString(entry.getKey(), entry.getValue().getAsString());
        }
        Robolectric.buildService(MyGcmListenerService.class).create().get().onMessageReceived("gcm", data);
    }

    /** A request pushed to this courier while the app is in front; returns the delivery id. */
    private String receiveCandidate(double lat, double lng) {
        String delivery = customerRequests(lat, lng);
        deliverLastPush();
        deliver(lastStartedActivity());
        waitFor("candidate row", () -> shown(R.id.home_acceptButton));
        return delivery;
    }

    private void acceptCandidate() {
        mMain.findViewById(R.id.home_acceptButton).performClick();
        waitFor("pickup row", () -> buttonSays(R.string.pickup_completed_caps));
    }

    private JsonArray waypoints(String delivery) {
        return sServer.call(mCustomer, "GET", "/api/deliveries/" + delivery + "/waypoints", null).getAsJsonArray();
    }

    /** Whether a marker stands at point on the home map (the courier's marker is not labelled). */
    private boolean markerAt(LatLng point) {
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((MapFragment) mMain.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(map::set);
        waitFor("map", () -> map.get() != null);
        return map.get().getMarkers().stream().anyMatch(marker -> point.equals(marker.getPosition()));
    }

    /** Waits for an error dialog whose message starts with the string resource. */
    private void waitForError(int prefix) {
        waitFor("error dialog", () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing()
                    && String.valueOf(shadowOf(dialog).getMessage()).startsWith(mMain.getString(prefix));
        });
    }

    /** A fix on the device's GPS, a second after the last one (faster fixes are not delivered). */
    private static void fix(double lat, double lng) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Android pauses the activity on top to hand it a new intent, then resumes it. */
    private void deliver(Intent intent) {
        mHome.pause().newIntent(intent).resume();
    }

    /** The latest activity intent the app started, taking all of them off the queue. */
    private static Intent lastStartedActivity() {
        Intent last = null;
        for (Intent next = shadowOf(app()).getNextStartedActivity(); next != null; next = shadowOf(app()).getNextStartedActivity()) {
            last = next;
        }
        return last;
    }

    /** Takes the app's requests to start (or stop) services off the queue up to one of this type. */
    private static Intent startedService(Class<? extends Service> type, boolean stopped) {
        Intent next;
        do {
            next = stopped ? shadowOf(app()).getNextStoppedService() : shadowOf(app()).getNextStartedService();
        } while (next != null && !type.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    /** Runs the service the app started, as the system would; Robolectric only records the start. */
    private static void runStartedService(Class<? extends Service> type) {
        AtomicReference<Intent> started = new AtomicReference<>();
        waitFor(type.getSimpleName(), () -> started.updateAndGet(i -> i != null ? i : startedService(type, false)) != null);
        Robolectric.buildService(type, started.get()).create().startCommand(0, 1);
    }

    /** Whether the home screen's main button is shown with this text. */
    private boolean buttonSays(int stringId) {
        return shown(R.id.set_pickup_locationButton)
                && mMain.getString(stringId).equals(text(R.id.set_pickup_locationButton));
    }

    private String text(int id) {
        return ((TextView) mMain.findViewById(id)).getText().toString();
    }

    /** Lets the views lay out, then tells whether the view is on screen. */
    private boolean shown(int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        View view = mMain.findViewById(id);
        return view != null && view.isShown();
    }

    private void clickRow(int recyclerId, int position) {
        waitFor("row " + position, () -> {
            RecyclerView list = (RecyclerView) mMain.findViewById(recyclerId);
            if (list != null) {
                list.scrollToPosition(position);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            return list != null && list.findViewHolderForAdapterPosition(position) != null;
        });
        RecyclerView list = (RecyclerView) mMain.findViewById(recyclerId);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
