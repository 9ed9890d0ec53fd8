package com.vallenor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A LinearLayout that keeps touches from its children (e.g. a map preview) and takes them
 * itself, so a tap anywhere on it reaches its own click listener.
 */
public class NoChildEventsLinearLayout extends LinearLayout {

    public NoChildEventsLinearLayout(Context context) {
        super(context);
    }

    public NoChildEventsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
