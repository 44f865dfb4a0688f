/*
 * Draws a white progress disc with a drop shadow for the lock screen and shrinks it briefly while
 * pressed. While a pomodoro runs it shows a ring whose hole fills with a white wedge as progress
 * grows; otherwise a solid disc loses a wedge erased with DST_OUT. Geometry comes from onMeasure.
 * Drawing reads pomoRunning, progress, centerMode and scale. onTouchEvent sets animState and posts
 * a self-reposting runnable that changes scale, and a release inside the inner disc calls the
 * circle listener.
 */
package com.dorleto.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorleto.utils.DensityUtils;

public class LockScreenCircleView extends View {

  private static final int WHITE = Color.parseColor("#ffffff");
  private static final int SHADOW_COLOR = Color.parseColor("#4c000000");

  public interface CircleListener {
    void onCircleClick();
  }

  /**
   * DOWN shrinks the disc, UP grows it back, NONE leaves the animator idle.
   */
  private enum AnimState {DOWN, UP, NONE}

  private Runnable animator;

  private int centerMode;
  private float centerX;
  private float centerY;
  private int innerRadius;
  private int outerRadius;
  /**
   * Drawing scale around the centre, changed only by the animator, between about 0.9 and 1.0.
   */
  private float scale = 1.0f;
  private boolean pomoRunning = true;
  private float progress;
  private Paint fillPaint;
  private final int strokeWidth;
  private final int verticalOffset;

  private Paint shadowPaint;

  private Paint eraserPaint;

  private Paint strokePaint;
  private RectF innerArcRect;
  private RectF outerArcRect;
  private CircleListener circleListener;
  private AnimState animState = AnimState.NONE;

  public LockScreenCircleView(Context context, AttributeSet attrs) {
    super(context, attrs);
    verticalOffset = DensityUtils.dpToPx(context, 32);
    strokeWidth = DensityUtils.dpToPx(context, 8);
    //init paints
    shadowPaint = new Paint();
    shadowPaint.setAntiAlias(true);
    shadowPaint.setShadowLayer(3, 0, 2, SHADOW_COLOR);

    // Copied from shadowPaint before its color is set, so the eraser, fill and stroke paints
    // inherit the shadow layer; fillPaint drops it again below.
    eraserPaint = new Paint(shadowPaint);

    fillPaint = new Paint(shadowPaint);

    Paint checkMarkShadowPaint = new Paint(shadowPaint);
    checkMarkShadowPaint.setColor(SHADOW_COLOR);

    strokePaint = new Paint(shadowPaint);
    strokePaint.setStrokeWidth(strokeWidth);

    innerArcRect = new RectF();
    outerArcRect = new RectF();
    //set paints
    shadowPaint.setColor(WHITE);

    // DST_OUT clears existing pixels wherever this paint draws, which cuts the ring hole and the
    // wedge.
    eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    fillPaint.setColor(WHITE);
    fillPaint.clearShadowLayer();
    strokePaint.setColor(WHITE);
    progress = 0;

    // A software layer gives the view its own bitmap, so shadows on shapes render and DST_OUT
    // clears only this view's pixels, not what lies behind it.
    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
  }

  /**
   * 当前 LockScreenCircleView 中间的样式： 2 代表打勾。
   */
  public void setCenterMode(int centerMode) {
    this.centerMode = centerMode;
    postInvalidate();
  }

  /**
   * Only read in onDraw, so the change shows at the next invalidate, such as the one setProgress
   * posts.
   */
  public void setIsPomoRunning(boolean isPomoRunning) {
    this.pomoRunning = isPomoRunning;
  }

  /**
   * @param proportion percent in float, which ranges from 0 to 1
   */
  public void setProgress(float proportion) {
    progress = proportion;
    postInvalidate();
  }

  public void setCircleListener(CircleListener circleListener) {
    this.circleListener = circleListener;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    float angle = progress * 360f;
    // The press animation shrinks the whole disc about its centre.
    canvas.save();
    canvas.scale(scale, scale, centerX, centerY);
    //draw the background shadow circle
    canvas.drawCircle(centerX, centerY, outerRadius, shadowPaint);
    if (pomoRunning) {
      // Erasing the inner disc leaves a strokeWidth ring; the wedge drawn next on the outer bounds
      // fills the hole clockwise from 12 o'clock, 90 degrees at progress 0.25, and is skipped at 1
      // or more.
      canvas.drawCircle(centerX, centerY, innerRadius, eraserPaint);
      if (progress < 1) {
        canvas.drawArc(outerArcRect, 270, angle, true, fillPaint);
      }
    } else {
      //draw a filled circle
      canvas.drawCircle(centerX, centerY, innerRadius, fillPaint);
      //draw a sector arc
      canvas.drawArc(innerArcRect, 270, angle, true, eraserPaint);
    }
    // Drawn inside the scaled canvas, so the mark shrinks with the disc.
    switch (centerMode) {
      case 2:
        drawCenterMark(canvas);
        break;
      default:
        break;
    }
    canvas.restore();
  }

  /**
   * Creates a new paint and path on each call. While running it first redraws the full shadow
   * disc, covering ring and wedge, then erases the mark out of it; otherwise the mark is a white
   * stroke over the disc. With innerRadius 150: markWidth 67, start (cx-67, cy-4), mid (cx-20,
   * cy+43), end (cx+74, cy-51).
   */
  private void drawCenterMark(Canvas canvas) {
    // configure paint
    final Paint markPaint = new Paint(strokePaint);
    markPaint.setStyle(Paint.Style.STROKE);
    if (pomoRunning) {
      canvas.drawCircle(centerX, centerY, outerRadius, shadowPaint);
      markPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }
    // check mark path
    double sqrt5 = Math.sqrt(5);
    int markWidth = (int) (innerRadius / sqrt5);
    double sqrt2 = Math.sqrt(2);
    int markX = (int) centerX;
    int markY = (int) centerY - innerRadius / 4;
    Point startPoint = new Point(
        (markX - markWidth),
        markY + markWidth / 2
    );
    Point midPoint = new Point(
        startPoint.x + (int) (sqrt2 * markWidth / 2),
        startPoint.y + (int) (sqrt2 * markWidth / 2)
    );
    Point endPoint = new Point(
        midPoint.x + (int) (sqrt2 * (2 * markWidth) / 2),
        midPoint.y - (int) (sqrt2 * (2 * markWidth) / 2)
    );
    Path markPath = new Path();
    markPath.moveTo(startPoint.x, startPoint.y);
    markPath.lineTo(midPoint.x, midPoint.y);
    markPath.lineTo(endPoint.x, endPoint.y);
    canvas.drawPath(markPath, markPaint);
  }

  private Path getTrianglePath() {
    int edgeWidth = (int) (innerRadius * 2 / 3 * scale);
    double tan30 = Math.tan(Math.toRadians(30));
    double cos30 = Math.cos(Math.toRadians(30));
    Path trianglePath = new Path();
    float onePointX = centerX - (float) (tan30 * (edgeWidth / 2));
    float onePointY = centerY - edgeWidth / 2;
    float twoPointX = centerX - (float) (tan30 * (edgeWidth / 2));
    float twoPointY = centerY + edgeWidth / 2;
    float threePointX = centerX + (float) ((edgeWidth / 2) / cos30);
    float threePointY = centerY;

    trianglePath.moveTo(onePointX, onePointY);
    trianglePath.lineTo(twoPointX, twoPointY);
    trianglePath.lineTo(threePointX, threePointY);
    trianglePath.lineTo(onePointX, onePointY);
    trianglePath.close();
    return trianglePath;
  }

  //判断是否点击到了 circle view 中的实心圆部分
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    final float x = event.getX();
    final float y = event.getY();
    switch (MotionEventCompat.getActionMasked(event)) {
      case MotionEvent.ACTION_DOWN:
        // A press outside the inner disc does not shrink it, but DOWN is still consumed so the
        // release arrives.
        if (isInsideCircle(x, y)) {
          animState = AnimState.DOWN;
          // Removing pending posts before reposting keeps a single animation chain running.
          removeCallbacks(animator);
          post(animator);
        }
        return true;
      case MotionEvent.ACTION_MOVE:
        return true;
      case MotionEvent.ACTION_UP:
        // Set on every release, even for a press that began outside, so a shrunken disc always
        // grows back.
        animState = AnimState.UP;
        removeCallbacks(animator);
        post(animator);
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
    // The height spec is ignored and height comes from the width. Width 1080, with 24px stroke and
    // 96px offset: inner 180, outer 204, centerY 300, height 96 + 408 + 3 = 507.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int width = MeasureSpec.getSize(widthMeasureSpec);
    innerRadius = width / 6;
    outerRadius = innerRadius + strokeWidth;
    centerX = width / 2;
    centerY = outerRadius + verticalOffset;
    innerArcRect.set(
        centerX - innerRadius,
        centerY - innerRadius,
        centerX + innerRadius,
        centerY + innerRadius
    );
    outerArcRect.set(
        centerX - outerRadius,
        centerY - outerRadius,
        centerX + outerRadius,
        centerY + outerRadius
    );
    // 为了展示阴影效果，3px 的底边
    int height = verticalOffset + outerRadius * 2 + 3;
    setMeasuredDimension(width, height);
  }

  /**
   * Uses the unscaled inner radius, so the shrink animation does not change what counts as inside.
   */
  private boolean isInsideCircle(float x, float y) {
    final float distSquare = (centerX - x) * (centerX - x) + (centerY - y) * (centerY - y);
    return innerRadius * innerRadius > distSquare;
  }

  {
    // Runs before the constructor body, so animator is set before any touch. Each step changes
    // scale by 0.02 every 2ms. DOWN stops at or below 0.9. UP stops once scale passes 1.0 and
    // resets the state to NONE, with scale set back to 1.0 so the disc rests at its full size.
    animator = new Runnable() {
      @Override
      public void run() {
        // animState is read on every step, so a touch that switches it redirects the running chain
        // on its next step.
        switch (animState) {
          case DOWN:
            if (scale > 0.9f) {
              scale -= 0.02f;
              postDelayed(this, 2);
              invalidate();
            }
            break;
          case UP:
            if (scale <= 1.0f) {
              scale += 0.02f;
              postDelayed(this, 2);
              invalidate();
            } else {
              scale = 1.0f;
              animState = AnimState.NONE;
              invalidate();
            }
            break;
          case NONE:
            break;
        }
      }
    };
  }
}
