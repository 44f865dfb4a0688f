/*
 * A text view that, while consumeTouch is true, reports a touch as handled only when touchConsumed
 * gets set during the base handling, and that tells callers it holds nothing focusable.
 */
package com.dorleto.utils.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import android.support.v7.widget.AppCompatTextView;

public class TextViewFixTouchConsume extends AppCompatTextView {
    boolean consumeTouch = true, touchConsumed;

    public TextViewFixTouchConsume(Context context) {
        super(context);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reset before each event so a true left from an earlier event is not reported again.
        touchConsumed = false;
        boolean onTouchEvent = super.onTouchEvent(event);
        return (consumeTouch) ? touchConsumed : onTouchEvent;
    }

    @Override
    public boolean hasFocusable() {
        return false;
    }
}
