package com.zenrara.kangoo;

import android.app.Activity;
import android.os.Looper;

import com.zenrara.kangoo.apiserver.ApiServer;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.data.UserMode;
import com.zenrara.kangoo.services.KangooServiceManager;
import com.zenrara.kangoo.services.TaskHandler;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;

/**
 * Runs the app under Robolectric against the API stand-in, which one server per test run serves on
 * a free loopback port; the settings point the app's REST, PubNub, Cloudinary and Stripe clients at
 * it before any app class reads them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class KangooTestCase {

    protected static final ApiServer sServer = startServer();

    private static ApiServer startServer() {
        ApiServer server = ApiServer.start(0);
        String base = "http://127.0.0.1:" + server.port();
        System.setProperty("kangoo.api.url", base + "/");
        System.setProperty("kangoo.cloudinary.upload_prefix", base);
        System.setProperty("kangoo.stripe.api_base", base);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /**
     * Each test gets a new application; the bus it registers on is new too.
     */
    @Before
    public void resetEventBus() throws Exception {
        Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
        defaultInstance.setAccessible(true);
        defaultInstance.set(null, null);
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
}
