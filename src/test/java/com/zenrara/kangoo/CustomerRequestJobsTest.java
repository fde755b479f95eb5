/*
 * Robolectric tests walk a signed-in customer from the home screen's pickup list through the
 * item-size pager and the courier-request screen. They cover the delivery-type selector, the
 * address lookup, the card form and the request's progress dialog, checking view text, dialog
 * messages, toasts and what the server stored. Each test starts with startHome or
 * openRequestScreen, which log a new customer in and keep the activity controller in mHome. The
 * view helpers all read through top(), the fragment in the container, so they work only after one
 * of those starts. Robolectric records started activities instead of launching them, so tests take
 * the next started Intent from the activity's shadow and build that activity by hand.
 */
package com.zenrara.kangoo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenrara.kangoo.apiserver.PubNubService;
import com.zenrara.kangoo.activities.AddressLookupActivity;
import com.zenrara.kangoo.activities.CreateCreditCardActivity;
import com.zenrara.kangoo.activities.MainActivity;
import com.zenrara.kangoo.fragments.DeliveryTypeSelectorFragment;
import com.zenrara.kangoo.fragments.RequestACourierFragment;
import com.zenrara.kangoo.fragments.SetItemSizeFragment;
import com.zenrara.kangoo.fragments.data.ItemSizeType;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.data.PaymentType;
import com.zenrara.kangoo.models.data.PreviousLocation;
import com.zenrara.kangoo.services.KangooServiceManager;
import com.zenrara.kangoo.services.TaskHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A customer's request, from the pickup on the home map to the courier request (J11-J17).
 */
public class CustomerRequestJobsTest extends KangooTestCase {

    /**
     * Set by startHome; request() reads deliveries back with this account's email, so it is only
     * usable after a start.
     */
    private User mUser;
    /**
     * Replaced when a test rebuilds the home activity; top(), rows(), click() and the card and
     * address helpers all read the current activity through it.
     */
    private ActivityController<MainActivity> mHome;

    @Test
    public void setPickupSavesTheMapCentreAndOpensItemSize() {
        startHome();
        click(R.id.set_pickup_locationButton);
        waitFor("item size screen", () -> top() instanceof SetItemSizeFragment);

        // The item size screen gets the saved pickup only as a row id argument, so the test loads
        // that row to see which coordinates were stored.
        PreviousLocation pickup = PreviousLocation.getPreviousLocationById(
                top().getArguments().getLong("previous_location_id"));
        // With no stored place and no fix, the map starts at the default place.
        assertEquals(25.764066, pickup.getLatitude(), 1e-6);
        assertEquals(-80.19427, pickup.getLongitude(), 1e-6);

        // The address lookup for it finds none here, and answers on the main thread all the same.
        AtomicReference<Thread> answeredOn = new AtomicReference<>();
        // Both callbacks record their thread, so the test does not depend on whether the lookup
        // yields addresses or fails; only the thread that delivers the answer is checked.
        KangooServiceManager.getInstance().getAddressList(pickup.getLocation(), new TaskHandler<List<Address>>() {
            @Override
            public void onSuccess(List<Address> result) {
                answeredOn.set(Thread.currentThread());
            }

            @Override
            public void onFailure(Throwable error) {
                answeredOn.set(Thread.currentThread());
            }
        });
        waitFor("address lookup answer", () -> answeredOn.get() != null);
        // Compared with the main looper's thread, so a callback run on the worker that did the
        // lookup fails here.
        assertEquals(Looper.getMainLooper().getThread(), answeredOn.get());
    }

    @Test
    public void addressSearchMovesThePickupToTheChosenPlace() {
        MainActivity activity = startHome();
        // The first pickup row opens the address lookup, and its intent must carry the current
        // position under LAT_LNG.
        rows().getChildAt(0).performClick();
        Intent lookup = shadowOf(activity).getNextStartedActivity();
        assertTrue(lookup.hasExtra(AddressLookupActivity.LAT_LNG));

        AddressLookupActivity search = Robolectric.buildActivity(AddressLookupActivity.class, lookup).setup().get();
        EditText query = (EditText) search.findViewById(R.id.searchEditText);
        ListView list = (ListView) search.findViewById(R.id.searchListView);
        // Two characters: the condition below only turns true once 500 ms of wall time have
        // passed, and the adapter must still be empty then, so a query this short brings no
        // suggestions.
        query.setText("Oc");
        long end = System.currentTimeMillis() + 500;
        waitFor("short text to be ignored", () -> System.currentTimeMillis() > end);
        assertEquals(0, list.getAdapter().getCount());
        pick(search, "Ocean Drive 12");

        waitFor("chosen place on top", () -> "Ocean Drive 12".equals(rowText(0)));
        click(R.id.set_pickup_locationButton);
        waitFor("item size screen", () -> top() instanceof SetItemSizeFragment);
        PreviousLocation pickup = PreviousLocation.getPreviousLocationById(
                top().getArguments().getLong("previous_location_id"));
        assertEquals("Ocean Drive 12", pickup.getAddressName());

        // A new start lists each stored pickup once, the last one on top.
        mHome.pause().stop().destroy();
        // Assigned back to mHome so rows() and rowText() read the new activity rather than the
        // destroyed one.
        mHome = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("last pickup on top", () -> "Ocean Drive 12".equals(rowText(0)));
        // Starts at index 1, because row 0 is already known to hold the chosen place; any later
        // row with that text would be a duplicate.
        for (int i = 1; i < rows().getChildCount(); i++) {
            assertNotEquals("Ocean Drive 12", rowText(i));
        }
    }

    @Test
    public void itemSizeOpensTheRequestWithSizeAndPickup() {
        // Pager position 1 is expected to map to the MEDIUM size, which the request screen gets as
        // the "item_size" argument.
        RequestACourierFragment request = openRequestScreen(1);
        assertEquals(ItemSizeType.MEDIUM, request.getArguments().getSerializable("item_size"));
        assertEquals(request.getString(R.string.medium_sized_pickup), text(R.id.pickup_size_typeTextView));
        assertEquals("Ann Tester", text(R.id.pickup_user_nameTextView));

        // The screen goes with its activity, also after the activity saved its state.
        mHome.pause().saveInstanceState(new Bundle()).stop().destroy();
    }

    @Test
    public void deliveryAddressGetsAnEstimate() {
        openRequestScreen(0);
        chooseDeliveryAddress("Collins Avenue 5");
        assertEquals("Collins Avenue 5", text(R.id.deliver_primary_nameTextView));
        assertEquals(View.VISIBLE, view(R.id.delivery_detailsContainer).getVisibility());
        // The estimate arrives after the address is set, so the test waits for the amount text to
        // start with "$" rather than reading it at once.
        waitFor("estimate", () -> text(R.id.delivery_estimate_amount_text_view).startsWith("$"));
    }

    @Test
    public void deliveryTypeComesFromTheSwitchAndTheSelector() {
        RequestACourierFragment request = openRequestScreen(0);
        // The recipient phone field is hidden until the digital-code switch is turned on.
        assertEquals(View.GONE, view(R.id.recipient_phone_number_linear_layout).getVisibility());
        click(R.id.require_digital_code_switch);
        assertEquals(View.VISIBLE, view(R.id.recipient_phone_number_linear_layout).getVisibility());
        click(R.id.request_a_courierButton);
        // With the switch on and the phone still empty, asking for a courier stops with the
        // digital-code message instead of sending a request.
        assertEquals(request.getString(R.string.digital_code_is_required_or_is_not_valid), latestDialogMessage());

        click(R.id.delivery_type_descriptionTextView);
        waitFor("delivery type selector", () -> top() instanceof DeliveryTypeSelectorFragment);
        // Choosing code release without a phone number keeps the selector open with the invalid
        // email or phone message.
        click(R.id.require_code_overlapLayout);
        click(R.id.nextButton);
        assertEquals(request.getString(R.string.invalid_email_phonenumber), latestDialogMessage());
        ((EditText) view(R.id.phone_numberEditText)).setText("3055550123");
        click(R.id.nextButton);
        // Identity, not type: leaving the selector must return to the same request fragment
        // instance, not a new one.
        waitFor("request screen again", () -> top() == request);
        assertEquals(request.getString(R.string.confirmation_required), text(R.id.delivery_type_descriptionTextView));
    }

    @Test
    public void cardAddedDuringTheRequestIsListed() {
        openRequestScreen(0);
        RecyclerView cards = addCardFromTheList("4242424242424242");
        TextView number = cards.getChildAt(0).findViewById(R.id.card_data_oneTextView);
        // The first row is the card just added; its text must include the number's digits "4242".
        assertTrue(number.getText().toString().contains("4242"));
        // The "add a card" row only opens the card screen; it is no card to make default.
        assertFalse(ShadowToast.showedToast("Card update failed"));
    }

    @Test
    public void requestNeedsADeliveryAddressAndAnOnlineCourier() {
        // A large package needs a truck, and no courier drives one here.
        RequestACourierFragment request = openRequestScreen(2);
        // No delivery address is chosen yet, so the request is refused with the
        // select-a-delivery-option message.
        click(R.id.request_a_courierButton);
        assertEquals(request.getString(R.string.please_select_a_delivery_option), latestDialogMessage());

        chooseDeliveryAddress("Collins Avenue 5");
        click(R.id.request_a_courierButton);
        // The no-courier text comes from the server's answer, hence the wait and contains() rather
        // than equality.
        waitFor("no courier error", () -> latestDialogMessage().contains("No couriers available"));

        // Leaving the app before the answer: it arrives at a screen that has gone.
        view(R.id.request_a_courierButton).performClick();
        // Captured before the activity is destroyed so the wait can still watch this dialog after
        // its screen is gone.
        Dialog progress = ShadowDialog.getLatestDialog();
        mHome.pause().stop().destroy();
        waitFor("the answer", () -> !progress.isShowing());
    }

    @Test
    public void requestReachesAnOnlineCourierAndCancelDeletesIt() {
        // The finally block sets this courier offline even when an assertion fails; left online,
        // it could take requests meant to find no courier, as in
        // requestNeedsADeliveryAddressAndAnOnlineCourier.
        String courier = onlineCourier();
        try {
            openRequestScreen(0);
            addCardFromTheList("4242424242424242");
            // addCardFromTheList recounts rows from the stored payment types on each call, so the
            // second call expects one more row than the first.
            RecyclerView cards = addCardFromTheList("5555555555554444");
            // The card chosen in the list pays.
            cardRow(cards, "**** 4444").performClick();
            // Tapping a card row makes it the default; the toast confirms it, then the arrow must
            // move to that row.
            waitFor("made default", () -> "Card made default".equals(ShadowToast.getTextOfLatestToast()));
            waitFor("the arrow on the default card", () -> cardRow(cards, "**** 4444")
                    .findViewById(R.id.arrowImageView).getVisibility() == View.VISIBLE);
            chooseDeliveryAddress("Collins Avenue 5");
            // The code release chosen in its selector, with the recipient's phone.
            click(R.id.delivery_type_descriptionTextView);
            waitFor("delivery type selector", () -> top() instanceof DeliveryTypeSelectorFragment);
            click(R.id.require_code_overlapLayout);
            ((EditText) view(R.id.phone_numberEditText)).setText("2125550199");
            click(R.id.nextButton);
            waitFor("request screen again", () -> top() instanceof RequestACourierFragment);
            click(R.id.request_a_courierButton);
            // The courier's push carries the new delivery's id under "delivery", which is then
            // used to read the stored request.
            waitFor("offer to the courier", () -> !sServer.pushesFor(courier).isEmpty());
            String id = sServer.pushesFor(courier).get(0).get("delivery").getAsString();
            waitFor("success toast", () -> "Successfully requested a courier".equals(ShadowToast.getTextOfLatestToast()));
            JsonObject details = request(id);
            assertEquals("codeRelease", details.get("deliveryType").getAsString());
            assertEquals("2125550199", details.getAsJsonObject("destination").get("phone").getAsString());
            // The request's payment source must be the card last made default, not the first one
            // added.
            assertEquals(cardId("4444"), details.get("source").getAsString());

            Dialog progress = ShadowDialog.getLatestDialog();
            // The progress dialog stays open while the request waits for a courier; its negative
            // button cancels the request on the server.
            assertTrue(progress.isShowing());
            ((AlertDialog) progress).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            waitFor("request cancelled", () -> "cancelled".equals(request(id).get("status").getAsString()));

            // The screen, back from the selector, still hears its deliveries' events: a second
            // request that the courier turns down closes its progress dialog.
            click(R.id.request_a_courierButton);
            Dialog second = ShadowDialog.getLatestDialog();
            waitFor("second offer", () -> sServer.pushesFor(courier).size() == 2);
            JsonObject offer = sServer.pushesFor(courier).get(1);
            String secondId = offer.get("delivery").getAsString();
            // Waits until the app listens on the request's channel before the courier rejects; a
            // reject sent earlier could be published before anyone hears it.
            waitFor("the app listening", () -> PubNubService.hasSubscriber(request(secondId).get("channel").getAsString()));
            // The reject must quote the offer id from the second push, so the courier answers that
            // exact offer.
            sServer.call(courier, "POST", "/api/deliveries/" + secondId + "/reject", json("offer", offer.get("offer").getAsString()));
            waitFor("progress closed", () -> !second.isShowing());
        } finally {
            // Only the online flag is sent, so the courier goes offline for later tests.
            JsonObject offline = new JsonObject();
            offline.addProperty("online", false);
            sServer.call(courier, "PUT", "/api/users/me/status", offline);
        }
    }

    // Helpers

    private MainActivity startHome() {
        mUser = signUpAndLogIn("Ann");
        mHome = Robolectric.buildActivity(MainActivity.class).setup();
        // Pickup rows fill in after setup, so the wait needs the list present and holding at least
        // one row.
        waitFor("pickup rows", () -> rows() != null && rows().getChildCount() > 0);
        return mHome.get();
    }

    /** Home, set pickup, then the item size at that pager position. */
    private RequestACourierFragment openRequestScreen(int sizePosition) {
        startHome();
        click(R.id.set_pickup_locationButton);
        // The view must exist too, since view() dereferences top().getView() and would throw while
        // it is still null.
        waitFor("item size screen", () -> top() instanceof SetItemSizeFragment && top().getView() != null);
        ((ViewPager) view(R.id.set_item_sizeViewpager)).setCurrentItem(sizePosition);
        click(R.id.set_item_sizeButton);
        waitFor("request screen", () -> top() instanceof RequestACourierFragment && top().getView() != null);
        return (RequestACourierFragment) top();
    }

    /**
     * Taps the request screen's "add a card" row (the last), saves the card on the card screen
     * it opens and comes back; returns the card list.
     */
    private RecyclerView addCardFromTheList(String number) {
        RecyclerView cards = (RecyclerView) view(R.id.card_typeRecyclerView);
        // One row per stored payment type plus the trailing "add a card" row: with one stored card
        // there are 2 rows and the add row is at index 1.
        int rows = PaymentType.getAllPaymentTypes().size() + 1;
        waitFor("card rows", () -> cards.getChildCount() == rows);
        cards.getChildAt(rows - 1).performClick();
        Intent next = shadowOf(mHome.get()).getNextStartedActivity();
        assertEquals(CreateCreditCardActivity.class.getName(), next.getComponent().getClassName());

        // Home is paused while the card form is in front and resumed after it finishes; only then
        // is the list expected to grow by one row.
        mHome.pause();
        CreateCreditCardActivity add = Robolectric.buildActivity(CreateCreditCardActivity.class, next).setup().get();
        // The form's first three children are taken as the card number, expiry and security code,
        // in that order.
        ViewGroup form = (ViewGroup) add.findViewById(R.id.credit_card_form);
        ((EditText) form.getChildAt(0)).setText(number);
        ((EditText) form.getChildAt(1)).setText("12/30");
        ((EditText) form.getChildAt(2)).setText("123");
        add.findViewById(R.id.save_this_cardButton).performClick();
        // The form finishing is taken as the sign that the card was saved.
        waitFor("card saved", add::isFinishing);
        mHome.resume();
        waitFor("card row", () -> cards.getChildCount() == rows + 1);
        return cards;
    }

    /** Taps the delivery card and picks the searched place in the lookup it opens. */
    private void chooseDeliveryAddress(String place) {
        click(R.id.delivery_card_view);
        // The delivery card starts the address lookup; its intent is built by hand as the next
        // started activity.
        Intent lookup = shadowOf(mHome.get()).getNextStartedActivity();
        pick(Robolectric.buildActivity(AddressLookupActivity.class, lookup).setup().get(), place);
        waitFor("delivery address", () -> place.equals(text(R.id.deliver_primary_nameTextView)));
    }

    private static void pick(AddressLookupActivity search, String place) {
        ((EditText) search.findViewById(R.id.searchEditText)).setText(place);
        ListView list = (ListView) search.findViewById(R.id.searchListView);
        waitFor("suggestions", () -> list.getAdapter().getCount() > 0);
        // Clicks position 0, the first suggestion; the null view and zero id are not needed for
        // the click.
        list.performItemClick(null, 0, 0);
        // Choosing a place finishes the lookup at once, so no waiting is needed here.
        assertTrue(search.isFinishing());
    }

    /** A courier account with an approved car, online. */
    private static String onlineCourier() {
        // nanoTime makes each courier email new, so repeated runs against the same server never
        // reuse an account.
        String email = "courier" + System.nanoTime() + "@example.com";
        JsonObject signUp = new JsonObject();
        signUp.addProperty("name", "Cora");
        signUp.addProperty("surname", "Driver");
        signUp.addProperty("email", email);
        signUp.addProperty("password", "secret1");
        sServer.call(null, "POST", "/api/users", signUp);
        JsonObject car = new JsonObject();
        car.addProperty("vehicleType", "car");
        // The same object is reused: after the car application it gains "online" true and is sent
        // as the status update.
        sServer.call(email, "POST", "/api/users/me/applications", car);
        car.addProperty("online", true);
        sServer.call(email, "PUT", "/api/users/me/status", car);
        return email;
    }

    private JsonObject request(String id) {
        // Read as the customer, so the request must belong to mUser.
        return sServer.call(mUser.getEmail(), "GET", "/api/requests/" + id, null).getAsJsonObject();
    }

    private Fragment top() {
        // Whatever fragment is in the container now; null before the home activity adds one.
        return mHome.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private View view(int id) {
        return top().getView().findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        // The condition is true at once, so the call ends at its first check and only lets the
        // click's queued work run before the next step.
        waitFor("click to settle", () -> true);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private RecyclerView rows() {
        return (RecyclerView) mHome.get().findViewById(R.id.previous_location_recycler_view);
    }

    private String rowText(int position) {
        View row = rows().getChildAt(position);
        // Null when the row is not laid out yet, so waits can poll before the list fills without
        // throwing.
        return row == null ? null : ((TextView) row.findViewById(R.id.pickup_address_oneTextView)).getText().toString();
    }

    private static String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Empty when no alert has been shown, so contains() in waits never meets null;
        // String.valueOf turns a null message into "null".
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }
}
