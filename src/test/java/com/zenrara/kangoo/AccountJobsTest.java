/*
 * Drives the account flows end to end under Robolectric, tapping and typing into the real
 * fragments by view id and checking both the app's stored models and the answers of the test
 * server sServer. The tests follow one pattern: make accounts on sServer with unique emails, open
 * a screen with waitForScreen, act on its views with type and click, then use waitFor on a screen
 * change, a started activity intent (waitForStart) or an error dialog (waitForError). The helpers
 * read shared Robolectric state, such as the started-activity queue, the latest toast and the
 * latest alert dialog. That is why each wait checks for a specific class, prefix or text rather
 * than for any change.
 */
package com.zenrara.kangoo;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.zenrara.kangoo.activities.MainActivity;
import com.zenrara.kangoo.apiserver.ApiServer;
import com.zenrara.kangoo.activities.RegistrationActivity;
import com.zenrara.kangoo.fragments.LoginFragment;
import com.zenrara.kangoo.fragments.PhoneTextVerification;
import com.zenrara.kangoo.fragments.RegistrationFragment;
import com.zenrara.kangoo.fragments.ResetPasswordFragment;
import com.zenrara.kangoo.fragments.SignupFragment;
import com.zenrara.kangoo.fragments.UpdatePhoneNumber;
import com.zenrara.kangoo.fragments.data.NavViewMenuItemType;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.application.ApplicationSession;
import com.zenrara.kangoo.models.data.PaymentType;
import com.zenrara.kangoo.services.KangooServiceManager;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.services.gcm.QuickstartPreferences;
import com.zenrara.kangoo.services.gcm.RegistrationIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import me.philio.pinentry.PinEntryView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account jobs through the app's own screens: log in, sign up, Facebook and the phone, password
 * reset, log out and the device registration, with the user and cards the models store.
 */
public class AccountJobsTest extends KangooTestCase {

    /**
     * Signs in with an account and a card made on the server beforehand, so the card can only
     * reach the local PaymentType table through the sync that follows login.
     */
    @Test
    public void logInWithEmailGoesHomeAndSurvivesRestart() throws Exception {
        String email = newAccount("Lena");
        String cardId = addCard(email);
        LoginFragment login = openLogin();
        type(login, R.id.email_addressEditText, email);
        type(login, R.id.passwordEditText, "secret1");
        click(login, R.id.loginButton);
        waitForStart(MainActivity.class);
        assertEquals(email, User.getLoggedInUser().getEmail());
        // The sync is waited for rather than asserted at once because the cards reach the local
        // table only after the home screen has started.
        waitFor("cards synced", () -> PaymentType.getAllPaymentTypes().size() == 1);
        assertEquals(cardId, PaymentType.getAllPaymentTypes().get(0).mRemoteId);

        // A restart builds the session anew from the stored token and the logged-in row.
        ApplicationSession restored = ApplicationSession.initializeSession(app());
        assertTrue(restored.isLoggedIn());
        assertEquals(email, restored.getCurrentUser().getEmail());
    }

    /**
     * Covers three login refusals: one caught on the device, one from the server, and one that
     * arrives after the screen has been left.
     */
    @Test
    public void logInRefusesEmptyPasswordAndWrongPassword() {
        String email = newAccount("Omar");
        LoginFragment login = openLogin();
        type(login, R.id.email_addressEditText, email);
        type(login, R.id.passwordEditText, "");
        click(login, R.id.loginButton);
        // An empty password is refused with a toast before any request, so no error dialog appears
        // and the latest toast is the one to read.
        assertEquals(app().getString(R.string.invalid_password_empty), ShadowToast.getTextOfLatestToast());

        type(login, R.id.passwordEditText, "wrong-password");
        click(login, R.id.loginButton);
        // The server's refusal comes back as a dialog whose message is "Unable to Login: "
        // followed by the server's reason, and no user row is stored.
        assertTrue(waitForError("Unable to Login: ").contains("This password is not correct."));
        assertNull(User.getLoggedInUser());

        // A refusal that arrives after the user has gone back only closes the progress dialog.
        Dialog progress = sendAndGoBack(login, R.id.loginButton);
        waitFor("progress dialog closed", () -> !progress.isShowing());
        assertNull(User.getLoggedInUser());
    }

    /**
     * First reuses an email newAccount has already registered, so the same form must show the
     * server's conflict before it succeeds with a fresh email.
     */
    @Test
    public void signUpWithEmailGoesHomeUnlessEmailTaken() {
        String taken = newAccount("Tia");
        RegistrationActivity activity = startRegistration();
        click(waitForScreen(activity, RegistrationFragment.class), R.id.signup_with_email_button);
        SignupFragment signup = waitForScreen(activity, SignupFragment.class);
        type(signup, R.id.first_nameEditText, "Sam");
        type(signup, R.id.surnameEditText, "Reed");
        type(signup, R.id.email_addressEditText, taken);
        type(signup, R.id.passwordEditText, "secret2");
        click(signup, R.id.signup_with_email_button);
        assertTrue(waitForError("Unable to Signup: ").contains("already in use"));

        // Only the email field is retyped; the name and password typed earlier stay in the form
        // for the second attempt.
        String email = uniqueEmail("sam");
        type(signup, R.id.email_addressEditText, email);
        click(signup, R.id.signup_with_email_button);
        waitForStart(MainActivity.class);
        // Checks the server's own record of the account, not just the local User row, so the typed
        // first name is known to have been sent.
        assertEquals("Sam", me(email).get("name").getAsString());
        assertEquals(email, User.getLoggedInUser().getEmail());
        assertTrue(ApplicationSession.currentSession().isLoggedIn());

        // A sign-up that asks for no log-in leaves the signed-in user as it is.
        AtomicBoolean signedUp = new AtomicBoolean();
        // Calls the service layer directly with false as the second argument; the test expects
        // this sign-up to leave the current session's user unchanged.
        KangooServiceManager.getInstance().signup(new User("Una", "Reed", uniqueEmail("una"), "secret3"), false,
                new TaskHandler<User>() {
                    @Override
                    public void onSuccess(User result) {
                        signedUp.set(true);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                    }
                });
        waitFor("second sign-up", signedUp::get);
        // After the second sign-up completes, the session still holds the user from the screen
        // sign-up above.
        assertEquals(email, ApplicationSession.currentSession().getCurrentUser().getEmail());
    }

    /**
     * Removal is proved from the server's side, because the request gives no callback to wait on.
     */
    @Test
    public void deleteUserDeletesTheSignedInAccount() {
        User user = signUpAndLogIn("Dora");
        KangooServiceManager.getInstance().deleteUser(user);
        // me throws ApiServer.Failure once the server no longer knows the account, so the
        // condition turns true only after the delete has been handled.
        waitFor("account deleted", () -> {
            try {
                me(user.getEmail());
                return false;
            } catch (ApiServer.Failure deleted) {
                return true;
            }
        });
    }

    /**
     * The Facebook button signs in without a phone number, so the flow stops at UpdatePhoneNumber
     * instead of finishing the activity.
     */
    @Test
    public void facebookLogInWithoutPhoneGoesToPhoneVerification() {
        RegistrationActivity activity = startRegistration();
        click(waitForScreen(activity, RegistrationFragment.class), R.id.signup_with_facebook_button);
        UpdatePhoneNumber phoneScreen = waitForScreen(activity, UpdatePhoneNumber.class);
        assertFalse(activity.isFinishing());
        // Email of the user that the Facebook sign-in put in the session, used below to read the
        // server's verified flag.
        String email = ApplicationSession.currentSession().getCurrentUser().getEmail();

        // Builds a ten-digit number from 5550000000 plus the clock modulo 10000000, giving a fresh
        // number for each run; for example, a clock ending in 1234567 gives 5551234567.
        String phone = String.valueOf(5550000000L + System.nanoTime() % 10000000L);
        // The user goes back while the number is sent; the answer only closes the progress dialog,
        // and a new Facebook sign-in leads to the phone screen again.
        type(phoneScreen, R.id.phone_numberEditText, phone);
        Dialog progress = sendAndGoBack(phoneScreen, R.id.send_verification_codeButton);
        waitFor("progress dialog closed", () -> !progress.isShowing());
        click(waitForScreen(activity, RegistrationFragment.class), R.id.signup_with_facebook_button);
        phoneScreen = waitForScreen(activity, UpdatePhoneNumber.class);
        // Read again because the new Facebook sign-in may have put a different user in the
        // session.
        email = ApplicationSession.currentSession().getCurrentUser().getEmail();

        type(phoneScreen, R.id.phone_numberEditText, phone);
        click(phoneScreen, R.id.send_verification_codeButton);
        PhoneTextVerification codeScreen = waitForScreen(activity, PhoneTextVerification.class);
        // Reads the code the server sent for this number, so the test can enter it and also a code
        // that is sure to be wrong.
        String code = sServer.lastVerificationCode(phone);
        PinEntryView pin = codeScreen.getView().findViewById(R.id.pin_entry_simple);
        // Picks a code that differs from the real one: 111111 if the real code happens to be
        // 000000, otherwise 000000.
        pin.setText(code.equals("000000") ? "111111" : "000000");
        assertTrue(waitForError("Unable to verify phonenumber: ").contains("not correct"));
        // A wrong code must leave the account unverified on the server.
        assertFalse(me(email).get("verified").getAsBoolean());

        // Entering the real code finishes the flow and marks the phone verified both on the server
        // and on the stored user.
        pin.setText(code);
        waitForStart(MainActivity.class);
        assertTrue(me(email).get("verified").getAsBoolean());
        assertTrue(User.getLoggedInUser().isPhoneVerified());
    }

    /**
     * First asks for a reset of an unregistered email to see the refusal, then asks for one of a
     * real account and expects a return to registration.
     */
    @Test
    public void resetPasswordReturnsToRegistration() {
        String email = newAccount("Rita");
        LoginFragment login = openLogin();
        click(login, R.id.forgot_password_button);
        ResetPasswordFragment reset = waitForScreen(login.getActivity(), ResetPasswordFragment.class);
        type(reset, R.id.email_addressEditText, uniqueEmail("nobody"));
        click(reset, R.id.reset_password_button);
        assertTrue(waitForError("Unable to Reset Password: ").contains("not registered"));
        // A refusal that arrives after the user has gone back only closes the progress dialog.
        Dialog progress = sendAndGoBack(reset, R.id.reset_password_button);
        waitFor("progress dialog closed", () -> !progress.isShowing());

        // Going back leaves LoginFragment in the container, so the reset screen is opened again
        // from there.
        click(waitForScreen(login.getActivity(), LoginFragment.class), R.id.forgot_password_button);
        reset = waitForScreen(login.getActivity(), ResetPasswordFragment.class);
        type(reset, R.id.email_addressEditText, email);
        click(reset, R.id.reset_password_button);
        Intent back = waitForStart(RegistrationActivity.class);
        // The return must carry FLAG_ACTIVITY_CLEAR_TOP; the bit test is non-zero only when that
        // flag is set among any others.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /**
     * Sets up a user who has an approved car application, a synced card and online status on the
     * server, then taps the drawer's logout row and checks that all of it is undone.
     */
    @Test
    public void logOutTakesCourierOfflineAndForgetsUserAndCards() throws Exception {
        User user = signUpAndLogIn("Leo");
        String email = user.getEmail();
        sServer.call(email, "POST", "/api/users/me/applications", json("vehicleType", "car"));
        LinkedTreeMap<String, String> approval = new LinkedTreeMap<>();
        approval.put("vehicleType", "car");
        approval.put("status", "approved");
        // Feeds the user one application record with vehicleType car and status approved, then
        // saves it, so the stored row holds that approval before the home screen reads it.
        user.applyOnBoardIQResponse(Collections.singletonList(approval));
        user.save();
        addCard(email);
        ApplicationSession.currentSession().syncCards(user);
        waitFor("card stored", () -> PaymentType.getAllPaymentTypes().size() == 1);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        JsonObject online = json("vehicleType", "car");
        online.addProperty("online", true);
        // Puts the courier online on the server directly, so the logout must be what takes them
        // offline again.
        sServer.call(email, "PUT", "/api/users/me/status", online);
        RecyclerView menu = (RecyclerView) main.findViewById(R.id.nav_recycler_view);
        // The drawer's adapter positions are taken to follow the order of NavViewMenuItemType, so
        // LOGOUT's ordinal is its row.
        int logout = NavViewMenuItemType.LOGOUT.ordinal();
        // The row's view holder exists only once the RecyclerView has laid out that position, so
        // it is awaited before it is clicked.
        waitFor("drawer menu", () -> menu.findViewHolderForAdapterPosition(logout) != null);
        menu.findViewHolderForAdapterPosition(logout).itemView.performClick();

        waitForStart(RegistrationActivity.class);
        // Going offline is checked on the server, and awaited, because the logout sends it without
        // a callback the test can hold.
        waitFor("courier offline on the server", () -> !sServer.isOnline(email));
        assertFalse(ApplicationSession.currentSession().isLoggedIn());
        assertNull(User.getLoggedInUser());
        assertTrue(PaymentType.getAllPaymentTypes().isEmpty());
    }

    /**
     * Opening home should start RegistrationIntentService; the test runs that service by hand and
     * expects one device of type gcm on the server.
     */
    @Test
    public void homeRegistersDeviceForPush() {
        User user = signUpAndLogIn("Dev");
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent service;
        // Drains the started-service queue until it finds RegistrationIntentService, skipping any
        // other service home started; service is null if the queue runs out first.
        do {
            service = shadowOf(app()).getNextStartedService();
        } while (service != null && !RegistrationIntentService.class.getName().equals(service.getComponent().getClassName()));
        assertNotNull("RegistrationIntentService started", service);
        // Robolectric only records the start, so the service is built with the captured intent and
        // its handleIntent is called directly.
        Robolectric.buildIntentService(RegistrationIntentService.class, service).create().handleIntent();

        // The service records in the default shared preferences that the token was sent, which
        // marks the end of its work.
        waitFor("token sent", () -> PreferenceManager.getDefaultSharedPreferences(app())
                .getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false));
        Map<String, String> devices = sServer.devicesOf(user.getEmail());
        assertEquals(1, devices.size());
        assertEquals("gcm", devices.values().iterator().next());
    }

    //===========================================================
    // Helpers
    //===========================================================

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String uniqueEmail(String name) {
        return name + System.nanoTime() + "@example.com";
    }

    private static JsonObject me(String email) {
        return sServer.call(email, "GET", "/api/users/me", null).getAsJsonObject();
    }

    /** Makes an account on the server, with password "secret1", and returns its email. */
    private static String newAccount(String name) {
        // The name is lowercased for the address, so "Lena" gives "lena" followed by the clock.
        String email = uniqueEmail(name.toLowerCase());
        JsonObject body = json("email", email);
        body.addProperty("name", name);
        body.addProperty("surname", "Tester");
        body.addProperty("password", "secret1");
        // Creates the account with no signed-in email, the way a new user registers.
        sServer.call(null, "POST", "/api/users", body);
        return email;
    }

    private static RegistrationActivity startRegistration() {
        return Robolectric.buildActivity(RegistrationActivity.class).setup().get();
    }

    private static LoginFragment openLogin() {
        RegistrationActivity activity = startRegistration();
        // Login is reached through the registration screen's login link, as a user would reach it.
        click(waitForScreen(activity, RegistrationFragment.class), R.id.loginTextView);
        return waitForScreen(activity, LoginFragment.class);
    }

    /**
     * Returns the fragment that fills R.id.container once it has the given type and a view, so
     * callers can find views in it right away.
     */
    private static <T extends Fragment> T waitForScreen(FragmentActivity activity, Class<T> type) {
        waitFor(type.getSimpleName(), () -> {
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            // A fragment of the right type whose view is not yet created would fail in type or
            // click, so both conditions are required.
            return type.isInstance(shown) && shown.getView() != null;
        });
        return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not an EditText.
     */
    private static void type(Fragment screen, int id, String text) {
        ((EditText) screen.getView().findViewById(id)).setText(text);
    }

    private static void click(Fragment screen, int id) {
        // Fires the click listener directly, with no touch event and no check that the view is
        // enabled.
        screen.getView().findViewById(id).performClick();
    }

    /** Sends with the screen's button and goes back before the answer; see KangooTestCase. */
    private static Dialog sendAndGoBack(Fragment screen, int button) {
        // Resolves the button in the screen's view and passes the screen's activity to the
        // inherited overload.
        return sendAndGoBack(screen.getActivity(), screen.getView().findViewById(button));
    }

    /** Waits for an error dialog whose message starts with prefix and returns its message. */
    private static String waitForError(String prefix) {
        // Matching on the prefix keeps an older dialog with another message from satisfying the
        // wait.
        waitFor("error dialog " + prefix, () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing()
                    && String.valueOf(shadowOf(dialog).getMessage()).startsWith(prefix);
        });
        // Reads the message once more after the wait; String.valueOf turns a missing message into
        // "null" rather than throwing.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** Waits until the app starts the target activity and returns the intent. */
    private static Intent waitForStart(Class<?> target) {
        // A one-element array lets the lambda record the match, since a local variable it captures
        // cannot be reassigned.
        Intent[] started = new Intent[1];
        waitFor(target.getSimpleName() + " started", () -> {
            // Drains the whole started-activity queue on each check, keeping the last intent that
            // targets the class; other activities started along the way are dropped.
            for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
                if (target.getName().equals(next.getComponent().getClassName())) {
                    started[0] = next;
                }
            }
            return started[0] != null;
        });
        return started[0];
    }
}
