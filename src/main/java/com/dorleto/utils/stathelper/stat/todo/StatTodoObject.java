package com.dorleto.utils.stathelper.stat.todo;

import com.dorleto.tag.Tag;
import com.dorleto.todo.Todo;
import com.dorleto.utils.CalendarDate;
import com.dorleto.views.statistics.PieHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain holder with public fields and no constructor logic, so every list and string starts null
 * and every int zero until a caller assigns it.
 */
public class StatTodoObject {

    public int lastTotalDays;

    public ArrayList<Integer> barDataList;

    public ArrayList<Integer> bestTimeBarDataList;
    public ArrayList<PieHelper> pieHelperArrayList;
    public int totalDays;
    public ArrayList<Tag> orderedTagList;//tag排序后的先后顺序
    public ArrayList<Integer> lineDataList;
    public ArrayList<CalendarDate> lineViewDateList;
    public int clockPieHighestDuration;
    public int barHighestNum;
    public int barHighestWeek;
    public String barSummaryPercent;
    public String barBestNum;

    public List<Todo> todos;
    public List<Todo> lastTodos;
}
