package com.dorleto.views.statistics;

import com.dorleto.tag.Tag;

/**
 * One slice of a PieView: the tag and its share of the whole, in percent.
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
