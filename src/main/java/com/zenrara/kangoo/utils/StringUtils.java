package com.zenrara.kangoo.utils;

public class StringUtils {

    public static boolean isStringEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * An address is empty when it holds nothing but commas and whitespace, e.g. ", , ", since
     * Utils.splitAddressString splits on commas and reads the first part.
     */
    public static boolean isAddressEmpty(String address) {
        return isStringEmpty(address) || address.replace(",", "").trim().length() == 0;
    }
}
