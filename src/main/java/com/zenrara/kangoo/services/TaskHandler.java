/*
 * Generic result callback: onSuccess gets the typed result, onFailure the Throwable.
 */
package com.zenrara.kangoo.services;

public interface TaskHandler<T> {

    void onSuccess(T result);
    void onFailure(Throwable error);
}
