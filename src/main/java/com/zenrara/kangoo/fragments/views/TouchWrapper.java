/*
 * Frame layout that reports touch down and up events to a stored listener and then dispatches
 * every event normally to its children.
 */
package com.zenrara.kangoo.fragments.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class TouchWrapper extends FrameLayout {
    private View.OnTouchListener mOnTouchListener;
    public TouchWrapper(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Only ACTION_DOWN and ACTION_UP reach the listener; moves, cancels and pointer events are
        // skipped, and the listener's return value is ignored, so it cannot consume an event.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(mOnTouchListener != null) {
                    mOnTouchListener.onTouch(this, event);
                }
                break;
            case MotionEvent.ACTION_UP:
                if(mOnTouchListener != null) {
                    mOnTouchListener.onTouch(this, event);
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Stores the listener here instead of passing it to View, so it is invoked only from
     * dispatchTouchEvent.
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        mOnTouchListener = listener;
    }
}
