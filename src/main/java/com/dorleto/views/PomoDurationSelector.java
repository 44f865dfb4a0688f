/*
 * Draws a circular dial for choosing a fraction between 0 and 1, and lets the user set it by
 * touch. onTouchEvent passes each down and move to percentFromEvent, which turns the touch point
 * into a fraction. updateFromMove then applies it, with locks that pin the value at 0 or 1 when a
 * drag crosses the top of the dial. onDraw paints the value as a pie wedge. setSizes, called from
 * onMeasure, fills in the center, offset point, radius and diameter that touch handling and
 * drawing read.
 */
package com.dorleto.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorleto.R;
import com.dorleto.utils.DensityUtils;

import java.util.concurrent.TimeUnit;

public class PomoDurationSelector extends View {
  private static final int defaultPomoColor = Color.parseColor("#F96D5E");
  private static final int defaultBackgroundColor = Color.parseColor("#F4F4F4");
  private static final int defaultTrackColor = Color.parseColor("#FDDAD7");
  public static final long maxDuration = TimeUnit.MINUTES.toMillis(60);
  private Point center;
  private Point offsetPoint;
  /**
   * Copy of the previous down or move event in the current gesture, or null between gestures;
   * updateFromMove compares it with the new event to detect a crossing of the top center.
   */
  private MotionEvent lastEvent;
  private ValueAnimator animator;
  private float radius;
  /**
   * Current value, drawn as percent * 360 degrees of arc; it starts at 0.3.
   */
  private float percent = 0.3f;
  /**
   * Equal to 1/60, so touch input snaps down to sixtieths of a full turn.
   */
  private float stepSize = 0.1f / 6;
  private Paint backgroundPaint;
  private Paint pomoPaint = new Paint();
  private Paint tickPaint;
  private float diameter;
  /**
   * While set, touch moves pin percent to 1 (maxLocked) or 0 (minLocked); both clear when the
   * gesture ends with up or cancel.
   */
  private boolean maxLocked = false;
  private boolean minLocked = false;
  private Paint ringPaint;
  /**
   * Read once and used both as the canvas fill and as the ring color, so the ring blends with the
   * background while hiding what lies under it.
   */
  private final int dialogBgColor = DensityUtils.getAttrColor(getContext(), R.attr.dialogBGColor, Color.WHITE);
  private float ringWidth;
  private OnDurationChangedListener listener;

  public PomoDurationSelector(Context context) {
    this(context, null);
  }

  public PomoDurationSelector(Context context, AttributeSet attrs) {
    super(context, attrs);
    pomoPaint.setAntiAlias(true);
    pomoPaint.setColor(
        DensityUtils.getAttrColor(
            getContext(),
            R.attr.durationSelectorPomoColor,
            defaultPomoColor
        )
    );

    backgroundPaint = new Paint(pomoPaint);
    backgroundPaint.setColor(
        DensityUtils.getAttrColor(
            getContext(),
            R.attr.mainBackgroundColor,
            defaultBackgroundColor
        )
    );

    ringPaint = new Paint(pomoPaint);
    ringPaint.setColor(dialogBgColor);

    tickPaint = new Paint(pomoPaint);
    tickPaint.setColor(defaultTrackColor);
    tickPaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 1f));

    ringWidth = DensityUtils.dpToPx(getContext(), 10f);
  }

  public void setOnDurationChangedListener(OnDurationChangedListener listener) {
    this.listener = listener;
  }

  /**
   * Stores the value as given, with no clamping or snapping, and notifies the listener even when
   * the value has not changed.
   */
  public void setPercent(float percent) {
    this.percent = percent;
    postInvalidate();
    if (listener != null) {
      listener.onPercentChanged(percent);
    }
  }

  public float getPercent() {
    return percent;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // Order matters here. The ticks are full-diameter lines through the center. The ring, filled
    // in the background color out to radius + ringWidth, then covers their inner parts so only the
    // outer ends show as marks. The disc and the wedge go on top.
    canvas.drawColor(dialogBgColor);
    drawTicks(canvas);
    canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius + ringWidth, ringPaint);

    canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, backgroundPaint);
    drawProgress(canvas);
  }

  private void drawProgress(Canvas canvas) {
    // Starts at -90 degrees (12 o'clock) and sweeps clockwise with useCenter true, giving a pie
    // wedge; percent 0.25 sweeps 90 degrees, from the top to 3 o'clock.
    canvas.drawArc(
        new RectF(
            getWidth() / 2 - radius,
            getHeight() / 2 - radius,
            getWidth() / 2 + radius,
            getHeight() / 2 + radius
        ),
        -90,
        percent * 360,
        true,
        pomoPaint
    );
  }

  private void drawTicks(Canvas canvas) {
    // Six lines through the center, at 0, 90, 30 and 60 degrees from vertical plus mirror images
    // of the last two, give twelve line ends spaced every 30 degrees.
    float cos30 = (float) Math.cos(Math.PI / 6);
    float sin30 = (float) Math.sin(Math.PI / 6);

    float cos60 = (float) Math.cos(Math.PI / 3);
    float sin60 = (float) Math.sin(Math.PI / 3);

    canvas.drawLine(
        (getWidth() - diameter) / 2,
        getHeight() / 2,
        (getWidth() + diameter) / 2,
        getHeight() / 2,
        tickPaint
    );

    canvas.drawLine(
        getWidth() / 2,
        (getHeight() - diameter) / 2,
        getWidth() / 2,
        (getHeight() + diameter) / 2,
        tickPaint
    );

    canvas.drawLine(
        getWidth() / 2 - diameter / 2 * sin30,
        getHeight() / 2 - diameter / 2 * cos30,
        getWidth() / 2 + diameter / 2 * sin30,
        getHeight() / 2 + diameter / 2 * cos30,
        tickPaint
    );

    canvas.drawLine(
        getWidth() / 2 - diameter / 2 * sin60,
        getHeight() / 2 - diameter / 2 * cos60,
        getWidth() / 2 + diameter / 2 * sin60,
        getHeight() / 2 + diameter / 2 * cos60,
        tickPaint
    );

    canvas.drawLine(
        getWidth() / 2 - diameter / 2 * sin30,
        getHeight() / 2 + diameter / 2 * cos30,
        getWidth() / 2 + diameter / 2 * sin30,
        getHeight() / 2 - diameter / 2 * cos30,
        tickPaint
    );

    canvas.drawLine(
        getWidth() / 2 - diameter / 2 * sin60,
        getHeight() / 2 + diameter / 2 * cos60,
        getWidth() / 2 + diameter / 2 * sin60,
        getHeight() / 2 - diameter / 2 * cos60,
        tickPaint
    );

  }

  private void updateFromMove(MotionEvent last, MotionEvent event) {
    float oldPercent = percent;
    // The raw touch value is applied first and then overridden by any lock, so oldPercent is
    // compared with the final value and the listener only hears real changes.
    percent = percentFromEvent(event);

    if (last != null) {
      float lastX = last.getX();
      float lastY = last.getY();
      float eventX = event.getX();
      float eventY = event.getY();
      int centerX = getWidth() / 2;

      // Crossing the top center locks the value at full or empty
      if (eventY < getHeight() / 2 && lastY < getHeight() / 2) {
        // Both samples must be in the top half. Moving from right of center to left sets minLocked
        // and pins the value at 0; moving from left to right sets maxLocked and pins it at 1. A
        // lock releases once the pointer is back on the side it came from: maxLocked, set by a
        // left-to-right crossing, clears when eventX drops below centerX. A point exactly at
        // centerX neither sets nor releases a lock.
        if (maxLocked && eventX < centerX) {
          maxLocked = false;
        } else if (eventX < centerX && lastX > centerX) {
          minLocked = true;
        }

        if (minLocked && eventX > centerX) {
          minLocked = false;
        } else if (eventX > centerX && lastX < centerX) {
          maxLocked = true;
        }

      }
    }

    if (maxLocked) {
      percent = 1;
    }

    if (minLocked) {
      percent = 0;
    }

    if (oldPercent != percent && listener != null) {
      listener.onPercentChanged(percent);
    }

    postInvalidate();
  }

  /**
   * The angle that DensityUtils.getAngle returns for the touch point, the center and offsetPoint
   * (one pixel below center) is shifted by 180 and divided by 360. The result is then rounded down
   * to a multiple of stepSize: 0.425 leaves a remainder of about 0.0083 and becomes about 0.4167,
   * which is 25/60.
   */
  private float percentFromEvent(MotionEvent event) {
    Point point = new Point((int) event.getX(), (int) event.getY());
    double angle = DensityUtils.getAngle(center, offsetPoint, point);
    float percent = (float) (angle + 180) / 360;

    return percent - percent % stepSize;
  }

  /**
   * One animator is reused. Any running animation is canceled and its old update listener removed,
   * then percent is animated from its current value to the touched one over 150 ms. The frames set
   * percent directly and don't notify the listener.
   */
  private void animateTo(MotionEvent event) {
    if (animator == null) {
      animator = new ValueAnimator();
      animator.setDuration(150);
    }
    animator.cancel();
    animator.setFloatValues(percent, percentFromEvent(event));
    animator.removeAllUpdateListeners();
    animator.addUpdateListener(
        animation -> {
          percent = (float) animation.getAnimatedValue();
          postInvalidate();
        }
    );
    animator.start();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    float x = event.getX();
    float y = event.getY();

    // The copy is what gets kept as lastEvent after a down or move, since the event passed in must
    // not be held past this call; each stored copy is recycled when it is replaced or when the
    // gesture ends.
    MotionEvent eventCopy = MotionEvent.obtain(event);
    switch (MotionEventCompat.getActionMasked(event)) {
      // A down has no break, so it also runs the move path: the final value is set and reported at
      // once and the event becomes lastEvent, while the animation eases the drawn value toward it.
      case MotionEvent.ACTION_DOWN:
        animateTo(eventCopy);
      case MotionEvent.ACTION_MOVE:
        updateFromMove(lastEvent, eventCopy);
        if (lastEvent != null) {
          lastEvent.recycle();
        }
        lastEvent = eventCopy;
        break;

      // Up and cancel end the gesture, releasing the stored event and clearing both locks; outside
      // only drops the stored event and keeps the locks.
      case MotionEvent.ACTION_UP:
        if (lastEvent != null) {
          lastEvent.recycle();
        }
        lastEvent = null;
        maxLocked = false;
        minLocked = false;
        break;

      case MotionEvent.ACTION_CANCEL:
        if (lastEvent != null) {
          lastEvent.recycle();
        }
        lastEvent = null;
        maxLocked = false;
        minLocked = false;
        break;

      case MotionEvent.ACTION_OUTSIDE:
        if (lastEvent != null) {
          lastEvent.recycle();
        }
        lastEvent = null;
        break;

      // Other actions go to View's own handling; every handled action returns true, so the view
      // keeps receiving the rest of the gesture.
      default:
        return super.onTouchEvent(event);
    }

    return true;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int height = measureHeight(heightMeasureSpec);
    int width = measureWidth(widthMeasureSpec);

    setSizes(height, width);
    setMeasuredDimension(width, height);
  }

  /**
   * The diameter is the smaller side and the disc radius is 35% of it: a 200 x 300 px view gets
   * diameter 200 and radius 70.
   */
  private void setSizes(int height, int width) {
    diameter = Math.min(height, width);
    radius = 0.7f / 2 * diameter;
    center = new Point(width / 2, height / 2);
    offsetPoint = new Point(center.x, center.y + 1);
  }

  private int measureWidth(int widthMeasureSpec) {
    int result = DensityUtils.dpToPx(getContext(), 200f);

    return measureDimension(widthMeasureSpec, result);
  }

  private int measureHeight(int heightMeasureSpec) {
    int result = DensityUtils.dpToPx(getContext(), 200f);
    return measureDimension(heightMeasureSpec, result);
  }

  /**
   * EXACTLY takes the spec size, AT_MOST keeps the 200dp default but caps it at the spec size, and
   * UNSPECIFIED keeps the default; with AT_MOST 150 px and a larger default, the result is 150.
   */
  private int measureDimension(int measureSpec, int result) {
    int specSize = View.MeasureSpec.getSize(measureSpec);
    switch (View.MeasureSpec.getMode(measureSpec)) {
      case View.MeasureSpec.EXACTLY:
        result = specSize;
        break;
      case View.MeasureSpec.AT_MOST:
        result = Math.min(result, specSize);
        break;
      case View.MeasureSpec.UNSPECIFIED:
        break;
      default:
    }
    return result;
  }
  public interface OnDurationChangedListener {
    void onPercentChanged(float percent);
  }

}
