/*
 * Holds two string keys: one for whether the token reached the server, one for registration
 * completion.
 */
package com.zenrara.kangoo.services.gcm;

/**
 * Constants for preferences
 */
public class QuickstartPreferences
{

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";

}
