/*
 * Draws a compact line of monthly values plus a dashed horizontal baseline at a reference value.
 * setData stores the list and its minimum and maximum, then invalidates. onDraw maps each value
 * into the padded height and spaces entries evenly across the full width. When the reference value
 * is above the maximum, the vertical range is stretched up to it, so the line and the baseline
 * both fit.
 */
package com.dorleto.views.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dorleto.setting.AppSettings;
import com.dorleto.utils.DensityUtils;
import com.dorleto.utils.stathelper.MonthStatLineDataObject;

import java.util.ArrayList;
import java.util.List;

public class LineViewThumbnail extends View {

  // storing values
  private Path linePath = new Path();
  private Path baselinePath = new Path();
  private int minValue;
  private int maxValue;
  private int baselineValue;

  //Paint
  private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Paint baselinePaint;

  private List<MonthStatLineDataObject> dataList;

  public LineViewThumbnail(Context context) {
    this(context, null);
  }

  public LineViewThumbnail(Context context, AttributeSet attrs) {
    super(context, attrs);

    linePaint.setColor(AppSettings.isDarkTheme() ? Color.parseColor("#DDDDDD") : Color.WHITE);
    linePaint.setStyle(Paint.Style.STROKE);
    int lineWidth = isInEditMode() ? 2 : DensityUtils.dpToPx(2);
    int baselineWidth = isInEditMode() ? 1 : DensityUtils.dpToPx(1);
    linePaint.setStrokeWidth(lineWidth);

    baselinePaint = new Paint(linePaint);
    baselinePaint.setStrokeWidth(baselineWidth);
    baselinePaint.setPathEffect(new DashPathEffect(new float[]{lineWidth, lineWidth}, 1f));

    dataList = new ArrayList<>();
  }

  public void setData(List<MonthStatLineDataObject> ls, int baselineValue) {
    this.dataList = ls;
    this.baselineValue = baselineValue;
    this.maxValue = 0;
    this.minValue = 0;
    // min and max start at 0, so the range always includes zero. Example: [3, 5, -2] gives min -2
    // and max 5.
    for (MonthStatLineDataObject d : this.dataList) {
      if (d.getNum() > maxValue) {
        maxValue = d.getNum();
      }
      if (d.getNum() < minValue) {
        minValue = d.getNum();
      }
    }
    postInvalidate();
  }


  @Override
  protected void onDraw(Canvas canvas) {

    float w = getWidth();
    float h = getHeight() - getPaddingTop() - getPaddingBottom();

    linePath.reset();
    baselinePath.reset();

    float baseLineY;
    float minLineY;
    // When the baseline is not above the maximum, the data fills the height. Example: h 100, min
    // 0, max 10, baseline 4 puts the baseline at y 60. Otherwise the baseline goes to the top, and
    // minLineY becomes the y of the maximum: baseline 20 puts it at 50. Flat data sits at the
    // bottom.
    if (baselineValue <= maxValue) {
      minLineY = 0;
      baseLineY = maxValue == minValue ? h : h - (baselineValue - minValue) * h / (maxValue - minValue);
    } else {
      baseLineY = 0;
      minLineY = h - (maxValue - minValue) * h / (baselineValue - minValue);
    }
    baseLineY += getPaddingTop();


    int i = 0;
    for (MonthStatLineDataObject d : dataList) {
      if (d.isShown()) {
        // i counts hidden entries as well, so each entry keeps its slot and the line bridges the
        // gaps. Example: width 300 with 31 entries gives 10 px per slot.
        float dx = w / (dataList.size() - 1) * i;
        // The maximum maps to minLineY and the minimum to h. Example: minLineY 50, h 100, max 10,
        // min 0, value 4 gives 80.
        float dy = maxValue == minValue ? h : minLineY + (h - minLineY) / (maxValue - minValue) * (maxValue - d.getNum());
        dy += getPaddingTop();
        // The first shown entry starts the line, wherever it is.
        if (linePath.isEmpty()) {
          linePath.moveTo(dx, dy);
        } else {
          linePath.lineTo(dx, dy);
        }
      }

      i++;

    }

    canvas.drawPath(linePath, linePaint);

    baselinePath.moveTo(0, baseLineY);
    baselinePath.lineTo(w, baseLineY);
    canvas.drawPath(baselinePath, baselinePaint);
  }

  /**
   * With no exact size, the view defaults to 100 px wide and 0 px high, so layouts need to give it
   * a height.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = measureWidth(widthMeasureSpec);
    int height = measureHeight(heightMeasureSpec);
    setMeasuredDimension(width, height);
  }

  private int measureWidth(int measureSpec) {
    int defaultSize = 100;
    return measureSize(measureSpec, defaultSize);
  }

  private int measureHeight(int measureSpec) {
    int defaultSize = 0;
    return measureSize(measureSpec, defaultSize);
  }

  private int measureSize(int measureSpec, int defaultSize) {
    int result;
    int mode = MeasureSpec.getMode(measureSpec);
    int size = MeasureSpec.getSize(measureSpec);
    switch (mode) {
      case MeasureSpec.EXACTLY:
        result = size;
        break;
      case MeasureSpec.AT_MOST:
        result = Math.min(defaultSize, size);
        break;
      case MeasureSpec.UNSPECIFIED:
      default:
        result = defaultSize;
    }
    return result;
  }
}
