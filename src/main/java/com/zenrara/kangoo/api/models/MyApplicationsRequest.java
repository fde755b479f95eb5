/*
 * Empty request type: it has no fields and its no-argument constructor sets nothing.
 */
package com.zenrara.kangoo.api.models;

public class MyApplicationsRequest {

    public MyApplicationsRequest() {

    }
}
