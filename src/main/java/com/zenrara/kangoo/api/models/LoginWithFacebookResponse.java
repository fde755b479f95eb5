/*
 * Inherits every token field from LoginResponse and declares none of its own.
 */
package com.zenrara.kangoo.api.models;

public class LoginWithFacebookResponse extends LoginResponse {}
