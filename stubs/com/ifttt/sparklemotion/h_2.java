package com.ifttt.sparklemotion;

/**
 * Stands in for SparkleMotion's entry point (IFTTT's SparkleMotion, not served): animations are
 * given, then the views they act on, by id among the pager's pages or as decors.
 */
public final class h_2 {

    private final SparkleViewPagerLayout layout;
    private a_2[] animations = new a_2[0];

    private h_2(SparkleViewPagerLayout layout) {
        this.layout = layout;
    }

    public static h_2 a(SparkleViewPagerLayout layout) {
        return new h_2(layout);
    }

    /** The animations for the views named next. */
    public h_2 a(a_2[] animations) {
        this.animations = animations;
        return this;
    }

    public void a(int[] viewIds) {
        for (int id : viewIds) {
            layout.animate(id, animations);
        }
    }

    public void a(b_2[] decors) {
        for (b_2 decor : decors) {
            layout.addDecor(decor, animations);
        }
    }
}
