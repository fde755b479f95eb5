/*
 * Adds no fields beyond those BaseResponse declares.
 */
package com.zenrara.kangoo.api.models;

public class ResetPasswordResponse extends BaseResponse {

}
