// Stand-in for CreditCardEntry's CardType (not served): the card brands the app reads, told apart
// by the number's leading digits. Each name is the brand name that Stripe reports for that type,
// so cards typed here and cards that come back from the server resolve to the same app type.
package com.devmarvel.creditcardentry.library;

public enum CardType {
    VISA("Visa"),
    MASTERCARD("MasterCard"),
    AMEX("American Express"),
    DISCOVER("Discover"),
    /** A number whose type cannot be told; the app knows no card type of this name. */
    INVALID("Unknown");

    public final String name;

    CardType(String name) {
        this.name = name;
    }

    /**
     * The type that the leading digits of a digits-only card number give, or INVALID.
     */
    static CardType forNumber(String digits) {
        int two = prefix(digits, 2);
        int three = prefix(digits, 3);
        int four = prefix(digits, 4);
        if (digits.startsWith("4")) {
            return VISA;
        } else if (two == 34 || two == 37) {
            return AMEX;
        } else if ((two >= 51 && two <= 55) || (four >= 2221 && four <= 2720)) {
            return MASTERCARD;
        } else if (four == 6011 || two == 65 || (three >= 644 && three <= 649)) {
            return DISCOVER;
        }
        return INVALID;
    }

    private static int prefix(String digits, int length) {
        return digits.length() >= length ? Integer.parseInt(digits.substring(0, length)) : -1;
    }
}
