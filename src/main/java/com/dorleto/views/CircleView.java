/*
 * Draws a timer disc: the whole view in the main color, a ring whose white sector grows clockwise
 * from the top with progress, and a centre that shows a play triangle, a check mark or text,
 * depending on centerMode. onMeasure computes all geometry: radii, centre, arc bounds, clip, mark
 * and triangle paths. onDraw paints from those fields, so it relies on a measure having run.
 * Setters store state and post an invalidate. A release inside the inner disc calls the circle
 * listener unless a disable-other listener is set, which then takes every release.
 */
package com.dorleto.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dorleto.R;
import com.dorleto.setting.AppSettings;
import com.dorleto.utils.DensityUtils;

public class CircleView extends View {

  /**
   * Read once in the constructor; setMainColor picks between them according to the theme and the
   * running state.
   */
  private final int colorPomo;
  private final int colorBreak;
  private final int colorDark;

  public interface DisableOtherListener {
    void onClick();
  }

  public interface CircleListener {
    void onCircleClick();
  }

  private int centerMode;
  /**
   * circleRadius is the inner filled disc and outerRadius adds strokeWidth, so the visible
   * progress ring is exactly strokeWidth thick; both are set in onMeasure.
   */
  private int circleRadius;
  private int outerRadius;
  private float centerX;
  private float centerY;
  /**
   * Never assigned after this, so the triangle is always built at full size.
   */
  private float scale = 1.0f;
  private float progress;
  private String text;
  private Paint fillPaint;
  private Paint circlePaint;
  private Paint arcPaint;
  private Paint textPaint;
  private final int strokeWidth;
  private final int extraPadding;
  private final int padding;
  private Path clipPath;

  private Paint strokePaint;
  private RectF arcRect;
  private Paint markPaint;
  private Path markPath;
  private Path trianglePath;
  private Paint trianglePaint;

  private Point startPoint;
  private Point midPoint;
  private Point endPoint;
  private DisableOtherListener disableOtherListener;
  private CircleListener circleListener;

  public CircleView(Context context, AttributeSet attrs) {
    super(context, attrs);
    extraPadding = 0;
    strokeWidth = DensityUtils.dpToPx(context, 8);
    padding = DensityUtils.dpToPx(context, 8);
    //init paints
    circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Copied from circlePaint before any color is set, so it carries only the anti-alias flag,
    // plus the stroke width set next.
    strokePaint = new Paint(circlePaint);
    strokePaint.setStrokeWidth(strokeWidth);

    arcRect = new RectF();
    //set paints
    textPaint.setTextSize(DensityUtils.spToPx(36));
    textPaint.setColor(Color.WHITE);
    textPaint.setTextAlign(Paint.Align.CENTER);
    arcPaint.setColor(Color.WHITE);
    strokePaint.setColor(Color.WHITE);
    progress = 0;
    // resources
    colorPomo = ContextCompat.getColor(getContext(), R.color.running_pomo);
    colorBreak = ContextCompat.getColor(getContext(), R.color.running_break);
    colorDark = ContextCompat.getColor(getContext(), R.color.running_dark_BG);
    fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.running_pomo));
    circlePaint.setColor(ContextCompat.getColor(getContext(), R.color.running_circle));

    clipPath = new Path();
    startPoint = new Point();
    midPoint = new Point();
    endPoint = new Point();

    // markPaint inherits the white color and stroke width from strokePaint; STROKE style makes the
    // check mark a line rather than a filled shape.
    markPaint = new Paint(strokePaint);
    markPaint.setStyle(Paint.Style.STROKE);

    markPath = new Path();
    trianglePath = new Path();

    trianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    trianglePaint.setColor(Color.WHITE);
    trianglePaint.setStyle(Paint.Style.FILL_AND_STROKE);
  }

  /**
   * 当前 CircleView 中间的样式，默认是三角形： 0 代表三角形，2 代表打勾，其他值显示文字。
   */
  public void setCenterMode(int centerMode) {
    this.centerMode = centerMode;
    postInvalidate();
  }

  /**
   * In dark theme the background stays dark and the ring color shows running versus break; in
   * light theme the background shows it and the ring keeps its resource color.
   */
  public void setMainColor(boolean isRunning) {
    if (AppSettings.isDarkTheme()) {
      fillPaint.setColor(colorDark);
      circlePaint.setColor(isRunning ? colorPomo : colorBreak);
    } else {
      fillPaint.setColor(isRunning ? colorPomo : colorBreak);
    }
    postInvalidate();
  }

  public void setOnClickCircleDisableOtherListener(DisableOtherListener listener) {
    this.disableOtherListener = listener;
  }

  /**
   * @param proportion percent in float, which ranges from 0 to 1
   * @param text text to show in the center of the circle
   */
  public void setProgressWithText(float proportion, String text) {
    progress = proportion;
    this.text = text;
    postInvalidate();
  }

  public void setCircleListener(CircleListener circleListener) {
    this.circleListener = circleListener;
  }

  public int getOuterRadius() {
    return outerRadius;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Fills the whole view with the fill color first, so the area outside the ring matches the
    // inner disc drawn below.
    canvas.drawColor(fillPaint.getColor());
    // Sweep in degrees from 12 o'clock (270), clockwise: progress 0.25 gives 90, ending at 3
    // o'clock.
    float angle = progress * 360f;

    //draw the background circle
    canvas.drawCircle(centerX, centerY, outerRadius, circlePaint);
    //draw a sector arc
    canvas.drawArc(arcRect, 270, angle, true, arcPaint);
    canvas.save();
    canvas.clipPath(clipPath);
    canvas.restore();
    // Covering the centre with the fill color hides the wedge inside circleRadius, leaving only
    // the band between circleRadius and outerRadius to show progress.
    canvas.drawCircle(centerX, centerY, circleRadius, fillPaint);
    //draw text in the center of circle
    // 三角形和打勾样式下不显示文字
    if (!(text == null || centerMode == 0
        || centerMode == 2)) {
      int textX, textY;
      textX = canvas.getWidth() / 2;
      // ascent is negative, so subtracting the mean of descent and ascent lowers the baseline by
      // half the glyph height, centring the text vertically.
      textY = (int) ((canvas.getHeight() / 2) -
          ((textPaint.descent() + textPaint.ascent()) / 2));
      canvas.drawText(text, textX, textY, textPaint);
    }
    switch (centerMode) {
      case 0:
        drawTriangle(canvas);
        break;
      case 2:
        drawCheckMark(canvas);
        break;
      default:
        break;
    }
  }

  private void drawCheckMark(Canvas canvas) {
    canvas.drawPath(markPath, markPaint);
  }

  private void drawTriangle(Canvas canvas) {
    canvas.drawPath(trianglePath, trianglePaint);
  }

  /**
   * Builds a play triangle centred on its centroid; circleRadius * 2 / 3 is integer division. With
   * circleRadius 180: edgeWidth 120, half 60, left edge from (cx-34.6, cy-60) to (cx-34.6, cy+60),
   * tip at (cx+69.3, cy); 34.6 and 69.3 are the inradius and circumradius of a 120-wide
   * equilateral triangle.
   */
  private Path buildTrianglePath(Path path) {
    path.reset();
    int edgeWidth = (int) (circleRadius * 2 / 3 * scale);
    double tan30 = Math.tan(Math.toRadians(30));
    double cos30 = Math.cos(Math.toRadians(30));
    float onePointX = centerX - (float) (tan30 * (edgeWidth / 2));
    float onePointY = centerY - edgeWidth / 2;
    float twoPointX = centerX - (float) (tan30 * (edgeWidth / 2));
    float twoPointY = centerY + edgeWidth / 2;
    float threePointX = centerX + (float) ((edgeWidth / 2) / cos30);
    float threePointY = centerY;

    path.moveTo(onePointX, onePointY);
    path.lineTo(twoPointX, twoPointY);
    path.lineTo(threePointX, threePointY);
    path.lineTo(onePointX, onePointY);
    path.close();
    return path;
  }

  //判断是否点击到了 circleview 中的实心圆部分
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Returning false on a non-clickable view refuses ACTION_DOWN, so no later events of that
    // gesture arrive.
    if (!isClickable()) {
      return false;
    }
    final float x = event.getX();
    final float y = event.getY();
    switch (MotionEventCompat.getActionMasked(event)) {
      // Consuming DOWN is what keeps the matching ACTION_UP coming to this view.
      case MotionEvent.ACTION_DOWN:
        return true;
      case MotionEvent.ACTION_MOVE:
        return true;
      case MotionEvent.ACTION_UP:
        // When this listener is set it takes every release, and the circle listener is skipped
        // even for taps inside the disc.
        if (disableOtherListener != null) {
          disableOtherListener.onClick();
          return true;
        }
        if (isInsideCircle(x, y) && circleListener != null) {
          circleListener.onCircleClick();
        }
        return true;
      case MotionEvent.ACTION_CANCEL:
        return true;
      case MotionEvent.ACTION_OUTSIDE:
        return true;
      default:
        return super.onTouchEvent(event);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Dereferences the layout params, so a parent must have set them; a MATCH_PARENT height
    // selects full-screen sizing.
    boolean fullScreen = getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT;
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);
    // With width 1080 and 24px for each 8dp value: full screen gives 540-24-24 = 492 and outer
    // 516; otherwise 1080/6 = 180, outer 204 and height 408.
    circleRadius = fullScreen ? width / 2 - strokeWidth - padding : width / 6;
    outerRadius = circleRadius + strokeWidth;
    int wrapHeight = extraPadding + outerRadius * 2;
    height = fullScreen ? height : wrapHeight;
    // Integer division before widening, so width 1081 puts the centre at 540.
    centerX = width / 2;
    centerY = height / 2;
    arcRect.set(
        centerX - outerRadius,
        centerY - outerRadius,
        centerX + outerRadius,
        centerY + outerRadius
    );
    // Clip, mark and triangle paths are rebuilt on every measure, so they follow any size change.
    clipPath.reset();
    clipPath.addCircle(centerX, centerY, circleRadius, Path.Direction.CW);
    // Check-mark geometry with r = 180: markWidth = 180/√5 = 80. The start is (cx-80, cy-5). The mid
    // point goes √2·40 = 56 down-right to (cx-24, cy+51). The end goes 113 up-right to (cx+89,
    // cy-62).
    double sqrt5 = Math.sqrt(5);
    int markWidth = (int) (circleRadius / sqrt5);
    double sqrt2 = Math.sqrt(2);
    int markX = (int) centerX;
    int markY = (int) centerY - circleRadius / 4;

    startPoint.set(
        (markX - markWidth),
        markY + markWidth / 2
    );
    midPoint.set(
        startPoint.x + (int) (sqrt2 * markWidth / 2),
        startPoint.y + (int) (sqrt2 * markWidth / 2)
    );
    endPoint.set(
        midPoint.x + (int) (sqrt2 * (2 * markWidth) / 2),
        midPoint.y - (int) (sqrt2 * (2 * markWidth) / 2)
    );

    // 打勾的路径
    markPath.reset();
    markPath.moveTo(startPoint.x, startPoint.y);
    markPath.lineTo(midPoint.x, midPoint.y);
    markPath.lineTo(endPoint.x, endPoint.y);

    trianglePath = buildTrianglePath(trianglePath);

    // Height is the parent's size in full screen, otherwise just the ring diameter plus
    // extraPadding.
    setMeasuredDimension(width, height);
  }

  /**
   * Squared distances avoid a square root; rim points count as outside, and only the inner disc
   * counts, not the ring.
   */
  private boolean isInsideCircle(float x, float y) {
    final float distSquare = (centerX - x) * (centerX - x) + (centerY - y) * (centerY - y);
    return circleRadius * circleRadius > distSquare;
  }
}
