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
}
