/*
 * Draws PieHelper slices as arcs and lets one be selected. select is the single place that
 * validates the index, repaints and notifies the listener. Taps go through onTouchEvent and
 * indexAt to select or deselect, and setData replaces the slices and clears the selection. indexAt
 * walks the slices with the same start angle and degree scale as onDraw, so a tapped point maps to
 * the slice drawn under it.
 */
package com.dorleto.views.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorleto.tag.Tag;
import com.dorleto.utils.textsamples.TagColors;

import java.util.ArrayList;

/**
 * The tag pie of the statistics tab: one slice per PieHelper, clockwise from twelve o'clock, in
 * the tag's colour. The selected slice stands out; tapping a slice selects it, tapping it again
 * deselects it.
 */
public class PieView extends View {

    /**
     * Holds the list passed to setData as is. Changing that list afterwards changes what is drawn
     * and hit-tested.
     */
    private ArrayList<PieHelper> pieHelpers = new ArrayList<>();
    /**
     * Index into pieHelpers, or -1 for no selection.
     */
    private int selectedIndex = -1;
    private OnPieClickListener onPieClickListener;
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public PieView(Context context) {
        this(context, null);
    }

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(ArrayList<PieHelper> helpers) {
        pieHelpers = helpers == null ? new ArrayList<>() : helpers;
        // The old index may point at a different slice or none in the new list, so the selection
        // is cleared.
        selectedIndex = -1;
        postInvalidate();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Selects the slice (-1: none); with notify the listener hears of it as a tap would tell.
     */
    public void select(int index, boolean notify) {
        // Any index outside the list means no selection, so select(7, …) on three slices
        // deselects.
        selectedIndex = index >= 0 && index < pieHelpers.size() ? index : -1;
        postInvalidate();
        if (notify && onPieClickListener != null) {
            onPieClickListener.onTagClicked(selectedIndex,
                    selectedIndex == -1 ? null : pieHelpers.get(selectedIndex).getTag());
        }
    }

    public void deselect(boolean notify) {
        select(-1, notify);
    }

    public void setOnPieClickListener(OnPieClickListener listener) {
        onPieClickListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float radius = size * 0.45f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float start = -90;
        for (int i = 0; i < pieHelpers.size(); i++) {
            PieHelper helper = pieHelpers.get(i);
            // Percent times 3.6 gives degrees, so 25% sweeps 90 degrees, and shares that add up to
            // 100 close the circle.
            float sweep = helper.getPercent() * 3.6f;
            // The selected slice is drawn full size, the others a little inside it.
            float r = i == selectedIndex || selectedIndex == -1 ? radius : radius * 0.9f;
            rect.set(cx - r, cy - r, cx + r, cy + r);
            // A tag name with no colour of its own still gets whatever TagColors.getColor returns
            // for it.
            slicePaint.setColor(TagColors.getColor(helper.getTag().getName()));
            // Unselected slices are faded only while some other slice is selected.
            slicePaint.setAlpha(selectedIndex == -1 || i == selectedIndex ? 255 : 110);
            canvas.drawArc(rect, start, sweep, true, slicePaint);
            start += sweep;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int index = indexAt(event.getX(), event.getY());
            // A tap outside every slice changes nothing.
            if (index != -1) {
                if (index == selectedIndex) {
                    deselect(true);
                } else {
                    select(index, true);
                }
            }
        }
        // Takes the whole gesture. Without consuming ACTION_DOWN the view would never get the
        // ACTION_UP that selects.
        return true;
    }

    /**
     * The slice under the point, or -1 outside the pie.
     */
    int indexAt(float x, float y) {
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        // Uses the same 0.45 radius as onDraw, so a tap in the ring around a shrunken unselected
        // slice still counts.
        if (Math.hypot(dx, dy) > Math.min(getWidth(), getHeight()) * 0.45f) {
            return -1;
        }
        // Degrees clockwise from twelve o'clock.
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 90 + 360) % 360;
        float end = 0;
        for (int i = 0; i < pieHelpers.size(); i++) {
            end += pieHelpers.get(i).getPercent() * 3.6f;
            if (angle < end) {
                return i;
            }
        }
        // Reached when the shares add up to less than 100 and the point falls in the undrawn gap.
        return -1;
    }

    public interface OnPieClickListener {
        /**
         * index -1 (and a null tag) when the slice was deselected.
         */
        void onTagClicked(int index, Tag tag);
    }
}
