/*
 * Draws a small, touch-free pie chart of a fraction: a full circle in the track color, with a
 * wedge in the accent color on top that starts at 12 o'clock and sweeps clockwise by percent * 360
 * degrees. Its size defaults to 50dp square, and the circle fills the smaller side.
 */
package com.dorleto.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dorleto.utils.DensityUtils;

public class PomoDurationThumbnailView extends View {
  private static final int accentColor = Color.parseColor("#FB4C3A");
  private static final int trackColor = Color.parseColor("#EAEAEA");

  private float percent = 0.5f;
  private Paint progressPaint = new Paint();
  private Paint backgroundPaint;
  private Paint trackPaint;
  private float radius;

  public PomoDurationThumbnailView(Context context) {
    this(context, null);
  }

  public PomoDurationThumbnailView(Context context, AttributeSet attrs) {
    super(context, attrs);
    progressPaint.setAntiAlias(true);
    progressPaint.setColor(accentColor);

    backgroundPaint = new Paint(progressPaint);
    backgroundPaint.setColor(Color.WHITE);

    trackPaint = new Paint(progressPaint);
    trackPaint.setColor(trackColor);

    trackPaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 1f));
    backgroundPaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 2f));
  }

  /**
   * Sets the view's own background and recolors backgroundPaint.
   */
  @Override
  public void setBackgroundColor(int backgroundColor) {
    super.setBackgroundColor(backgroundColor);
    backgroundPaint.setColor(backgroundColor);
    postInvalidate();
  }

  /**
   * Only values at or above 1 are clamped, to 1; values below 0 are stored as given.
   */
  public void setPercent(float percent) {
    this.percent = percent;
    if (percent >= 1) {
      this.percent = 1;
    }
    postInvalidate();
  }

  public float getPercent() {
    return percent;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The track circle is drawn first so the progress wedge covers part of it, and the uncovered
    // rest reads as the remaining track.
    canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, trackPaint);
    drawProgress(canvas);
  }

  private void drawProgress(Canvas canvas) {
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
        progressPaint
    );
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int height = measureHeight(heightMeasureSpec);
    int width = measureWidth(widthMeasureSpec);
    // Integer halving, so an odd side rounds down: a 51 px side gives radius 25.
    radius = Math.min(height, width) / 2;
    setMeasuredDimension(width, height);
  }

  private int measureWidth(int widthMeasureSpec) {
    int result = DensityUtils.dpToPx(getContext(), 50f);

    return measureDimension(widthMeasureSpec, result);
  }

  private int measureHeight(int heightMeasureSpec) {
    int result = DensityUtils.dpToPx(getContext(), 50f);
    return measureDimension(heightMeasureSpec, result);
  }

  /**
   * EXACTLY uses the spec size, AT_MOST caps the 50dp default at the spec size, and UNSPECIFIED
   * keeps the default; with AT_MOST 40 px and a larger default, the result is 40.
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

}
