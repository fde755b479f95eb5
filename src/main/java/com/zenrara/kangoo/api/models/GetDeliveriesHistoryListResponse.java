package com.zenrara.kangoo.api.models;

import java.util.List;

/**
 * Adds a delivery list to BaseResponse, keyed by Gson's field naming.
 */
public class GetDeliveriesHistoryListResponse extends BaseResponse {

    public List<GetDeliveryDetailsResponse> mDeliveries;

}
