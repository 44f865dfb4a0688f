package tourguide.tourguide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the TourGuide tutorial library: a guide highlights one view of an activity under a
 * dimmed overlay and shows a tooltip beside it. Touches on the highlighted view go through to it;
 * clicks on the overlay and on the tooltip go to their listeners.
 */
public class TourGuide {

    /** How the guide asks for the gesture on the highlighted view. */
    public enum Technique {
        Click, HorizontalLeft, HorizontalRight, VerticalUpward, VerticalDownward
    }

    private final Activity activity;
    private Technique technique = Technique.Click;
    private Pointer pointer;
    private ToolTip toolTip;
    private Overlay overlay;
    private FrameLayout layer;

    private TourGuide(Activity activity) {
        this.activity = activity;
    }

    public static TourGuide init(Activity activity) {
        return new TourGuide(activity);
    }

    public TourGuide with(Technique technique) {
        this.technique = technique;
        return this;
    }

    public TourGuide setPointer(Pointer pointer) {
        this.pointer = pointer;
        return this;
    }

    public TourGuide setToolTip(ToolTip toolTip) {
        this.toolTip = toolTip;
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        this.overlay = overlay;
        return this;
    }

    /** Shows the guide over the target, replacing what this guide showed before. */
    public TourGuide playOn(View target) {
        cleanUp();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The tooltip's position is computed here from the current sizes, so the target and
        // content should already be laid out. The library waits for layout and can fade the
        // overlay and tooltip in; this stub adds them at once, with no animation.
        layer = new Layer(activity, content, target);
        if (toolTip != null) {
            layer.addView(buildToolTip(content, target));
        }
        content.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    /** Removes the guide from the screen. */
    public void cleanUp() {
        if (layer != null && layer.getParent() != null) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
        layer = null;
    }

    private View buildToolTip(ViewGroup content, View target) {
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        if (toolTip.shadow) {
            box.setElevation(pad / 2f);
        }
        addText(box, toolTip.title, true);
        addText(box, toolTip.description, false);
        if (toolTip.buttonText != null) {
            Button button = new Button(activity);
            button.setText(toolTip.buttonText);
            button.setOnClickListener(v -> {
                if (toolTip.buttonListener != null) toolTip.buttonListener.onClick();
            });
            box.addView(button);
        }
        box.setOnClickListener(v -> {
            if (toolTip.clickable && toolTip.clickListener != null) toolTip.clickListener.onClick(v);
        });
        Rect hole = bounds(content, target);
        // The tooltip always spans the full width of the content, so the horizontal bits of the
        // gravity have no effect here. The library shifts the tooltip to the left or right of the
        // target for those bits.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A tip that does not fit below its target goes above it.
        box.measure(View.MeasureSpec.makeMeasureSpec(content.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.UNSPECIFIED);
        if ((toolTip.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP
                || hole.bottom + box.getMeasuredHeight() > content.getHeight()) {
            params.gravity = Gravity.BOTTOM;
            params.bottomMargin = content.getHeight() - hole.top;
        } else {
            params.gravity = Gravity.TOP;
            params.topMargin = hole.bottom;
        }
        box.setLayoutParams(params);
        return box;
    }

    private void addText(LinearLayout box, String text, boolean bold) {
        if (text == null) return;
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        if (bold) view.setTypeface(null, android.graphics.Typeface.BOLD);
        box.addView(view);
    }

    /** The target's bounds in the content view's coordinates. */
    private static Rect bounds(View content, View target) {
        int[] c = new int[2];
        int[] t = new int[2];
        content.getLocationInWindow(c);
        target.getLocationInWindow(t);
        int left = t[0] - c[0];
        int top = t[1] - c[1];
        return new Rect(left, top, left + target.getWidth(), top + target.getHeight());
    }

    /** The dimmed layer: draws the hole and lets touches in it through to the target. */
    private class Layer extends FrameLayout {

        private final View content;
        private final View target;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Layer(Context context, View content, View target) {
            super(context);
            this.content = content;
            this.target = target;
            setWillNotDraw(false);
            paint.setColor(overlay != null ? overlay.backgroundColor : Color.TRANSPARENT);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Rect hole = bounds(content, target);
            Path path = new Path();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (overlay != null && overlay.holeRadius > 0) {
                path.addCircle(hole.exactCenterX(), hole.exactCenterY(), overlay.holeRadius, Path.Direction.CW);
            } else {
                path.addRect(hole.left, hole.top, hole.right, hole.bottom, Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (bounds(content, target).contains((int) event.getX(), (int) event.getY())) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_UP && overlay != null && overlay.clickListener != null) {
                overlay.clickListener.onClick(this);
            }
            return true;
        }
    }
}
