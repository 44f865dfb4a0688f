/*
 * Draws a horizontally scrollable, pinch-zoomable line chart of one integer per day, with
 * horizontal grid lines, day numbers along the bottom, a filled curve, and a popup bubble with the
 * date over a selected point. setTextList must run first, because setDataList checks its values
 * against bottomTextList. setTextList fixes the column count, column width and minScale.
 * setDataList stores the values and the grid step, then requests a layout. onMeasure then computes
 * viewHeight, the y grid and the DataPoint list, and onDraw paints only from these lists. Touches
 * select the point whose column contains the finger. A press held 500 ms without vertical travel
 * enters long-press mode, and a pinch rescales the columns between minScale and 1.
 */
package com.dorleto.views.statistics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.dorleto.R;
import com.dorleto.utils.CalendarDate;
import com.dorleto.utils.DensityUtils;
import com.dorleto.utils.GlobalContext;
import com.dorleto.utils.textsamples.MonthNames;
import com.dorleto.views.CustomHorizontalScrollView;
import com.dorleto.views.PopupUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LineView extends View {

  /**
   * Vertical travel from the down position beyond which the pending long-press timer is cancelled.
   */
  private static final int touchSlop = DensityUtils.dpToPx(8);
  // 弹出框的文字与bottom跟上边框的位置距离
  private final int popupTopMargin = DensityUtils.dpToPx(8);
  private final int popupBottomPadding = DensityUtils.dpToPx(getContext(), 2);
  // bottom跟阴影的位置距离getPaddingBottom的距离
  private final int popupShadowOffset = DensityUtils.dpToPx(getContext(), 5);
  // 底部坐标轴分割线与折线图之间的距离
  private final int xAxisSpacing = DensityUtils.spToPx(getContext(), 10);
  // 底部坐标轴宽度
  private final int xAxisOffset = DensityUtils.spToPx(getContext(), 0);
  // 折线转折点实心圆半径
  private final int dotInnerRadius = DensityUtils.dpToPx(getContext(), 2);
  // 折线转折点空心圆半径
  private final int dotOuterRadius = DensityUtils.dpToPx(getContext(), 5);
  // 默认的最上面grid的位置
  private final int defaultTopPadding = DensityUtils.dpToPx(getContext(), 12);
  /**
   * Read once in the constructor; setTextList uses it so that the fully zoomed-out chart spans
   * exactly one screen width.
   */
  private final int screenWidth;
  // 水平网格线每隔gridStep格画一条
  private int gridStep = 10;
  // 底部坐标轴上文字的高度
  private int xLabelHeight = 0;
  // storing values
  private ArrayList<Float> gridXPositions = new ArrayList<>();
  /**
   * Index 0 is the top level (value gridNum) and the last entry is the baseline (value 0), so a
   * value v sits at index gridNum - v; gridXPositions holds one x per column, from left to right.
   */
  private ArrayList<Integer> gridYPositions = new ArrayList<>();
  /**
   * One point per dataList entry, in the same order as dataList and bottomTextList; drawing,
   * selection and animation all read this list.
   */
  private ArrayList<DataPoint> dataPoints = new ArrayList<>();
  private boolean showPopup = true;
  /**
   * Null until setDataList runs, and cleared by setTextList; while it is null, createPoints builds
   * no points.
   */
  private ArrayList<Integer> dataList;
  private ArrayList<CalendarDate> bottomTextList;
  /**
   * Deepest reach of any day label below its baseline; the labels are lifted by this much, and the
   * lowest grid line is lifted with them.
   */
  private int bottomTextBound;
  /**
   * Set when the long-press timer fires and cleared on up, cancel or a second finger; while it is
   * set, every touch event reselects the point under the finger.
   */
  private boolean longPressed = false;

  // context details
  private DataPoint selectedPoint;
  /**
   * Content height without vertical padding; every y position is computed inside it.
   */
  private int viewHeight;
  /**
   * Y of the top grid line; updateTopMargin recomputes it on each measure to leave room for the
   * popup and the date text.
   */
  private int graphTopMargin = DensityUtils.dpToPx(getContext(), 12);

  // sizing vars
  private int sideLineLength = DensityUtils.dpToPx(getContext(), 14); //两侧延长出来的距离
  private int bgGridWidth = DensityUtils.dpToPx(getContext(), 45);   //每一天初始的宽度
  private int gridLineColor = Color.parseColor("#EEEEEE");
  /**
   * Column width is bgGridWidth * scale; pinching keeps scale within [minScale, 1].
   */
  private float scale = 1.0f, minScale = 0.1f;

  // Animation vars
  private Runnable animator = new Runnable() {
    @Override
    public void run() {
      // Each frame moves every point one step toward its target and then redraws. It reposts
      // itself every 20 ms until all points have arrived, and the last frame still invalidates so
      // the final positions are drawn.
      boolean needNewFrame = false;
      for (DataPoint point : dataPoints) {
        point.step();
        if (!point.isAtTarget()) {
          needNewFrame = true;
        }
      }

      if (needNewFrame) {
        postDelayed(this, 20);
      }
      invalidate();
    }
  };
  /**
   * -1 means not measured yet; getLabelHeight fills it on the first call and reuses it afterwards.
   */
  private int cachedLabelHeight = -1;
  /**
   * Set by a second finger so that a vertical move during a pinch does not hand the gesture back
   * to the scrolling ancestor.
   */
  private boolean secondPointerDown = false;

  private Paint popupPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Paint labelPaint;

  // Colors
  private int bottomBarColor;
  private int dataLineColor;
  private int selectedDotColor;

  private ScaleGestureDetector scaleDetector;
  /**
   * Y of the last ACTION_DOWN; moves are compared with it to cancel the long press or to release
   * the ancestor.
   */
  private float downY;
  /**
   * A new Timer is made on each touch-down; it is cancelled on up, on cancel, or when vertical
   * travel exceeds touchSlop.
   */
  private Timer popupTimer;

  public LineView(Context context, AttributeSet attrs) {
    super(context, attrs);

    popupPaint.setColor(Color.WHITE);
    popupPaint.setTextSize(DensityUtils.spToPx(getContext(), 13));
    popupPaint.setStrokeWidth(5);
    popupPaint.setTextAlign(Paint.Align.CENTER);

    labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    labelPaint.setTextSize(DensityUtils.spToPx(getContext(), 12));
    labelPaint.setTextAlign(Paint.Align.CENTER);
    labelPaint.setStyle(Paint.Style.FILL);
    labelPaint.setColor(Color.parseColor("#9B9A9B"));


    // The attributes are read by position: index 0 is the bottom bar colour and index 1 the grid
    // line colour, and white is used when the theme lacks either.
    TypedArray a = context.obtainStyledAttributes(new int[]{
        R.attr.submitBackgroundColor,
        R.attr.statViewLineColor
    });
    bottomBarColor = a.getColor(0, 0xFFFFFFFF);
    // 水平横线
    gridLineColor = a.getColor(1, 0xFFFFFFFF);
    // 斜线
    dataLineColor = Color.parseColor("#FF7979");

    // The inner fill of the selected dot uses the bottom bar colour, so the dot is drawn as a red
    // ring.
    selectedDotColor = bottomBarColor;

    scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

    screenWidth = GlobalContext.getScreenWidth();

    a.recycle();
  }

  public LineView(Context context) {
    this(context, null);
  }

  public int getGridWidth() {
    return bgGridWidth;
  }

  public void setShowPopup(boolean b) {
    this.showPopup = b;
    postInvalidate();
  }

  public void setTextList(ArrayList<CalendarDate> textList) {
    dataList = null;
    bottomTextList = textList;
    measureBottomLabels(getHorizontalGridNum());

    // The first measure may widen bgGridWidth to fit the labels, so minScale is computed after it.
    // Example: screen 1080, side 42 px, 30 gaps of 135 px gives (1080 - 84) / 4050 ≈ 0.246, and
    // measureWidth then returns 996 + 84 = 1080.
    minScale = (float) (screenWidth - getSideLineLength() * 2) / getOriginWidthWithoutSideLine();
    scale = minScale;
    // The x positions depend on scale, so they are rebuilt now that scale has changed.
    measureBottomLabels(getHorizontalGridNum());

    requestLayout();
    invalidate();
  }

  public void setDataList(ArrayList<Integer> dataList) {
    this.dataList = dataList;
    // Reads bottomTextList, so setTextList must have run first; having more values than labels
    // throws, because each point takes the x of its label column.
    if (dataList.size() > bottomTextList.size()) {
      throw new RuntimeException("chartdev.LineView error: dataList.size() > bottomTextList.size() !!!");
    }

    int max = 0;
    for (int i : dataList) {
      if (max < i) {
        max = i;
      }
    }

    // Smallest step for which max / gridStep (integer division) is at most 8. Example: max 20
    // gives 20/1 = 20, 20/2 = 10, 20/3 = 6, so gridStep is 3 and grid lines are drawn at levels 0,
    // 3, 6, and so on.
    gridStep = 1;
    while (max / gridStep > 8) {
      gridStep += 1;
    }

    // reset view vars
    showPopup = false;
    // The selection is dropped; the layout that follows runs onMeasure, which rebuilds the y grid
    // and the points.
    longPressed = false;
    selectedPoint = null;

    requestLayout();
  }

  /**
   * The top margin comes first because the y grid is built from it, and the points read both
   * grids. When there is exactly one point, it is selected and its popup is shown.
   */
  private void refreshPoints(boolean needAnimation) {
    int gridNum = getVerticalGridNum();

    updateTopMargin(gridNum);
    calcGridYPositions(gridNum);
    if (needAnimation) {
      updatePoints(gridNum);
    } else {
      createPoints(gridNum);
    }
    if (dataPoints.size() == 1) {
      showPopup = true;
      selectedPoint = dataPoints.get(0);
    }
  }

  /**
   * Number of value levels: the largest value plus one, with a floor of 4, so the top level is
   * always above the highest value. Example: [0, 3, 7] gives 8 and [0, 1] gives 4.
   */
  private int getVerticalGridNum() {
    int max = 4;
    if (dataList != null && !dataList.isEmpty()) {
      for (int i : dataList) {
        if (max < i + 1) {
          max = i + 1;
        }
      }
    }

    return max;
  }

  /**
   * Number of gaps between labels, at least 1. Example: 31 dates give 30; the editor preview uses
   * 10.
   */
  private int getHorizontalGridNum() {
    if (isInEditMode()) {
      return 10;
    }

    int size = bottomTextList != null ? bottomTextList.size() - 1 : 0;
    return size < 1 ? 1 : size;
  }

  /**
   * Expects bottomTextList to be set. xLabelHeight and bgGridWidth only grow here and are never
   * reset. When the widest day label is wider than a column, the column becomes that width plus
   * one leading character as spacing. The x positions are sideLineLength + i * scaled width, for
   * gridCount + 1 columns.
   */
  private void measureBottomLabels(int gridCount) {
    Rect bounds = new Rect();
    bottomTextBound = 0;
    String baseTextRect = "";
    int biggestRectWidth = 0;
    for (CalendarDate date : bottomTextList) {
      String str = String.valueOf(date.getDay());
      labelPaint.getTextBounds(str, 0, str.length(), bounds);
      if (xLabelHeight < bounds.height()) {
        xLabelHeight = bounds.height();
      }
      if (biggestRectWidth < bounds.width()) {
        biggestRectWidth = bounds.width();
        baseTextRect = str;
      }
      if (bottomTextBound < Math.abs(bounds.bottom)) {
        bottomTextBound = Math.abs(bounds.bottom);
      }
    }
    if (bgGridWidth < biggestRectWidth) {
      bgGridWidth = biggestRectWidth
          + (int) labelPaint.measureText(baseTextRect, 0, 1);
    }

    gridXPositions.clear();
    for (int i = 0; i < gridCount + 1; i++) {
      gridXPositions.add(getSideLineLength() + (i * getBgGridWidthScaled()));
    }

  }

  /**
   * Divides the height between graphTopMargin and the label area into gridNum bands. Multiplying
   * before dividing keeps rounding from building up. Example: viewHeight 600, margin 80, label 30,
   * spacing 30 leaves 460 px; gridNum 4 gives 80, 195, 310, 425, 540.
   */
  private void calcGridYPositions(int gridNum) {
    gridYPositions.clear();
    for (int i = 0; i < gridNum + 1; i++) {
      gridYPositions.add(graphTopMargin
          + (i * (viewHeight - graphTopMargin - xLabelHeight - xAxisSpacing - xAxisOffset - bottomTextBound) / gridNum));
    }
  }

  /**
   * Points are placed directly at their targets, without animation. Value v at index i lands at
   * (gridXPositions[i], gridYPositions[gridNum - v]).
   */
  private void createPoints(int gridNum) {
    // calculate points
    dataPoints.clear();
    if (dataList != null) {
      for (int i = 0; i < dataList.size(); i++) {
        float x = gridXPositions.get(i);
        int y = gridYPositions.get(gridNum - dataList.get(i));
        dataPoints.add(new DataPoint(x, y, x, y, dataList.get(i), i));
      }
      // The selection moves to the new point at its index.
      if (selectedPoint != null) {
        selectedPoint = dataPoints.get(selectedPoint.index);
      }
    }
  }

  /**
   * Existing points keep their current position and get new targets, so they slide. New points
   * start at the bottom edge (viewHeight) and rise. Any surplus old points are removed from the
   * end.
   */
  private void updatePoints(int gridNum) {
    if (dataList != null && !dataList.isEmpty()) {
      int oldSize = dataPoints.isEmpty() ? 0 : dataPoints.size();
      for (int i = 0; i < dataList.size(); i++) {
        float x = gridXPositions.get(i);
        int y = gridYPositions.get(gridNum - dataList.get(i));
        if (i > oldSize - 1) {
          dataPoints.add(new DataPoint(x, this.viewHeight, x, y, dataList.get(i), i));
        } else {
          dataPoints.set(i, dataPoints.get(i).setTarget(x, y, dataList.get(i)));
        }
      }

      // After the loop, dataPoints holds at least dataList.size() entries; the extra ones are at
      // the end.
      int diff = dataPoints.size() - dataList.size();
      for (int i = 0; i < diff; i++) {
        dataPoints.remove(dataPoints.size() - 1);
      }
    }

    // Removing before posting keeps a single animation loop; two loops would step every point
    // twice per 20 ms.
    removeCallbacks(animator);
    post(animator);
  }

  /**
   * The test uses the previous margin. When one band (the space divided by gridNum + 2) is shorter
   * than the popup bubble, the margin becomes the bubble height plus both dot radii plus 2 px, so
   * a popup over the top point is not clipped. The label height is always added because drawPopup
   * writes the date at that y.
   */
  private void updateTopMargin(int gridNum) {
    if ((viewHeight - graphTopMargin - xLabelHeight - xAxisSpacing) / (gridNum + 2) < getPopupHeight()) {
      graphTopMargin = getPopupHeight() + dotOuterRadius + dotInnerRadius + 2;
    } else {
      graphTopMargin = defaultTopPadding;
    }
    graphTopMargin += getLabelHeight();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Later calls paint over earlier ones, so the grid lies under the curve and the selected dot
    // sits on top.
    drawHorizontalGridLines(canvas);
    drawDataLine(canvas);
    drawBottomLabels(canvas);
    drawPopup(canvas);
    drawSelectedDot(canvas);
  }

  /**
   * The bubble sits 5 dp above the point and is as wide as the text plus padding on each side; its
   * height matches getPopupHeight.
   */
  private void drawPopup(Canvas canvas) {
    if (!showPopup || selectedPoint == null) {
      return;
    }

    Point2 point = selectedPoint.getPoint();//选中点的位置
    String text = String.valueOf(selectedPoint.value);
    boolean isOneChar = text.length() == 1;

    // A single digit gets wider padding, so a one-character bubble is not too narrow.
    int paddingX = DensityUtils.dpToPx(getContext(), isOneChar ? 9 : 5);
    int anchorX = (int) point.x;
    int anchorY = (int) (point.y - DensityUtils.dpToPx(getContext(), 5));

    Rect textRect = new Rect();
    popupPaint.getTextBounds(text, 0, text.length(), textRect);
    Rect contentRect = new Rect(
        anchorX - textRect.width() / 2 - paddingX,
        anchorY - textRect.height() - popupTopMargin - popupBottomPadding * 2 -
            popupShadowOffset,
        anchorX + textRect.width() / 2 + paddingX,
        anchorY + popupBottomPadding - popupShadowOffset);
    NinePatchDrawable bubble =
        (NinePatchDrawable) ContextCompat.getDrawable(getContext(), R.drawable.popup_red);
    bubble.setBounds(contentRect);
    bubble.draw(canvas);

    // centerY minus the average of ascent and descent puts the visual centre of the digits at the
    // box centre; the text is then raised a further 1 dp.
    int y = (int) (contentRect.centerY()
        - ((popupPaint.descent() + popupPaint.ascent()) / 2) - DensityUtils.dpToPx(1));
    canvas.drawText(text, anchorX, y, popupPaint);

    // The date is written at the very top of the view, with its baseline at the label height,
    // inside the space that updateTopMargin reserves.
    canvas.drawText(bottomTextList.get(selectedPoint.index).getDateText(), anchorX, getLabelHeight(), labelPaint);

  }

  /**
   * Same vertical geometry as the bubble in drawPopup, using a one-digit sample; the height works
   * out to text height + popupTopMargin + 3 * popupBottomPadding.
   */
  private int getPopupHeight() {
    Rect textRect = new Rect();
    String text = "9";
    popupPaint.getTextBounds(text, 0, text.length(), textRect);
    Rect contentRect = new Rect(
        -textRect.width() / 2,
        -textRect.height() - popupTopMargin - popupBottomPadding * 2 - popupShadowOffset,
        +textRect.width() / 2,
        +popupBottomPadding - popupShadowOffset);
    return contentRect.height();
  }

  /**
   * All month names are measured together, so the height covers the tallest ascender and the
   * deepest descender found in any of them.
   */
  private int getLabelHeight() {
    if (cachedLabelHeight != -1) {
      return cachedLabelHeight;
    }
    Rect textRect = new Rect();
    String text = "";
    for (String month : MonthNames.getNames()) {
      text += month;
    }
    labelPaint.getTextBounds(text, 0, text.length(), textRect);
    cachedLabelHeight = textRect.height();
    return cachedLabelHeight;
  }

  /**
   * Draws a fixed-red outer circle with an inner fill on top, then a dashed, translucent white
   * line from just below the dot down to the baseline. The selection is matched with equals, which
   * compares positions.
   */
  private void drawSelectedDot(Canvas canvas) {
    if (!showPopup || selectedPoint == null) {
      return;
    }

    Paint p = new Paint();
    p.setAntiAlias(true);
    p.setColor(Color.parseColor("#FB5E4E"));
    Paint innerPaint = new Paint(p);
    {
      innerPaint.setColor(selectedDotColor);
    }

    DashPathEffect dashPath = new DashPathEffect(new float[]{DensityUtils.dpToPx(10), DensityUtils.dpToPx(5)}, 1);

    Paint linePaint = new Paint(innerPaint);
    {
      linePaint.setStyle(Paint.Style.STROKE);
      linePaint.setColor(Color.parseColor("#3cFFFFFF"));
      linePaint.setPathEffect(dashPath);
      linePaint.setStrokeWidth(DensityUtils.dpToPx(2));
    }

    if (dataPoints == null || dataPoints.isEmpty()) {
      return;
    }

    for (DataPoint point : dataPoints) {
      if (!selectedPoint.equals(point)) {
        continue;
      }

      canvas.drawCircle(point.x, point.y, dotOuterRadius, p);
      canvas.drawCircle(point.x, point.y, dotInnerRadius, innerPaint);

      Path path = new Path();
      // The last grid position is the baseline, the level of value 0.
      int yLabelPos = gridYPositions.get(gridYPositions.size() - 1);
      path.moveTo(point.x, (float) (point.y
          + dotOuterRadius + dotInnerRadius));
      path.lineTo(point.x, yLabelPos);

      // A point with value 0 already lies on the baseline, so no line is drawn for it.
      if (point.y != yLabelPos) {
        canvas.drawPath(path, linePaint);
      }

      break;
    }
  }

  /**
   * Fills the area under the curve in translucent red, then strokes the curve on top. Nothing is
   * drawn when there are no points.
   */
  private void drawDataLine(Canvas canvas) {
    if (dataPoints.isEmpty()) {
      return;
    }
    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
    p.setStyle(Paint.Style.FILL);
    p.setColor(Color.parseColor("#4DFB5E4E"));
    p.setStrokeWidth(DensityUtils.spToPx(getContext(), 2));

    Path path = new Path();
    for (int i = 0; i < dataPoints.size() - 1; i++) {
      DataPoint to = dataPoints.get(i);
      DataPoint from = dataPoints.get(i + 1);

      // Both control points share the midpoint x, one at the start y and one at the end y, so
      // every segment is flat at its ends and never overshoots vertically. Example: (0,100) to
      // (40,20) uses controls (20,100) and (20,20).
      float ctrlOffset = (to.x + from.x) / 2;
      Point2 ctrlPoint1 = new Point2(ctrlOffset, to.y);
      Point2 ctrlPoint2 = new Point2(ctrlOffset, from.y);
      if (i == 0) {
        path.moveTo(to.x, to.y);
      }
      path.cubicTo(ctrlPoint1.x, ctrlPoint1.y, ctrlPoint2.x, ctrlPoint2.y, from.x, from.y);
    }

    //draw background
    Path bg = new Path(path);
    bg.lineTo(dataPoints.get(dataPoints.size() - 1).x,
        gridYPositions.get(gridYPositions.size() - 1));
    bg.lineTo(gridXPositions.get(0), gridYPositions.get(gridYPositions.size() - 1));
    bg.close();
    canvas.drawPath(bg, p);

    // then draw line
    p.setColor(dataLineColor);
    p.setStyle(Paint.Style.STROKE);
    canvas.drawPath(path, p);
  }

  /**
   * Draws every gridStep-th level, counted up from the baseline, so the baseline line is always
   * drawn. Example: gridStep 3 with 22 levels draws indices 21, 18, ..., 0.
   */
  private void drawHorizontalGridLines(Canvas canvas) {
    Paint p = new Paint();
    p.setStyle(Paint.Style.STROKE);
    p.setStrokeWidth(DensityUtils.dpToPx(getContext(), 1));
    p.setColor(gridLineColor);

    // horizontal lines
    Path linesPath = new Path();

    for (int i = 0; i < gridYPositions.size(); i++) {
      if ((gridYPositions.size() - 1 - i) % gridStep == 0) {
        linesPath.moveTo(0, gridYPositions.get(i));
        linesPath.lineTo(getWidth(), gridYPositions.get(i));
        canvas.drawLine(0, gridYPositions.get(i), getWidth(), gridYPositions.get(i), p);
      }
    }
  }

  /**
   * The bottom bar is painted even when there are no labels. Day numbers sit at viewHeight -
   * bottomTextBound, so their descenders stay inside the view.
   */
  private void drawBottomLabels(Canvas canvas) {

    // Now for the labels on the bottom of the graph
    Paint p = new Paint();
    p.setColor(bottomBarColor);
    canvas.drawRect(0, viewHeight - xLabelHeight, getWidth(), viewHeight, p);

    if (bottomTextList == null) {
      return;
    }

    // Equals (int)(1 / scale): at scale 1 every day is labelled, and at 0.3 every third day.
    int step = (int) (1f / scale) - 1 + 1;
    // 放大的时候显示文字隔1/2/3天显示
    int pos = 0;
    // Each label drawn moves pos to its index, so labels fall on 0, step, 2 * step, and so on.
    for (int i = 0; i < bottomTextList.size(); i++) {
      if (pos == i || pos + step == i) {
        canvas.drawText(String.valueOf(bottomTextList.get(i).getDay()),
            gridXPositions.get(i),
            viewHeight - bottomTextBound,
            labelPaint);
        pos = i;
      }
    }
  }

  /**
   * The points are rebuilt at their final positions on every measure. The measured height adds the
   * padding back to viewHeight.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = measureWidth(widthMeasureSpec);
    viewHeight = measureHeight(heightMeasureSpec);
    refreshPoints(false);
    setMeasuredDimension(width, viewHeight + getPaddingBottom() + getPaddingTop());
  }

  /**
   * The wanted width follows the zoom: the scaled column width times the number of gaps, plus a
   * side extension at each end; a pinch requests a layout, so the width is recomputed here.
   */
  private int measureWidth(int measureSpec) {
    //when Horizontal girds change, bgWidth need to adjust

    int gridNum = getHorizontalGridNum();
    int bgWidth = (int) (bgGridWidth * scale * gridNum + getSideLineLength() * 2);

    return measureSize(measureSpec, bgWidth);
  }

  private int measureHeight(int measureSpec) {
    // The vertical padding is part of the size the parent gives, and onMeasure adds it back.
    int padding = getPaddingTop() + getPaddingBottom();
    // Only an EXACTLY spec gives a positive content height, because the default offered is just
    // the padding, which is then subtracted.
    return measureSize(measureSpec, padding) - padding;
  }

  /**
   * EXACTLY takes the parent's size, AT_MOST caps the default at that size, and UNSPECIFIED uses
   * the default.
   */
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

  // Moves current one step towards target, snapping to it once closer than a step
  private float approach(float current, float target, int step) {
    // Example with step 54 going from 500 to 300: 446, then 392, then 338, which is within 54 of
    // the target, so it snaps to 300 on the third frame.
    if (current < target) {
      current += step;
    } else if (current > target) {
      current -= step;
    }

    return Math.abs(target - current) < step ? target : current;
  }

  /**
   * Each point owns a band half a scaled column wide on either side, and the first band that
   * contains x wins. Example: width 135 at scale 1 gives the point at 177 the band [109.5, 244.5).
   * A touch outside every band keeps the old selection, but the popup is still switched on.
   */
  private void selectPointAt(MotionEvent e) {
    showPopup = true;

    float x = e.getX();

    float len = getBgGridWidthScaled() / 2f;
    for (DataPoint point : dataPoints) {
      if (x >= (point.x - len) && x < (point.x + len)) {
        selectedPoint = point;
        break;
      }
    }


    postInvalidate();
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent e) {
    switch (e.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        // Bookkeeping happens here, before normal delivery to onTouchEvent. A down selects
        // immediately and restarts the long press. Inside a CustomHorizontalScrollView, the scroll
        // view's own parent is told not to intercept yet.
        selectPointAt(e);
        if (popupTimer != null) {
          popupTimer.cancel();
        }
        popupTimer = new Timer();
        // The timer fires on its own thread, which is why PopupTimerTask posts its work to the
        // view's thread. Down starts a 500 ms long press.
        popupTimer.schedule(new PopupTimerTask(), 500);
        downY = e.getY();
        if (getParent() instanceof CustomHorizontalScrollView) {
          getParent().getParent().requestDisallowInterceptTouchEvent(true);
        }

        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        if (popupTimer != null) {
          popupTimer.cancel();
        }

        this.longPressed = false;
        secondPointerDown = false;
        break;
      case MotionEvent.ACTION_MOVE:
        // Vertical travel beyond touchSlop cancels the pending long press.
        if (popupTimer != null && Math.abs(downY - e.getY()) > touchSlop) {
          popupTimer.cancel();
        }

        // 向上向下滑的时候
        if (Math.abs(downY - e.getY()) >= DensityUtils.dpToPx(15) && !longPressed && !secondPointerDown) {
          // After 15 dp of vertical travel with no long press and no pinch, the ancestor may
          // intercept again and take over the vertical drag.
          if (getParent() instanceof CustomHorizontalScrollView) {
            getParent().getParent().requestDisallowInterceptTouchEvent(false);
          }
        }
        break;
      case MotionEvent.ACTION_POINTER_DOWN:
        // A second finger stops the direct parent from intercepting, so the pinch reaches
        // scaleDetector, and it ends long-press mode.
        getParent().requestDisallowInterceptTouchEvent(true);
        secondPointerDown = true;
        longPressed = false;
        break;
      default:
        break;
    }
    return super.dispatchTouchEvent(e);
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Every event goes to the scale detector; returning true keeps the rest of the gesture coming
    // to this view.
    scaleDetector.onTouchEvent(event);
    if (longPressed) {
      selectPointAt(event);
    }
    return true;
  }

  private float getBgGridWidthScaled() {
    return bgGridWidth * scale;
  }

  private int getSideLineLength() {
    return sideLineLength;
  }

  private float getOriginWidthWithoutSideLine() {
    return bgGridWidth * getHorizontalGridNum();
  }

  class Point2 {
    float x;
    float y;

    public Point2(float x, float y) {
      this.x = x;
      this.y = y;
    }
  }

  /**
   * Keeps a current position that is drawn each frame and a target that it moves toward; value and
   * index tie it back to dataList and bottomTextList.
   */
  class DataPoint {
    float x;
    float y;
    float targetX;
    float targetY;
    /**
     * The distance moved per 20 ms animation frame.
     */
    int stepDistance = DensityUtils.dpToPx(getContext(), 18);
    int value;
    int index;

    DataPoint(float x, float y, float targetX, float targetY, Integer value, int i) {
      this.x = x;
      this.y = y;
      this.index = i;
      setTarget(targetX, targetY, value);
    }

    Point2 getPoint() {
      return new Point2(x, y);
    }

    /**
     * Changes only the target and the value, so the point animates from wherever it is now; it
     * returns this so updatePoints can store the same object.
     */
    DataPoint setTarget(float targetX, float targetY, Integer value) {
      this.targetX = targetX;
      this.targetY = targetY;
      this.value = value;

      return this;
    }

    boolean isAtTarget() {
      return x == targetX && y == targetY;
    }

    void step() {
      x = approach(x, targetX, stepDistance);
      y = approach(y, targetY, stepDistance);
    }

    /**
     * Compares current coordinates only, so any two points at the same spot are equal.
     */
    @Override
    public boolean equals(Object o) {
      if (o instanceof DataPoint) {
        DataPoint op = (DataPoint) o;
        return op.x == x && op.y == y;
      } else {
        return super.equals(o);
      }
    }
  }

  private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
      // Example: scale 0.5 with factor 1.2 gives 0.6; a factor of 2.5 would give 1.25, which is
      // clamped to 1.
      scale *= detector.getScaleFactor();

      // Don't let the object get too small or too large.
      scale = Math.max(minScale, Math.min(scale, 1.0f));

      // The x positions and the measured width depend on scale, so both are rebuilt.
      measureBottomLabels(getHorizontalGridNum());
      requestLayout();
      invalidate();
      return true;
    }
  }

  private class PopupTimerTask extends TimerTask {

    @Override
    public void run() {
      post(() -> {
        // Runs on the view's thread. From here until the gesture ends, onTouchEvent reselects on
        // every event and the parent may not intercept.
        showPopup = true;
        longPressed = true;
        getParent().requestDisallowInterceptTouchEvent(true);
        postInvalidate();
        PopupUtils.performLongPressFeedback(LineView.this.getContext());
      });
    }
  }
}
