/*
 * Holds one pie slice: the share as a percent from 0 to 100, which PieView turns into degrees, and
 * the tag that gives the slice its colour.
 */
package com.dorleto.views.statistics;

import com.dorleto.tag.Tag;

/**
 * One slice of the tag pie: its share in percent and its tag.
 */
public class PieHelper {

    private final float percent;
    private final Tag tag;

    public PieHelper(float percent, Tag tag) {
        this.percent = percent;
        this.tag = tag;
    }

    public float getPercent() {
        return percent;
    }

    public Tag getTag() {
        return tag;
    }
}
