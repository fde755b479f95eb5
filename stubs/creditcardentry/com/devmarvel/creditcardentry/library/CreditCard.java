// Stand-in for CreditCardEntry's CreditCard (not served): the card details typed into a
// CreditCardForm. The number keeps only its digits; the type follows from its prefix.
package com.devmarvel.creditcardentry.library;

public class CreditCard {

    private final String mCardNumber;
    private final String mExpDate;
    private final String mSecurityCode;
    private final CardType mCardType;

    /**
     * @param expDate the expiry date as MM/YY
     */
    public CreditCard(String cardNumber, String expDate, String securityCode) {
        mCardNumber = cardNumber == null ? "" : cardNumber.replaceAll("\\D", "");
        mExpDate = expDate == null ? "" : expDate;
        mSecurityCode = securityCode == null ? "" : securityCode;
        mCardType = CardType.forNumber(mCardNumber);
    }

    public String getCardNumber() {
        return mCardNumber;
    }

    public String getExpDate() {
        return mExpDate;
    }

    public String getSecurityCode() {
        return mSecurityCode;
    }

    public CardType getCardType() {
        return mCardType;
    }
}
