package com.ifttt.sparklemotion.animations;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

import com.ifttt.sparklemotion.Animation;
import com.ifttt.sparklemotion.Page;

/**
 * Stands in for SparkleMotion's TranslationAnimation (IFTTT's SparkleMotion, not served): moves a
 * view from one translation to another over its pages; when not absolute, the values are added to
 * the translation the view had when this animation first moved it.
 */
public class TranslationAnimation extends Animation {

    private final float fromX;
    private final float fromY;
    private final float toX;
    private final float toY;
    private final boolean absolute;
    private final Map<View, float[]> startTranslations = new WeakHashMap<>();

    public TranslationAnimation(Page page, float fromX, float fromY, float toX, float toY, boolean absolute) {
        super(page);
        this.fromX = fromX;
        this.fromY = fromY;
        this.toX = toX;
        this.toY = toY;
        this.absolute = absolute;
    }

    @Override
    protected void onAnimate(View view, float fraction) {
        float x = fromX + (toX - fromX) * fraction;
        float y = fromY + (toY - fromY) * fraction;
        float[] start = absolute ? new float[2] : startTranslations.get(view);
        if (start == null) {
            start = new float[] {view.getTranslationX(), view.getTranslationY()};
            startTranslations.put(view, start);
        }
        view.setTranslationX(start[0] + x);
        view.setTranslationY(start[1] + y);
    }
}
