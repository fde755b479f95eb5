package com.zenrara.kangoo.api.models;

/**
 * Reads the same fields as LoginResponse, adding none of its own.
 */
public class DeleteResponse extends LoginResponse {
}
