/*
 * Holds the computed statistics for one month or for the recent window, optionally for one tag.
 * StatReservoir.generateStatObject fills it, Reservoir caches it under its key, and
 * GetStatObjectListener hands it to callers.
 */
package com.dorleto.utils.stathelper.stat;

import com.dorleto.tag.Tag;
import com.dorleto.utils.CalendarDate;
import com.dorleto.views.statistics.PieHelper;

import java.util.ArrayList;

public class BaseStatObject {
    public ArrayList<Integer> lineViewData;
    public ArrayList<CalendarDate> lineViewBottom;

    public String avgNum;
    public int finishedNum;

    /**
     * Both change fields are current period minus previous period, so a negative value means a
     * drop.
     */
    public float avgNumChanged;
    public int finishedNumChanged;

    public int bestWorkDay;//星期几效率最高
    public ArrayList<Integer> bestWorkDayDataPercent;
    public int bestWorkDayValue;//效率最高的星期几完成的番茄数
    public String bestWorkDayAboveAvg;

    /**
     * bestWorkDuration is a time-slot index from 0 to 5, while the list below holds 24 raw hourly
     * counts.
     */
    public int bestWorkDuration;//效率最高的时间段
    public ArrayList<Integer> bestWorkDurationDataPercent;

    public ArrayList<Tag> tagList;
    public ArrayList<PieHelper> pieHelperList;

    public interface GetStatObjectListener {
        void onGetStatObject(BaseStatObject o);
    }

}
