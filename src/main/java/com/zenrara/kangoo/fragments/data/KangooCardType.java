/*
 * Names the card types the app handles; four constants take their keys from the credit card entry
 * library's CardType names, and two use local keys.
 */
package com.zenrara.kangoo.fragments.data;

import com.devmarvel.creditcardentry.library.CardType;

public enum KangooCardType {
    DEFAULT("default"),
    VISA(CardType.VISA.name),
    MASTERCARD(CardType.MASTERCARD.name),
    AMEX(CardType.AMEX.name),
    DISCOVER(CardType.DISCOVER.name),
    KANGOO_CARD("kangoo");

    private String mKey;

    KangooCardType(String key) {
        mKey = key;
    }

    public String getCardTypeKey() {
        return mKey;
    }

    /**
     * Case-insensitive lookup; null or an unknown key returns null.
     */
    public static KangooCardType getCardType(String key) {
        KangooCardType cardType = null;
        for(KangooCardType item : KangooCardType.values()) {
            if(item.getCardTypeKey().equalsIgnoreCase(key)) {
                cardType = item;
                break;
            }
        }
        return cardType;
    }

    /**
     * Case-sensitive match on key.name, so a null CardType throws NullPointerException; if several
     * constants share a key, the first in declaration order wins.
     */
    public static KangooCardType getCardType(CardType key) {
        KangooCardType cardType = null;
        for(KangooCardType item : KangooCardType.values()) {
            if(item.getCardTypeKey().equals(key.name)) {
                cardType = item;
                break;
            }
        }
        return cardType;
    }

    @Override
    public String toString() {
        return getCardTypeKey();
    }
}
