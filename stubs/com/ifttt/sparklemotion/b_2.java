package com.ifttt.sparklemotion;

import android.view.View;

/**
 * Stands in for SparkleMotion's Decor (IFTTT's SparkleMotion, not served): a view laid over (or
 * behind) the pager's pages, shown while the pager is within its pages, moved by its animations.
 */
public final class b_2 {

    final View view;
    final c_2 page;
    final boolean behindPages;
    final boolean withLayer;

    private b_2(a_2 builder) {
        view = builder.view;
        page = builder.page;
        behindPages = builder.behindPages;
        withLayer = builder.withLayer;
    }

    /** Stands in for Decor.Builder. */
    public static final class a_2 {

        private final View view;
        private c_2 page = c_2.a(0);
        private boolean behindPages;
        private boolean withLayer;

        public a_2(View view) {
            this.view = view;
        }

        public a_2 a(c_2 page) {
            this.page = page;
            return this;
        }

        /** Draws the decor on a hardware layer. */
        public a_2 a() {
            withLayer = true;
            return this;
        }

        /** Puts the decor behind the pager's pages. */
        public a_2 b() {
            behindPages = true;
            return this;
        }

        public b_2 c() {
            return new b_2(this);
        }
    }
}
