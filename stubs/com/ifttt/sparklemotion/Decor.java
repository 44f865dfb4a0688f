package com.ifttt.sparklemotion;

import android.view.View;

/**
 * Stands in for SparkleMotion's Decor (IFTTT's SparkleMotion, not served): a view laid over (or
 * behind) the pager's pages, shown while the pager is within its pages, moved by its animations.
 */
public final class Decor {

    final View view;
    final Page page;
    final boolean behindPages;
    final boolean withLayer;

    private Decor(Builder builder) {
        view = builder.view;
        page = builder.page;
        behindPages = builder.behindPages;
        withLayer = builder.withLayer;
    }

    /** Builds a decor. */
    public static final class Builder {

        private final View view;
        private Page page = Page.singlePage(0);
        private boolean behindPages;
        private boolean withLayer;

        public Builder(View view) {
            this.view = view;
        }

        public Builder setPage(Page page) {
            this.page = page;
            return this;
        }

        /** Draws the decor on a hardware layer. */
        public Builder withLayer() {
            withLayer = true;
            return this;
        }

        /** Puts the decor behind the pager's pages. */
        public Builder behindViewPage() {
            behindPages = true;
            return this;
        }

        public Decor build() {
            return new Decor(this);
        }
    }
}
