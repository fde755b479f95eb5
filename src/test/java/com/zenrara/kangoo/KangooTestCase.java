package com.zenrara.kangoo;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenrara.kangoo.apiserver.ApiServer;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.data.PaymentType;
import com.zenrara.kangoo.models.data.UserMode;
import com.zenrara.kangoo.services.KangooServiceManager;
import com.zenrara.kangoo.services.TaskHandler;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;

/**
 * Runs the app under Robolectric against the API stand-in, served on a free loopback port; the
 * settings point the app's REST, PubNub, Cloudinary and Stripe clients at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class KangooTestCase {

    protected static final ApiServer sServer = startServer();

    private static ApiServer startServer() {
        ApiServer server = ApiServer.start(0);
        pointAppAt(server);
        return server;
    }

    /**
     * Each Robolectric sandbox (one per set of shadows) loads its own server; the settings that the
     * app reads at call time are pointed at this sandbox's server before each test.
     */
    private static void pointAppAt(ApiServer server) {
        String base = "http://127.0.0.1:" + server.port();
        System.setProperty("kangoo.api.url", base + "/");
        System.setProperty("kangoo.cloudinary.upload_prefix", base);
        System.setProperty("kangoo.stripe.api_base", base);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @Before
    public void setUpApp() {
        pointAppAt(sServer);
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new SandboxResources());
    }

    /**
     * Each test gets a new application, made before the test starts; the bus it registers on is
     * new too.
     */
    @After
    public void resetEventBus() throws Exception {
        Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
        defaultInstance.setAccessible(true);
        defaultInstance.set(null, null);
    }

    /**
     * AppCompat's TintResources is made with a constructor that loads drawable classes through the
     * JVM's class loader, which holds the uninstrumented android-all; each activity's resources are
     * pointed at the sandbox's loader before it is created, so dialogs' drawables inflate.
     */
    private static class SandboxResources implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
            try {
                Field loader = Resources.class.getDeclaredField("mClassLoader");
                loader.setAccessible(true);
                loader.set(activity.getResources(), activity.getClassLoader());
                Field inflater = Resources.class.getDeclaredField("mDrawableInflater");
                inflater.setAccessible(true);
                inflater.set(activity.getResources(), null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * Runs the main looper until the condition holds, while network answers arrive on other threads.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("Timed out waiting for " + what);
    }

    /**
     * Taps the button and goes back while the stand-in is held, so the request is answered once the
     * screen has gone; returns the request's progress dialog.
     */
    protected static Dialog sendAndGoBack(Activity activity, View button) {
        synchronized (sServer) {
            button.performClick();
            Dialog progress = ShadowDialog.getLatestDialog();
            activity.onBackPressed();
            // The screen's exit animation ends and the screen leaves the activity.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return progress;
        }
    }

    /**
     * Signs a new user up through the app's own sign-up call, which also logs the app in as that
     * user, and stores the customer mode as SignupFragment does. The email is unique per call.
     */
    protected static User signUpAndLogIn(String name) {
        String email = name.toLowerCase() + System.nanoTime() + "@example.com";
        User user = new User(name, "Tester", email, "secret1");
        AtomicReference<Object> outcome = new AtomicReference<>();
        KangooServiceManager.getInstance().signup(user, true, new TaskHandler<User>() {
            @Override
            public void onSuccess(User result) {
                outcome.set(result);
            }

            @Override
            public void onFailure(Throwable error) {
                outcome.set(error);
            }
        });
        waitFor("sign-up of " + email, () -> outcome.get() != null);
        if (outcome.get() instanceof Throwable) {
            throw new AssertionError("sign-up failed", (Throwable) outcome.get());
        }
        user.setUserMode(UserMode.CUSTOMER);
        user.save();
        return user;
    }

    /** Gives the account a card on the server, through a Stripe token, and returns the card id. */
    protected static String addCard(String email) {
        try {
            HttpURLConnection stripe = (HttpURLConnection) new URL("http://127.0.0.1:" + sServer.port() + "/v1/tokens")
                    .openConnection();
            stripe.setRequestMethod("POST");
            stripe.setRequestProperty("Authorization", "Bearer pk_test_account");
            stripe.setDoOutput(true);
            try (OutputStream out = stripe.getOutputStream()) {
                out.write("card[number]=4242424242424242&card[exp_month]=12&card[exp_year]=2040"
                        .getBytes(StandardCharsets.UTF_8));
            }
            JsonObject token = new com.google.gson.JsonParser()
                    .parse(new InputStreamReader(stripe.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
            return sServer.call(email, "POST", "/api/users/me/cards", json("stripeToken", token.get("id").getAsString()))
                    .getAsJsonObject().get("id").getAsString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The card list's row showing this number (e.g. "**** 4444"), or null. */
    protected static View cardRow(RecyclerView list, String number) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.card_data_oneTextView)).getText().toString().equals(number)) {
                return row;
            }
        }
        return null;
    }

    /** The server id of the stored card with these last four digits. */
    protected static String cardId(String lastFour) {
        for (PaymentType card : PaymentType.getAllPaymentTypes()) {
            if (lastFour.equals(card.mLastFour)) {
                return card.mRemoteId;
            }
        }
        throw new AssertionError("no card ending " + lastFour);
    }

    /**
     * A JSON body from keys and values, for sServer.call.
     */
    protected static JsonObject json(Object... keyValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            object.add((String) keyValues[i], new Gson().toJsonTree(keyValues[i + 1]));
        }
        return object;
    }
}
