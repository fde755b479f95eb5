/*
 * Inherits the token fields of LoginResponse and declares nothing more.
 */
package com.zenrara.kangoo.api.models;

public class SignUpResponse extends LoginResponse {}
