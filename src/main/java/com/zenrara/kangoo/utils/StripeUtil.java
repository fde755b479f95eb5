package com.zenrara.kangoo.utils;

import android.app.Activity;
import android.webkit.WebView;

import com.zenrara.kangoo.models.User;

public class StripeUtil {

    public static void launchStripeWebView(Activity activity, User user) {

        // The WebView replaces the activity's whole content view.
        WebView stripeWebView = new WebView(activity);
        activity.setContentView(stripeWebView);

        String authToken = user.getToken();

        // The user's token is sent as the access_token query parameter.
        String uri = "https://app-server.example/auth/stripe?access_token=" + authToken;

        stripeWebView.loadUrl(uri);
    }
}
