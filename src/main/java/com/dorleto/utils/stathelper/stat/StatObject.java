/*
 * Plain holder of public fields for a period and the period before it: pomo lists, day counts and
 * chart lists. StatReservoir.getAverage reads only pomos and totalDays and divides the pomo count
 * by the day count.
 */
package com.dorleto.utils.stathelper.stat;

import com.dorleto.pomo.Pomo;
import com.dorleto.tag.Tag;
import com.dorleto.utils.CalendarDate;
import com.dorleto.views.statistics.PieHelper;

import java.util.ArrayList;
import java.util.List;

public class StatObject {

    public List<Pomo> pomos;
    public List<Pomo> lastPomos;
    public int totalDays;
    public int lastTotalDays;
    public String barSummaryPercent;

    public String barBestNum;
    public int barHighestWeek;
    public int barHighestNum;

    public ArrayList<Tag> orderedTagList;
    public ArrayList<PieHelper> pieHelperArrayList;
    public int clockPieHighestDuration;

    public ArrayList<CalendarDate> lineViewDateList;
    public ArrayList<Integer> lineDataList;
    public ArrayList<Integer> barDataList;
    public ArrayList<Integer> bestTimeBarDataList;
}
