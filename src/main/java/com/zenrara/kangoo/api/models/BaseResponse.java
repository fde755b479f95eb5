/*
 * Holds the message and name fields shared by most responses.
 */
package com.zenrara.kangoo.api.models;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {

    /**
     * Reused by the annotation below so the key and the constant cannot drift apart.
     */
    public static final String MESSAGE_KEY = "message";
    public static final String ERROR =       "errors";

    @SerializedName(MESSAGE_KEY)
    public String message;
    @SerializedName("name")
    public String name;
}
