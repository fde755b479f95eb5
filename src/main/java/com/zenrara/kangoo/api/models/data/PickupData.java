/*
 * Pickup variant of BasePickupDropOffData that adds no fields or behaviour of its own.
 */
package com.zenrara.kangoo.api.models.data;

public class PickupData extends BasePickupDropOffData {
}
