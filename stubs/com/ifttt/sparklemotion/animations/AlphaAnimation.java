package com.ifttt.sparklemotion.animations;

import android.view.View;

import com.ifttt.sparklemotion.Animation;
import com.ifttt.sparklemotion.Page;

/**
 * Stands in for SparkleMotion's AlphaAnimation (IFTTT's SparkleMotion, not served): fades a view
 * from one alpha to another over its pages.
 */
public class AlphaAnimation extends Animation {

    private final float from;
    private final float to;

    public AlphaAnimation(Page page, float from, float to) {
        super(page);
        this.from = from;
        this.to = to;
    }

    @Override
    protected void onAnimate(View view, float fraction) {
        view.setAlpha(from + (to - from) * fraction);
    }
}
