package com.dorleto.utils.stathelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one month's totals, per-day entries and week numbers. The lists are stored and returned as
 * the same instances, so edits on either side are shared.
 */
public class MonthStatObject {
    private ArrayList<MonthStatLineDataObject> everydayDataList;

    private int totalPomoNum;
    private int totalTodoNum;
    private int year;
    private int month;
    private ArrayList<Integer> weekNumList;

    public MonthStatObject(ArrayList<MonthStatLineDataObject> everydayDataList,
                           int totalPomoNum,
                           int totalTodoNum,
                           int year,
                           int month,
                           ArrayList<Integer> weekNumList
    ) {
        this.everydayDataList = everydayDataList;
        this.totalPomoNum = totalPomoNum;
        this.totalTodoNum = totalTodoNum;
        this.year = year;
        this.month = month;
        this.weekNumList = weekNumList;
    }

    /**
     * Returns the internal list, typed as List, which callers can still modify.
     */
    public List<MonthStatLineDataObject> getEverydayDataList() {
        return everydayDataList;
    }

    public int getTotalPomoNum() {
        return totalPomoNum;
    }

    public int getTotalTodoNum() {
        return totalTodoNum;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public ArrayList<Integer> getWeekNumList() {
        return weekNumList;
    }
}
