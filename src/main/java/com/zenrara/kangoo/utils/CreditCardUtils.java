package com.zenrara.kangoo.utils;

import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.exception.AuthenticationException;
import com.zenrara.kangoo.models.data.PaymentType;

public class CreditCardUtils {

    private static final String LOG_TAG = CreditCardUtils.class.getSimpleName();

    /**
     * System property that sends Stripe's API calls to another host, e.g. http://127.0.0.1:8089
     */
    private static final String STRIPE_API_BASE_PROPERTY = "kangoo.stripe.api_base";

    /**
     * Asks Stripe for a token for the card; the result reaches callback on the UI thread.
     */
    public static void addCreditCard(PaymentType paymentType, TokenCallback callback) throws AuthenticationException {
        LogsUtil.i(LOG_TAG, "addCreditCard()");
        String apiBase = System.getProperty(STRIPE_API_BASE_PROPERTY);
        if (!StringUtils.isStringEmpty(apiBase)) {
            com.stripe.Stripe.overrideApiBase(apiBase);
        }
        Card card = new Card(paymentType.getCardNum(), paymentType.getExpirationMonth(),
                paymentType.getExpirationYear(), paymentType.getCvv());
        new Stripe(Configuration.getStripePublishableKey()).createToken(card, callback);
    }

    /**
     * Month of an "MM/YY" expiry, e.g. 3 for "03/27"; 0 when missing or not a month.
     */
    public static int parseMonth(String expiry) {
        int month = parsePart(expiry, 0);
        return month >= 1 && month <= 12 ? month : 0;
    }

    /**
     * Year of an "MM/YY" expiry as written, e.g. 27 for "03/27"; 0 when missing.
     */
    public static int parseYear(String expiry) {
        return parsePart(expiry, 1);
    }

    private static int parsePart(String expiry, int index) {
        if (StringUtils.isStringEmpty(expiry)) {
            return 0;
        }
        String[] parts = expiry.split("/");
        if (parts.length != 2) {
            return 0;
        }
        try {
            return Math.max(0, Integer.parseInt(parts[index].trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
