package com.zenrara.kangoo.api.models;

/**
 * Same JSON shape as a delivery details response; it adds no fields.
 */
public class AcceptDeliveryResponse extends GetDeliveryDetailsResponse {
}
