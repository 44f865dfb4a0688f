package com.ifttt.sparklemotion;

/**
 * Stands in for SparkleMotion's entry point (IFTTT's SparkleMotion, not served): animations are
 * given, then the views they act on, by id among the pager's pages or as decors.
 */
public final class SparkleMotion {

    private final SparkleViewPagerLayout layout;
    private Animation[] animations = new Animation[0];

    private SparkleMotion(SparkleViewPagerLayout layout) {
        this.layout = layout;
    }

    public static SparkleMotion with(SparkleViewPagerLayout layout) {
        return new SparkleMotion(layout);
    }

    /** The animations for the views named next. */
    public SparkleMotion animate(Animation... animations) {
        this.animations = animations;
        return this;
    }

    public void on(int... viewIds) {
        for (int id : viewIds) {
            layout.animate(id, animations);
        }
    }

    public void on(Decor... decors) {
        for (Decor decor : decors) {
            layout.addDecor(decor, animations);
        }
    }
}
