/*
 * Holds one year's month statistics as a single object that can be cached and read back whole; the
 * getter returns the stored list itself.
 */
package com.dorleto.utils.stathelper.year;

import com.dorleto.utils.stathelper.MonthStatObject;

import java.util.List;

/**
 * 表示这个年份有数据，为其生成的一系列月份统计数据
 */
public class YearObject {
    List<MonthStatObject> monthStatObjectList;

    public YearObject(List<MonthStatObject> monthStatObjectList) {
        this.monthStatObjectList = monthStatObjectList;
    }

    public List<MonthStatObject> getMonthStatObjectList() {
        return monthStatObjectList;
    }
}
