/*
 * Checks where the launch screen leads under Robolectric: with no one signed in,
 * RegistrationActivity shows its sign-up and login views, and once a user has signed up and logged
 * in it starts MainActivity, which the test builds from the recorded intent to reach the home
 * button.
 */
package com.zenrara.kangoo;

import android.content.Intent;

import com.zenrara.kangoo.activities.RegistrationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;

public class AppStartTest extends KangooTestCase {

    @Test
    public void launcherShowsRegistration() {
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        waitFor("registration buttons", () -> activity.findViewById(R.id.signup_with_email_button) != null);
        assertNotNull(activity.findViewById(R.id.loginTextView));
    }

    @Test
    public void loggedInUserGoesHome() {
        signUpAndLogIn("Ann");
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // Robolectric does not launch the next activity. It only records the intent, so the test
        // reads it back and builds MainActivity itself.
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        org.junit.Assert.assertEquals(com.zenrara.kangoo.activities.MainActivity.class.getName(), next.getComponent().getClassName());
        com.zenrara.kangoo.activities.MainActivity main = Robolectric.buildActivity(com.zenrara.kangoo.activities.MainActivity.class, next).setup().get();
        waitFor("home", () -> main.findViewById(R.id.set_pickup_locationButton) != null);
    }
}
