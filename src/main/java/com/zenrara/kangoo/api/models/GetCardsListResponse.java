package com.zenrara.kangoo.api.models;

import com.zenrara.kangoo.api.models.data.GetCardsListResponseData;

import java.util.List;

/**
 * Adds a card list to BaseResponse.
 */
public class GetCardsListResponse extends BaseResponse {

    /**
     * Has no serialized name, so Gson's naming policy picks its key.
     */
    public List<GetCardsListResponseData> mGetCardsListResponseData;
}
