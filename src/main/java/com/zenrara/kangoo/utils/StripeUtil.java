package com.zenrara.kangoo.utils;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.zenrara.kangoo.models.User;

public class StripeUtil {

    public static void launchStripeWebView(Activity activity, User user) {

        // The WebView is shown in a full-screen dialog over the app's screens, which Back
        // dismisses.
        WebView stripeWebView = new WebView(activity);
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(stripeWebView);
        dialog.show();

        String authToken = user.getToken();

        // The user's token is sent as the access_token query parameter.
        String uri = "https://app-server.example/auth/stripe?access_token=" + authToken;

        stripeWebView.loadUrl(uri);
    }
}
