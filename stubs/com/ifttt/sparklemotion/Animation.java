package com.ifttt.sparklemotion;

import android.view.View;
import android.view.animation.Interpolator;

/**
 * Stands in for SparkleMotion's Animation (IFTTT's SparkleMotion, not served): a change of a view
 * that follows the pager's scroll through the animation's pages, through an optional interpolator.
 */
public abstract class Animation {

    final Page page;
    private Interpolator interpolator;

    protected Animation(Page page) {
        this.page = page;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /** Sets view as it stands at the pager's position. */
    final void run(View view, float position) {
        float fraction = page.fraction(position);
        onAnimate(view, interpolator == null ? fraction : interpolator.getInterpolation(fraction));
    }

    /** Sets view at fraction (0 to 1) of the way through the animation. */
    protected abstract void onAnimate(View view, float fraction);
}
