// Stand-in for Google Play services' AbstractDataBuffer: here the items are plain objects in a
// list, so release() only marks the buffer closed and empties it.
package com.google.android.gms.common.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractDataBuffer<T> implements DataBuffer<T> {
    private final List<T> mItems;
    private boolean mClosed;

    protected AbstractDataBuffer(List<T> items) {
        mItems = new ArrayList<>(items);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T get(int position) {
        return mItems.get(position);
    }

    @Override
    public Iterator<T> iterator() {
        return new ArrayList<>(mItems).iterator();
    }

    @Override
    public void release() {
        mItems.clear();
        mClosed = true;
    }

    @Override
    public void close() {
        release();
    }

    @Override
    public boolean isClosed() {
        return mClosed;
    }
}
