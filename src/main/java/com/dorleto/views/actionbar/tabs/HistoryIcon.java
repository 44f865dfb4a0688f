/*
 * Draws a clock glyph: a stroked circle with an hour hand and a minute hand of equal length,
 * joined at the center. setAngles moves the hands at once, and animateToAngles turns them with two
 * 150 ms ValueAnimators. Both routes write the same two radian fields that onDraw reads, and each
 * change posts an invalidate. Angles are measured clockwise from 12 o'clock.
 */
package com.dorleto.views.actionbar.tabs;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.dorleto.utils.DensityUtils;

public class HistoryIcon extends TabIcon {
    /**
     * Field initializers run after the TabIcon constructor returns, so getContext() is already set
     * when these values are computed.
     */
    private final int handLength = DensityUtils.dpToPx(getContext(), 4);
    private final int circleRadius = DensityUtils.dpToPx(getContext(), 8);
    private Paint paint;
    private Path path;
    private ValueAnimator minuteAnimator;
    private ValueAnimator hourAnimator;
    private double minuteAngle;
    private double hourAngle;

    public HistoryIcon(Context context) {
        this(context, null);
    }

    public HistoryIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        int strokeWidth = DensityUtils.dpToPx(getContext(), 2);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        path = new Path();
        // Starting pose before any time is applied: the hour hand at 12 and the minute hand at 60
        // degrees.
        hourAngle = Math.toRadians(0);
        minuteAngle = Math.toRadians(60);
        setActive(false);
    }

    @Override
    protected Paint getMainPaint() {
        return paint;
    }

    public void animateToCurrentTime() {
        animateToAngles(DensityUtils.getHourHandDegrees(), DensityUtils.getMinuteHandDegrees());
    }

    /**
     * Takes degrees. Java's % keeps the sign, so -90 stays -90 and is stored as -π/2, which still
     * points at 9 o'clock.
     */
    public void setAngles(double hourAngle, double minuteAngle) {
        this.hourAngle = Math.toRadians(hourAngle % 360);
        this.minuteAngle = Math.toRadians(minuteAngle % 360);
        postInvalidate();
    }

    /**
     * The animators are created on first use and then reused. cancel runs before reconfiguring so
     * an earlier run stops writing the angle. removeAllUpdateListeners stops listeners from piling
     * up across calls.
     */
    public void animateToAngles(double hourAngle, double minuteAngle) {
        if (minuteAnimator == null) {
            minuteAnimator = new ValueAnimator();
        }
        if (hourAnimator == null) {
            hourAnimator = new ValueAnimator();
        }
        double newHourAngle = Math.toRadians(hourAngle % 360);
        double newMinuteAngle = Math.toRadians(minuteAngle % 360);
        double piToAnimate = Math.toRadians(180);
        double twoPiToAnimate = Math.toRadians(360);
        // Turn each hand the shorter way around the dial
        while (newMinuteAngle - this.minuteAngle > piToAnimate) {
            newMinuteAngle -= twoPiToAnimate;
        }
        // Example: the minute hand is at 350 degrees and the target is 10 degrees. The difference
        // is -340, beyond -180, so 360 is added, the target becomes 370 degrees, and the hand
        // turns 20 degrees clockwise. Stored angles may leave 0..2π, but the sin and cos calls in
        // onDraw are periodic, and the next call compares against the stored value.
        while (this.minuteAngle - newMinuteAngle > piToAnimate) {
            newMinuteAngle += twoPiToAnimate;
        }
        while (newHourAngle - this.hourAngle > piToAnimate) {
            newHourAngle -= twoPiToAnimate;
        }
        while (this.hourAngle - newHourAngle > piToAnimate) {
            newHourAngle += twoPiToAnimate;
        }
        minuteAnimator.cancel();
        minuteAnimator.setDuration(150);
        minuteAnimator.setFloatValues((float) this.minuteAngle, (float) newMinuteAngle);
        minuteAnimator.removeAllUpdateListeners();
        minuteAnimator.addUpdateListener(animation -> {
            this.minuteAngle = (float) animation.getAnimatedValue();
            postInvalidate();
        });

        hourAnimator.cancel();
        hourAnimator.setDuration(150);
        hourAnimator.setFloatValues((float) this.hourAngle, (float) newHourAngle);
        hourAnimator.removeAllUpdateListeners();
        hourAnimator.addUpdateListener(animation -> {
            this.hourAngle = (float) animation.getAnimatedValue();
            postInvalidate();
        });

        minuteAnimator.start();
        hourAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int center_x = getWidth() / 2;
        int center_y = getHeight() / 2;
        canvas.drawCircle(center_x, center_y, circleRadius, paint);

        // One polyline runs from the hour tip through the center to the minute tip. x adds the
        // sine and y subtracts the cosine, so angle 0 points up and angles grow clockwise.
        path.reset();
        path.moveTo((float) (center_x + handLength * Math.sin(hourAngle)), center_y - (float) (handLength * Math.cos(hourAngle)));
        path.lineTo(center_x, center_y);
        path.lineTo((float) (center_x + handLength * Math.sin(minuteAngle)), center_y - (float) (handLength * Math.cos(minuteAngle)));
        canvas.drawPath(path, paint);
    }
}
