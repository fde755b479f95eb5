// Stand-in for Google Play services' DataBuffer: a closable, iterable list of results.
package com.google.android.gms.common.data;

public interface DataBuffer<T> extends Iterable<T> {
    int getCount();

    T get(int position);

    void release();

    void close();

    boolean isClosed();
}
