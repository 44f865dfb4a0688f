/*
 * An abstract view whose subclass draws with the paint from getMainPaint. setActive recolours that
 * paint white, fully opaque or faded, and invalidates so the icon redraws with it.
 */
package com.dorleto.views.actionbar.tabs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bottom-bar tab icon drawn with one paint: white when its tab is the current one, faded
 * otherwise.
 */
public abstract class TabIcon extends View {
    /**
     * Alpha 128 of 255, about half opacity.
     */
    private static final int INACTIVE_ALPHA = 0x80;

    public TabIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract Paint getMainPaint();

    public void setActive(boolean active) {
        Paint paint = getMainPaint();
        // setColor also resets the alpha to white's 0xFF, so setAlpha must come after it.
        paint.setColor(Color.WHITE);
        paint.setAlpha(active ? 0xFF : INACTIVE_ALPHA);
        invalidate();
    }
}
