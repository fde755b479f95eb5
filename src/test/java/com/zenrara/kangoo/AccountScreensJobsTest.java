/*
 * Drives the signed-in screens of MainActivity under Robolectric: the profile, payment cards,
 * delivery history, invites and promotions, and the mode switch. Each test signs a user up, starts
 * MainActivity with startMain, opens a screen through the drawer or the header (openDrawerItem,
 * openProfile), then acts on views by id. Results are checked against both the local models and
 * sServer. Other parties, such as referrers, invited friends and the courier in completeDelivery,
 * are made only on sServer through serverUser and raw API calls. Many checks wait with waitFor,
 * because the screens save and load off the UI thread and update views later.
 */
package com.zenrara.kangoo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.zenrara.kangoo.activities.CreateCreditCardActivity;
import com.zenrara.kangoo.activities.MainActivity;
import com.zenrara.kangoo.fragments.data.NavViewMenuItemType;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.data.Delivery;
import com.zenrara.kangoo.models.data.PaymentType;
import com.zenrara.kangoo.models.data.UserMode;
import com.zenrara.kangoo.services.KangooServiceManager;
import com.zenrara.kangoo.services.TaskHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account screens reached from MainActivity's drawer and options menu: profile (J7, J8), cards
 * (J23), past deliveries (J24), invites and promotions (J25) and the mode switch (J27).
 */
public class AccountScreensJobsTest extends KangooTestCase {

    /**
     * Picks a photo through the profile's chooser, renames the user and saves, then expects the
     * new name and avatar on the server and a new drawable in the drawer header.
     */
    @Test
    public void editProfileWithPhotoUploadsItAndShowsTheAvatar() {
        User user = signUpAndLogIn("Anna");
        MainActivity activity = startMain().get();
        ImageView header = activity.findViewById(R.id.nav_header_main_linear_layout).findViewById(R.id.user_profileImageView);
        Drawable before = header.getDrawable();
        View profile = openProfile(activity);

        profile.findViewById(R.id.user_profileImageView).performClick();
        // Tapping the avatar starts an activity for result; the test answers that same intent with
        // RESULT_OK and a 32×32 bitmap in the "data" extra, as a camera would return it.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, photo);
        ((EditText) profile.findViewById(R.id.user_first_nameEditText)).setText("Annabel");
        // The save runs off the UI thread: while the UI thread holds the database, the tap returns
        // and the stored user still has the old name.
        SQLiteDatabase database = FlowManager.getWritableDatabaseForTable(User.class);
        // Holding a transaction locks the database, so a save that ran on the UI thread could not
        // return before it ends; committing in the finally block releases it even when the
        // assertion fails.
        database.beginTransaction();
        try {
            profile.findViewById(R.id.updateButton).performClick();
            assertEquals("Anna", User.getLoggedInUser().getName());
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        waitFor("saved toast", () -> activity.getString(R.string.user_profile_saved).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject me = sServer.call(user.getEmail(), "GET", "/api/users/me", null).getAsJsonObject();
        assertEquals("Annabel", me.get("name").getAsString());
        // The server stores the avatar under a path ending with "/" plus the user's id, which
        // shows the picture was uploaded for this user.
        assertTrue(me.get("avatar").getAsString().endsWith("/" + user.getUserId()));
        // The drawable object is compared by identity; any replacement counts as the new avatar.
        waitFor("avatar in the drawer header", () -> header.getDrawable() != before);
    }

    /**
     * A two-letter surname is rejected with a toast on the device.
     */
    @Test
    public void profileNamesMustBeLongerThanThreeCharacters() {
        User user = signUpAndLogIn("Bert");
        MainActivity activity = startMain().get();
        View profile = openProfile(activity);
        ((EditText) profile.findViewById(R.id.user_last_nameEditText)).setText("Li");
        profile.findViewById(R.id.updateButton).performClick();

        waitFor("length toast", () -> activity.getString(R.string.string_length_error).equals(ShadowToast.getTextOfLatestToast()));
        // The server surname is still the one the account was created with, so the rejected value
        // was never sent.
        assertEquals("Tester", sServer.call(user.getEmail(), "GET", "/api/users/me", null).getAsJsonObject().get("surname").getAsString());
    }

    /**
     * The payment row opens a dialog holding a WebView, and the test reads the URL that WebView
     * last loaded.
     */
    @Test
    public void paymentInformationOpensStripeWithTheAccessToken() {
        User user = signUpAndLogIn("Cleo");
        MainActivity activity = startMain().get();
        openProfile(activity).findViewById(R.id.payment_information_linear_layout).performClick();

        Dialog page = ShadowDialog.getLatestDialog();
        // The WebView is taken as the first child of the dialog's content frame.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/auth/stripe?access_token=" + user.getToken()));
        // Back closes the page, then leaves the profile for home.
        page.onBackPressed();
        assertFalse(page.isShowing());
        activity.onBackPressed();
        // Home is told apart from the profile by the update button having gone and the pickup
        // button being present.
        waitFor("home", () -> activity.findViewById(R.id.updateButton) == null
                && activity.findViewById(R.id.set_pickup_locationButton) != null);
    }

    /**
     * Adds two cards through the card screen, taps the Mastercard-style row, and expects the
     * server and both row markers to move the default to it.
     */
    @Test
    public void addCardsThenMakeOneDefault() {
        User user = signUpAndLogIn("Dora");
        ActivityController<MainActivity> controller = startMain();
        MainActivity activity = controller.get();
        openDrawerItem(activity, NavViewMenuItemType.PAYMENT, R.id.add_a_cardButton);
        // A new user has no cards, so the empty-list text is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noPaymentTypesAvailableTextView).getVisibility());

        addCardOnScreen(activity, "4242424242424242");
        // addCardOnScreen returns the server id found from the last four digits, here "4444".
        String second = addCardOnScreen(activity, "5555555555554444");
        assertEquals(2, PaymentType.getAllPaymentTypes().size());
        // The stored cards keep the number's last four digits only, and no security code.
        for (PaymentType stored : PaymentType.getAllPaymentTypes()) {
            assertEquals(4, stored.getCardNum().length());
            assertNull(stored.getCvv());
        }
        // The activity is paused and resumed before the rows are read, and both cards must then
        // appear as rows.
        controller.pause().resume();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.paymentTypeRecyclerView);
        waitFor("two card rows", () -> list.getChildCount() == 2);
        // Rows are found by their masked label, "**** " plus the last four digits.
        cardRow(list, "**** 4444").findViewById(R.id.card_view).performClick();

        waitFor("made default", () -> "Card made default".equals(ShadowToast.getTextOfLatestToast()));
        for (JsonElement card : sServer.call(user.getEmail(), "GET", "/api/users/me/cards", null).getAsJsonArray()) {
            JsonObject c = card.getAsJsonObject();
            // Each server card must be default exactly when its id equals the card tapped, so one
            // card is default and the other is not.
            assertEquals(c.get("id").getAsString().equals(second), c.get("default").getAsBoolean());
        }
        // The DEFAULT label moves to 4444 at once, and stays there when the screen is opened again.
        waitFor("label on 4444", () -> defaultLabelOn(list, "**** 4444") && !defaultLabelOn(list, "**** 4242"));
        waitFor("arrow on 4444 only", () -> arrowOn(list, "**** 4444") && !arrowOn(list, "**** 4242"));
        // Pausing and resuming again must keep the label on the new default.
        controller.pause().resume();
        waitFor("label on 4444 again", () -> defaultLabelOn(list, "**** 4444") && !defaultLabelOn(list, "**** 4242"));
    }

    /**
     * A number that the card service refuses must leave the form open, show the service's reason
     * and store nothing locally.
     */
    @Test
    public void aCardStripeRefusesShowsTheErrorAndIsNotSaved() {
        signUpAndLogIn("Emil");
        CreateCreditCardActivity cards = typeCard("4242424242424241");
        waitFor("error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(
                ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Unable to validate credit card"));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("incorrect"));
        assertEquals(0, PaymentType.getAllPaymentTypes().size());
        assertFalse(cards.isFinishing());
    }

    /**
     * Plays one finished delivery through the API, then expects the history screen to show it with
     * the recipient's name and the first part of the destination address.
     */
    @Test
    public void pastDeliveriesListsACompletedDelivery() throws Exception {
        User user = signUpAndLogIn("Fay");
        addCard(user.getEmail());
        completeDelivery(user.getEmail());
        MainActivity activity = startMain().get();
        openDrawerItem(activity, NavViewMenuItemType.HISTORY, R.id.pastDeliveriesRecyclerView);

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.pastDeliveriesRecyclerView);
        waitFor("a history row", () -> list.getChildCount() == 1);
        assertEquals("Rita Reed", ((TextView) list.getChildAt(0).findViewById(R.id.delivery_user_nameTextView)).getText().toString());
        // The destination "9 Elm St, Springfield" is shown only up to its first comma, as "9 Elm
        // St".
        assertEquals("9 Elm St", ((TextView) list.getChildAt(0).findViewById(R.id.delivery_address_oneTextView)).getText().toString());

        // The status asked for filters the history: there is no cancelled delivery.
        AtomicReference<List<Delivery>> cancelled = new AtomicReference<>();
        // Asks the service directly, with "cancelled" as the status, for history that the screen
        // does not show.
        KangooServiceManager.getInstance().getDeliveriesHistoryList(10, 1, "createdAt", "cancelled",
                new TaskHandler<List<Delivery>>() {
                    @Override
                    public void onSuccess(List<Delivery> result) {
                        cancelled.set(result);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                    }
                });
        // The callback sets the reference only on success, so a failure would leave this wait
        // unmet.
        waitFor("cancelled history", () -> cancelled.get() != null);
        assertTrue(cancelled.get().isEmpty());
    }

    /**
     * Makes the user both a referrer, whose code Ivan redeems, and a redeemer of Gina's code; it
     * then checks the earned credit and the invited-friend row.
     */
    @Test
    public void redeemAFriendsCodeAndListInvitedFriends() throws Exception {
        String referrer = serverUser("Gina");
        User user = signUpAndLogIn("Hugo");
        String friend = serverUser("Ivan");
        // The friend redeems the user's code on the server, which creates the referral row shown
        // later.
        sServer.call(friend, "POST", "/api/promotions/redeem", json("code", referralCode(user.getEmail())));
        MainActivity activity = startMain().get();
        View invite = openDrawerItem(activity, NavViewMenuItemType.INVITE_AND_EARN, R.id.apply_promo_code_button);
        applyPromoCode(invite, referralCode(referrer));
        waitFor("promotion applied", () -> invite.findViewById(R.id.promotion_applied_card_view).getVisibility() == View.VISIBLE);
        // The credit the server reports after applying Gina's code; 1000 is the amount the test
        // expects.
        assertEquals(1000, sServer.call(user.getEmail(), "GET", "/api/users/me", null).getAsJsonObject().get("earned").getAsInt());

        // The device is in a zone whose date differs from UTC's at this hour.
        TimeZone deviceZone = TimeZone.getDefault();
        // Etc/GMT+12 is UTC−12 and Etc/GMT−14 is UTC+14. Before noon UTC the local date is the day
        // before, and from noon on it is the day after; for example, 03:00 UTC is 15:00 on the
        // previous day.
        TimeZone.setDefault(TimeZone.getTimeZone(Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                .get(Calendar.HOUR_OF_DAY) < 12 ? "Etc/GMT+12" : "Etc/GMT-14"));
        try {
            invite.findViewById(R.id.your_credits_earned_card_view).performClick();
            waitFor("invited friend row", () -> {
                RecyclerView list = (RecyclerView) activity.findViewById(R.id.pastDeliveriesRecyclerView);
                return list != null && list.getChildCount() == 1
                        && ((TextView) list.getChildAt(0).findViewById(R.id.user_fullname)).getText().toString().startsWith("Ivan");
            });
            // The server's UTC time of availability, shown as the device's date.
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date availableOn = utc.parse(sServer.call(user.getEmail(), "GET", "/api/users/me/referrals", null)
                    .getAsJsonArray().get(0).getAsJsonObject().get("availableOn").getAsString());
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.pastDeliveriesRecyclerView);
            // The expected text formats the server's UTC instant with the default zone set above,
            // so a date shown in UTC would not match.
            assertEquals(new SimpleDateFormat("MMM d yyyy").format(availableOn),
                    ((TextView) list.getChildAt(0).findViewById(R.id.invited_date_text_view)).getText().toString());
        } finally {
            // Restores the zone so later tests in the same JVM see the original default.
            TimeZone.setDefault(deviceZone);
        }
    }

    /**
     * One invite screen is used per case: an unknown code, a code the user has already redeemed,
     * and an unknown code whose answer arrives after the activity is destroyed.
     */
    @Test
    public void promoCodeErrorsForAnUnknownAndAnAlreadyRedeemedCode() {
        String referrer = serverUser("Jill");
        User user = signUpAndLogIn("Kurt");
        ActivityController<MainActivity> main = startMain();
        MainActivity activity = main.get();
        View invite = openDrawerItem(activity, NavViewMenuItemType.INVITE_AND_EARN, R.id.apply_promo_code_button);
        applyPromoCode(invite, "NOSUCH99");
        waitFor("not valid", () -> activity.getString(R.string.promotion_code_not_valid).equals(
                ((TextView) invite.findViewById(R.id.promotion_error_text_view)).getText().toString()));

        // Redeeming on the server first makes the screen's own attempt with the same code come
        // back as already redeemed.
        sServer.call(user.getEmail(), "POST", "/api/promotions/redeem", json("code", referralCode(referrer)));
        // Going back and reopening builds a fresh invite screen, so the error text from the first
        // attempt is gone.
        activity.onBackPressed();
        View again = openDrawerItem(activity, NavViewMenuItemType.INVITE_AND_EARN, R.id.apply_promo_code_button);
        applyPromoCode(again, referralCode(referrer));
        waitFor("already redeemed", () -> activity.getString(R.string.promotion_already_redeemed).equals(
                ((TextView) again.findViewById(R.id.promotion_error_text_view)).getText().toString()));

        // Leaving the app before the answer: it arrives at a screen that has gone.
        activity.onBackPressed();
        View third = openDrawerItem(activity, NavViewMenuItemType.INVITE_AND_EARN, R.id.apply_promo_code_button);
        View promoCard = third.findViewById(R.id.promo_code_card_view);
        applyPromoCode(third, "NOSUCH99");
        // The activity is destroyed right after the request, and the test expects the late answer
        // to still hide the promo card of the old view.
        main.pause().stop().destroy();
        waitFor("the answer", () -> promoCard.getVisibility() == View.GONE);
    }

    /**
     * Each tap on the menu item toggles the stored user's mode, and the home button's text and the
     * green oval follow it.
     */
    @Test
    public void optionsItemSwitchesBetweenCustomerAndCourierMode() {
        signUpAndLogIn("Lena");
        MainActivity activity = startMain().get();
        TextView submit = (TextView) activity.findViewById(R.id.set_pickup_locationButton);

        shadowOf(activity).clickMenuItem(R.id.action_switch_mode);
        waitFor("courier UI", () -> activity.getString(R.string.go_online).equals(submit.getText().toString()));
        assertEquals(UserMode.COURIER, User.getLoggedInUser().getUserMode());
        // The green oval is hidden in courier mode and shown again in customer mode.
        assertEquals(View.GONE, activity.findViewById(R.id.green_oval).getVisibility());

        shadowOf(activity).clickMenuItem(R.id.action_switch_mode);
        waitFor("customer UI", () -> activity.findViewById(R.id.green_oval).getVisibility() == View.VISIBLE);
        assertEquals(UserMode.CUSTOMER, User.getLoggedInUser().getUserMode());
        assertEquals(activity.getString(R.string.set_pickup_location), submit.getText().toString());
    }

    //===========================================================
    // Helpers
    //===========================================================

    private static ActivityController<MainActivity> startMain() {
        // setup runs create, start and resume; home counts as ready once the pickup button exists.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("home", () -> controller.get().findViewById(R.id.set_pickup_locationButton) != null);
        return controller;
    }

    /** Taps the drawer row of item and returns the screen once the view shown shows up. */
    private static View openDrawerItem(MainActivity activity, NavViewMenuItemType item, int shownViewId) {
        RecyclerView drawer = (RecyclerView) activity.findViewById(R.id.nav_recycler_view);
        // Assumes drawer positions follow NavViewMenuItemType order, so the item's ordinal is its
        // row; the row's holder exists only after layout.
        waitFor("drawer rows", () -> drawer.findViewHolderForAdapterPosition(item.ordinal()) != null);
        drawer.findViewHolderForAdapterPosition(item.ordinal()).itemView.performClick();
        waitFor("screen of " + item, () -> activity.findViewById(shownViewId) != null);
        // Returns the container, not the awaited view, so callers can look up any view of the new
        // screen.
        return activity.findViewById(R.id.container);
    }

    private static View openProfile(MainActivity activity) {
        // The drawer header opens the profile, which has the update button.
        activity.findViewById(R.id.nav_header_main_linear_layout).performClick();
        waitFor("profile", () -> activity.findViewById(R.id.updateButton) != null);
        return activity.findViewById(R.id.container);
    }

    /** Whether the card row showing this number shows the DEFAULT label. */
    private static boolean defaultLabelOn(RecyclerView list, String number) {
        View row = cardRow(list, number);
        // Returns false when no row shows the number, so a list that is still loading reads as no
        // label.
        return row != null && row.findViewById(R.id.card_defaultTextView).getVisibility() == View.VISIBLE;
    }

    /** Whether the card row showing this number shows the arrow. */
    private static boolean arrowOn(RecyclerView list, String number) {
        View row = cardRow(list, number);
        return row != null && row.findViewById(R.id.arrowImageView).getVisibility() == View.VISIBLE;
    }

    /** Types a card into a CreateCreditCardActivity (expiry 12/30, CVC 123) and saves it. */
    private static CreateCreditCardActivity typeCard(String number) {
        // The form's children are taken in order as number, expiry and security code.
        CreateCreditCardActivity cards = Robolectric.buildActivity(CreateCreditCardActivity.class).setup().get();
        ViewGroup form = cards.findViewById(R.id.credit_card_form);
        ((EditText) form.getChildAt(0)).setText(number);
        ((EditText) form.getChildAt(1)).setText("12/30");
        ((EditText) form.getChildAt(2)).setText("123");
        cards.findViewById(R.id.save_this_cardButton).performClick();
        return cards;
    }

    /** Adds a card through add_a_cardButton and the card screen; returns its server id. */
    private static String addCardOnScreen(MainActivity activity, String number) {
        int before = PaymentType.getAllPaymentTypes().size();
        activity.findViewById(R.id.add_a_cardButton).performClick();
        // The add button must start CreateCreditCardActivity; that intent is only checked, and
        // typeCard builds its own instance.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateCreditCardActivity.class.getName(), next.getComponent().getClassName());
        CreateCreditCardActivity cards = typeCard(number);
        // Finishing the card screen is taken as the sign that the card was saved.
        waitFor("card saved", cards::isFinishing);
        // Exactly one card must have been stored locally by the time the screen finishes.
        assertEquals(before + 1, PaymentType.getAllPaymentTypes().size());
        // Finds the id by the last four digits; for "5555555555554444", substring(12) is "4444".
        return cardId(number.substring(number.length() - 4));
    }

    /** Plays a courier through one whole pictureDropOff delivery of the customer's, by the API. */
    private static void completeDelivery(String customer) {
        // The courier is a new server-only user who applies with a car and goes online at the
        // pickup point, so the request below is offered to them.
        String courier = serverUser("Carl");
        sServer.call(courier, "POST", "/api/users/me/applications", json("vehicleType", "car"));
        // A random point between 10 and 60 degrees north and 10 and 110 degrees west keeps runs
        // apart; the destination lies 0.01 degrees further north.
        double lat = 10 + Math.random() * 50;
        double lng = -(10 + Math.random() * 100);
        sServer.call(courier, "PUT", "/api/users/me/status", json("online", true, "vehicleType", "car",
                "latitude", lat, "longitude", lng));
        String id = sServer.call(customer, "POST", "/api/requests", json("delivery_type", "pictureDropOff",
                "package_size", "s", "origin_lat", lat, "origin_lng", lng, "destination_lat", lat + 0.01,
                "destination_lng", lng, "origin_address", "1 Pier St, Harbor", "destination_address",
                "9 Elm St, Springfield", "recipient_name", "Rita Reed", "recipient_phone", "5550001111"))
                .getAsJsonObject().get("_id").getAsString();
        // The courier's newest push must be the offer for this delivery, and its offer value is
        // sent back to accept it.
        List<JsonObject> pushes = sServer.pushesFor(courier);
        JsonObject offer = pushes.get(pushes.size() - 1);
        assertEquals(id, offer.get("delivery").getAsString());
        sServer.call(courier, "POST", "/api/deliveries/" + id + "/accept", json("offer", offer.get("offer").getAsString()));
        sServer.call(courier, "POST", "/api/deliveries/" + id + "/pickup", json("latitude", lat, "longitude", lng));
        // Dropping off with a picture URL completes the pictureDropOff delivery; the courier then
        // goes offline.
        sServer.call(courier, "POST", "/api/deliveries/" + id + "/dropoff", json("picture_url", "http://img.example/p.jpg"));
        sServer.call(courier, "PUT", "/api/users/me/status", json("online", false));
    }

    private static void applyPromoCode(View invite, String code) {
        ((EditText) invite.findViewById(R.id.promo_code_edit_text)).setText(code);
        invite.findViewById(R.id.apply_promo_code_button).performClick();
    }

    /** Signs a user up on the server only (another party); returns the email. */
    private static String serverUser(String name) {
        // Makes the address in the same way as a unique email: the lowercased name, then the
        // nanosecond clock.
        String email = name.toLowerCase() + System.nanoTime() + "@example.com";
        sServer.call(null, "POST", "/api/users", json("name", name, "surname", "Other", "email", email, "password", "secret1"));
        return email;
    }

    private static String referralCode(String email) {
        // Each account's referral code is read from its own profile on the server.
        return sServer.call(email, "GET", "/api/users/me", null).getAsJsonObject().get("referralCode").getAsString();
    }
}
