/*
 * Draws a short vertical line with round ends, centred horizontally, in a color set by setColor.
 * onMeasure picks a size, defaulting to 5dp by 22dp, and stores an inset of a quarter of the
 * height; onDraw uses that inset to trim both ends.
 */
package com.dorleto.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dorleto.utils.DensityUtils;

public class ImportantLine extends View {

  private final Paint linePaint;
  private int inset;


  public ImportantLine(final Context context) {
    this(context, null);
  }

  public ImportantLine(Context context, AttributeSet attrs) {
    super(context, attrs);
    final int lineStrokeWidth = DensityUtils.dpToPx(getContext(), 4);
    linePaint = new Paint();
    linePaint.setColor(Color.BLACK);
    linePaint.setAntiAlias(true);
    // Round caps extend each end by half the 4dp stroke beyond the computed endpoints.
    linePaint.setStrokeCap(Paint.Cap.ROUND);
    linePaint.setStrokeWidth(lineStrokeWidth);
  }

  public void setColor(int color) {
    linePaint.setColor(color);
    postInvalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    final float x = getWidth() / 2;
    // Height 66px gives inset 16, so the line runs from y=50 up to y=16, about half the height.
    final float startY = getHeight() - inset;
    final float endY = inset;

    canvas.drawLine(x, startY, x, endY, linePaint);
  }


  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    final int heightSize = measureHeight(heightMeasureSpec);
    final int widthSize = measureWidth(widthMeasureSpec);
    inset = heightSize / 4;
    setMeasuredDimension(widthSize, heightSize);
  }

  private int measureWidth(int measureSpec) {
    return resolveMeasureSize(measureSpec, DensityUtils.dpToPx(getContext(), 5));
  }

  private int measureHeight(int measureSpec) {
    return resolveMeasureSize(measureSpec, DensityUtils.dpToPx(getContext(), 22));
  }

  /**
   * Follows the usual View size rule: AT_MOST 10px with a 15px default yields 10, while
   * UNSPECIFIED yields 15 whatever size the spec carries.
   */
  private int resolveMeasureSize(int measureSpec, int defaultSize) {
    int result;
    int specSize = MeasureSpec.getSize(measureSpec);
    int specMode = MeasureSpec.getMode(measureSpec);
    switch (specMode) {
      case MeasureSpec.UNSPECIFIED:
        result = defaultSize;
        break;
      case MeasureSpec.AT_MOST:
        result = Math.min(defaultSize, specSize);
        break;
      case MeasureSpec.EXACTLY:
      default:
        result = specSize;
    }
    return result;
  }
}
