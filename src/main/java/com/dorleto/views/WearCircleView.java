/*
 * Draws a full ring, an arc starting at 12 o'clock with the current sweep in degrees, and centred
 * text, using geometry fixed in the constructor. setCirColor and setTextAlpha redraw at once.
 * setMySweep and setMyText only store their value and need a later invalidate to show. Taps call
 * the listener passed in, which must be non-null.
 */
package com.dorleto.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.dorleto.R;

/**
 * The watch's countdown: a ring, an arc of the time left (a negative sweep runs counter-clockwise
 * from the top) and the time text in the middle. A tap goes to the OnClickCircleListener.
 */
public class WearCircleView extends View {

    public interface OnClickCircleListener {
        void onClickCircle();
    }

    /** MODE_ONE: a single circle. */
    public enum RunMode {
        MODE_ONE
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval;
    private final int cx;
    private final int cy;
    private float sweep;
    private String text;

    public WearCircleView(Context context, int height, int cx, int cy, int radius, String text,
                          int sweep, final OnClickCircleListener listener, RunMode runMode) {
        super(context);
        this.cx = cx;
        this.cy = cy;
        this.text = text;
        this.sweep = sweep;
        // The bounds of the circle: centre (100,100) with radius 50 gives 50,50 to 150,150. The
        // ring and the arc share them.
        oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float stroke = getResources().getDimension(R.dimen.wear_circle_stroke);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(ContextCompat.getColor(context, R.color.wear_circle_ring));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The text size is a sixth of the given height, so 300 px gives 50 px.
        textPaint.setTextSize(height / 6f);
        textPaint.setColor(ContextCompat.getColor(context, R.color.wear_circle_text));
        // Starts with the arc in the pomo colour.
        setCirColor(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickCircle();
            }
        });
    }

    /** Red for a pomo, green for a break. */
    public void setCirColor(boolean isPomoRunning) {
        arcPaint.setColor(ContextCompat.getColor(getContext(),
                isPomoRunning ? R.color.wear_circle_pomo : R.color.wear_circle_break));
        invalidate();
    }

    public void setMySweep(float sweep) {
        this.sweep = sweep;
    }

    public void setMyText(String text) {
        this.text = text;
    }

    public void setTextAlpha(int alpha) {
        textPaint.setAlpha(alpha);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawOval(oval, ringPaint);
        // -90 degrees is 12 o'clock. A positive sweep runs clockwise, a negative one
        // counter-clockwise.
        canvas.drawArc(oval, -90, sweep, false, arcPaint);
        // Shifts the baseline by half of ascent plus descent so the text sits centred on cy.
        // Ascent -40 and descent 10 give cy + 15.
        canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
