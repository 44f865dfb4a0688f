package com.ifttt.sparklemotion;

/**
 * Stands in for SparkleMotion's Page (IFTTT's SparkleMotion, a ViewPager animation library, not
 * served): the pages an animation or a decor spans. One page spans the scroll from it to the
 * next; a range spans from its first page to its last.
 */
public final class Page {

    final int start;
    final int end;

    private Page(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public static Page singlePage(int page) {
        return new Page(page, page + 1);
    }

    public static Page pageRange(int start, int end) {
        return new Page(start, end);
    }

    /** How far the pager's position is through the span: 0 at its start, 1 at its end. */
    float fraction(float position) {
        return Math.max(0f, Math.min(1f, (position - start) / (end - start)));
    }
}
