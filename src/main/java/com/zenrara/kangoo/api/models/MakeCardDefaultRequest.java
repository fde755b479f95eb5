/*
 * Request body naming one card by its id, sent under the JSON key cardId.
 */
package com.zenrara.kangoo.api.models;

import com.google.gson.annotations.SerializedName;

public class MakeCardDefaultRequest {

    @SerializedName("cardId")
    public String mCardId;

    public MakeCardDefaultRequest(String cardId) {
        mCardId = cardId;
    }
}
