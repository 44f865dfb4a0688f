/*
 * Mutable counter with a visibility flag; shown defaults to true unless the two-argument
 * constructor sets it, and addNum raises the count by one.
 */
package com.dorleto.utils.stathelper;

public class MonthStatLineDataObject {
    private boolean shown = true;
    private int num;

    public MonthStatLineDataObject(int defaultNum) {
        num = defaultNum;
    }

    public MonthStatLineDataObject(boolean shown, int defaultNum) {
        this.shown = shown;
        num = defaultNum;
    }




    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void addNum() {
        num++;
    }
}
