package com.ifttt.sparklemotion.a;

import android.view.View;

import com.ifttt.sparklemotion.c_2;

/**
 * Stands in for SparkleMotion's AlphaAnimation (IFTTT's SparkleMotion, not served): fades a view
 * from one alpha to another over its pages.
 */
public class a_2 extends com.ifttt.sparklemotion.a_2 {

    private final float from;
    private final float to;

    public a_2(c_2 page, float from, float to) {
        super(page);
        this.from = from;
        this.to = to;
    }

    @Override
    protected void onAnimate(View view, float fraction) {
        view.setAlpha(from + (to - from) * fraction);
    }
}
