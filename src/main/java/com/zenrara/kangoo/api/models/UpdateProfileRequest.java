/*
 * Request body with the editable profile fields, sent as name, surname, email and avatar_url.
 */
package com.zenrara.kangoo.api.models;

import com.google.gson.annotations.SerializedName;

public class UpdateProfileRequest {

    @SerializedName("name")
    public String mName;

    @SerializedName("surname")
    public String mSurname;

    @SerializedName("email")
    public String mEmail;

    @SerializedName("avatar_url")
    public String mAvatarUrl;

    /**
     * Argument order is name, last name, avatar, email, unlike the field order: lastname fills
     * mSurname and avatar fills mAvatarUrl.
     */
    public UpdateProfileRequest(String name, String lastname, String avatar, String email) {
        mEmail = email;
        mName = name;
        mSurname = lastname;
        mAvatarUrl = avatar;
    }
}
