package com.zenrara.kangoo.api.models;

/**
 * Adds nothing to BaseResponse, so only message and name are read.
 */
public class AssociateDeviceResponse extends BaseResponse {
}
