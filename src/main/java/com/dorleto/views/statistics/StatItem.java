/*
 * Carries one circle of a goal chart as plain state: a rate where 1 means the goal was reached, a
 * count and a label.
 */
package com.dorleto.views.statistics;

/**
 * One circle of a goal chart: how far the goal was reached (1 = reached), the count and a label.
 */
public class StatItem {

    private float rate;
    private int value;
    private String label;

    public StatItem() {
    }

    public StatItem(float rate, int value, String label) {
        this.rate = rate;
        this.value = value;
        this.label = label;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    /**
     * Returns the rate set by setRate or the constructor.
     */
    public float getProgress() {
        return rate;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
