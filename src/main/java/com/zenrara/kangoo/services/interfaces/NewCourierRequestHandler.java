package com.zenrara.kangoo.services.interfaces;

import android.os.Bundle;

/**
 * Interface to get courier request from other classes
 */
public interface NewCourierRequestHandler
{

    /**
     * Receives a new courier request, with its data as a Bundle.
     */
    void onNewCourierRequest(Bundle data);

}
