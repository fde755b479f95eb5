// Stand-in for Google Play services' Freezable: an item of a data buffer that can be copied out
// of it (freeze) to outlive the buffer.
package com.google.android.gms.common.data;

public interface Freezable<T> {
    T freeze();

    boolean isDataValid();
}
