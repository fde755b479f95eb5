/*
 * Single-method interface through which implementers hand out a GoogleApiClient.
 */
package com.zenrara.kangoo.services;

import com.google.android.gms.common.api.GoogleApiClient;

public interface GoogleAPISupplier {

    GoogleApiClient getGoogleApiClient();
}
