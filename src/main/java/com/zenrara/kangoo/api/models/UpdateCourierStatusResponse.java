package com.zenrara.kangoo.api.models;

/**
 * Adds nothing to BaseResponse, so only the base fields are read.
 */
public class UpdateCourierStatusResponse extends BaseResponse {

}
