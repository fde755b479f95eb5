package com.zenrara.kangoo.api.models;

/**
 * Has no fields, so Gson writes an instance as an empty object.
 */
public class GetDefaultCardRequest {
}
