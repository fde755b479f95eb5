package com.zenrara.kangoo.api.models;

/**
 * Reads the full delivery detail fields, adding none of its own.
 */
public class GetCurrentDeliveryResponse extends GetDeliveryDetailsResponse {
}
