/*
 * Two user modes, each tied to a lowercase key string that can be turned back into the enum.
 */
package com.zenrara.kangoo.models.data;

public enum UserMode {
    COURIER("courier"), CUSTOMER("customer");

    private String mKey;

    UserMode(String key){
        this.mKey = key;
    }

    public String getUserMode() {
        return mKey;
    }

    /**
     * Scans the constants in order; an unknown key, a null key or a differently cased key such as
     * "Courier" returns null.
     */
    public static UserMode getUserMode(String key) {
        for (UserMode mode : UserMode.values()) {
            if (mode.getUserMode().equals(key)) {
                return mode;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Returns the key rather than the constant name, so CUSTOMER prints as "customer".
        return getUserMode();
    }
}
