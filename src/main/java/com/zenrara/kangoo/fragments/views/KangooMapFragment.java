/*
 * Wraps the map fragment's own view inside a TouchWrapper and returns the wrapper as the
 * fragment's root, so a listener set through setOnTouchListener sees down and up touches before
 * the map handles them.
 */
package com.zenrara.kangoo.fragments.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

public class KangooMapFragment extends MapFragment {
    private GoogleMap map;
    public View mOriginalContentView;
    public TouchWrapper mTouchView;
    private View.OnTouchListener mOnTouchListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup view, Bundle savedInstance) {
        mOriginalContentView = super.onCreateView(inflater, view, savedInstance);
        mTouchView = new TouchWrapper(getActivity());
        mTouchView.addView(mOriginalContentView);
        return mTouchView;
    }

    public GoogleMap getMapInstance() {
        return map;
    }

    /**
     * mTouchView is assigned only in onCreateView, so this must be called after the view has been
     * created.
     */
    public void setOnTouchListener(View.OnTouchListener listener) {
        mOnTouchListener = listener;
        mTouchView.setOnTouchListener(listener);
    }
}
