package com.taldavex.magina.autolayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the screen-adaptation library's text view: a plain TextView.
 */
public class AutoTextView extends TextView {
    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
