/*
 * Defines an EditText whose constructors all call init, so text is drawn in PRIMARY_GRAY however
 * the view is created, whether from code or inflated from a layout with or without a default style
 * attribute.
 */
package com.zenrara.kangoo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText with the app's primary gray text.
 */
public class PrimaryGrayEditText extends EditText {

    private static final int PRIMARY_GRAY = 0xFF757575;

    public PrimaryGrayEditText(Context context) {
        super(context);
        init();
    }

    public PrimaryGrayEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PrimaryGrayEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs after the super constructor, so this colour replaces any text colour the layout
     * attributes set.
     */
    private void init() {
        setTextColor(PRIMARY_GRAY);
    }
}
