/*
 * Reuses every field of GetDeliveryDetailsResponse and adds none.
 */
package com.zenrara.kangoo.api.models;

public class PickUpDeliveryResponse extends GetDeliveryDetailsResponse {

}
