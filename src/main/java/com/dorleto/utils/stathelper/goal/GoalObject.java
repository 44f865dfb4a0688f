/*
 * Plain data holder for day, week or month goal statistics, computed and cached by
 * GoalStatReservoir.
 */
package com.dorleto.utils.stathelper.goal;

import com.dorleto.views.statistics.StatItem;

import java.util.ArrayList;

public class GoalObject {
    public String completedNum;
    public String average;
    public String achieve;
    public String goalNumPomo;
    public int lastPercent;
    public String achievePercent;
    public ArrayList<StatItem> cirStatViewObjectList;
}
