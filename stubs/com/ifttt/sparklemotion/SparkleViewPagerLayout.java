package com.ifttt.sparklemotion;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for SparkleMotion's SparkleViewPagerLayout (IFTTT's SparkleMotion, not served): a
 * frame around a ViewPager whose scroll position runs the animations on the views inside its
 * pages (by id) and on its decors.
 */
public class SparkleViewPagerLayout extends FrameLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private final Map<Integer, List<Animation>> byId = new LinkedHashMap<>();
    private final Map<Decor, List<Animation>> decors = new LinkedHashMap<>();
    private float position;

    public SparkleViewPagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (viewPager == null && child instanceof ViewPager) {
            viewPager = (ViewPager) child;
            viewPager.addOnPageChangeListener(this);
        }
    }

    void animate(int viewId, Animation[] animations) {
        list(byId, viewId).addAll(Arrays.asList(animations));
    }

    void addDecor(Decor decor, Animation[] animations) {
        if (!decors.containsKey(decor)) {
            addView(decor.view, decor.behindPages && viewPager != null ? indexOfChild(viewPager) : -1);
            if (decor.withLayer) decor.view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        list(decors, decor).addAll(Arrays.asList(animations));
        run();
    }

    private static <K> List<Animation> list(Map<K, List<Animation>> map, K key) {
        List<Animation> list = map.get(key);
        if (list == null) map.put(key, list = new ArrayList<>());
        return list;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        run();
    }

    @Override
    public void onPageScrolled(int page, float offset, int offsetPixels) {
        position = page + offset;
        run();
    }

    @Override
    public void onPageSelected(int page) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void run() {
        if (viewPager != null) {
            for (Map.Entry<Integer, List<Animation>> entry : byId.entrySet()) {
                View view = viewPager.findViewById(entry.getKey());
                if (view != null) apply(view, entry.getValue());
            }
        }
        for (Map.Entry<Decor, List<Animation>> entry : decors.entrySet()) {
            Page page = entry.getKey().page;
            boolean shown = position >= page.start && position <= page.end;
            entry.getKey().view.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
            apply(entry.getKey().view, entry.getValue());
        }
    }

    /**
     * Sets the view as it stands at the current position: first the animations not yet begun (at
     * their start, the nearest last), then those already over (at their end, the latest last),
     * then those under way, so that each property ends with the one that governs it now.
     */
    private void apply(View view, List<Animation> animations) {
        List<Animation> ordered = new ArrayList<>(animations);
        Collections.sort(ordered, (x, y) -> Float.compare(rank(x), rank(y)));
        for (Animation animation : ordered) {
            animation.run(view, position);
        }
    }

    private float rank(Animation animation) {
        if (position < animation.page.start) return -2000 - animation.page.start;
        if (position > animation.page.end) return -1000 + animation.page.end;
        return 0;
    }
}
