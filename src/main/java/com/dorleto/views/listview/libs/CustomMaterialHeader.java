/*
 * Draws a ring that stands for how far the pull-down header is pulled. updatePosition sets the
 * fill from the pull fraction, onPulledFully fills it, startRefreshing freezes it at 80% and makes
 * it spin, and reset empties it. Every change only stores state and invalidates, and onDraw turns
 * that state into an arc.
 */
package com.dorleto.views.listview.libs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dorleto.R;

/**
 * The pull-down header's progress ring: it grows with the pull, is full once the pull is far
 * enough, and turns while syncing.
 */
public class CustomMaterialHeader extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Fraction of the ring drawn, always kept within 0 to 1.
     */
    private float percent;
    private boolean refreshing;
    /**
     * Angle in degrees added to the arc's start. It only advances while refreshing, and reset
     * leaves it as it is, so the next spin starts where the last one stopped.
     */
    private float rotation;

    public CustomMaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 4 dp, converted to pixels with the screen density.
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        paint.setColor(context.getResources().getColor(R.color.todos_accent));
    }

    /**
     * @param percent how far the header is pulled out, 0 to 1
     */
    public void updatePosition(View frame, boolean underTouch, byte status, float percent) {
        // Out-of-range pulls are clamped, so an overshoot of 1.3 still draws a full ring and a
        // negative value draws nothing.
        this.percent = Math.max(0, Math.min(1, percent));
        invalidate();
    }

    public void onPulledFully(View frame) {
        updatePosition(frame, true, (byte) 2, 1);
    }

    public void startRefreshing(View frame) {
        refreshing = true;
        // The ring spins with a fixed 80% arc, so the gap shows the turning.
        percent = 0.8f;
        invalidate();
    }

    public void reset(View frame) {
        refreshing = false;
        percent = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        // The stroke is centred on the bounds, so an inset of one full stroke width on each side
        // keeps it inside the view. For a 40 px view with an 8 px stroke, the ring is 24 px
        // across, from 8 to 32.
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        bounds.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2,
                (getHeight() + size) / 2);
        // drawArc measures 0 degrees at three o'clock, so -90 starts the arc at twelve o'clock.
        canvas.drawArc(bounds, rotation - 90, 360 * percent, false, paint);
        if (refreshing) {
            // Each frame moves the arc 10 degrees and asks for another frame, so the spin
            // continues until reset clears refreshing.
            rotation = (rotation + 10) % 360;
            postInvalidateOnAnimation();
        }
    }
}
