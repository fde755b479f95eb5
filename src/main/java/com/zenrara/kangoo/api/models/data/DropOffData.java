/*
 * Drop-off stop record; reuses every inherited field unchanged.
 */
package com.zenrara.kangoo.api.models.data;

public class DropOffData extends BasePickupDropOffData{}
