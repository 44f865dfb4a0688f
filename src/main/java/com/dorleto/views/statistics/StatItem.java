package com.dorleto.views.statistics;

/**
 * One circle of a CirStatView: the share of the goal reached (1 is the whole goal), the count
 * behind it and the label shown under it when the circle is tapped.
 */
public class StatItem {
    private float rate;
    private int value;
    private String label = "";

    public StatItem() {
    }

    public StatItem(float rate, int value, String label) {
        this.rate = rate;
        this.value = value;
        this.label = label;
    }

    public float getProgress() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
