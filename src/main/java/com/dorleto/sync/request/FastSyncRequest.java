/*
 * Request body carrying a single start time, fixed at construction and formatted with
 * TimeFormatUtils.
 */
package com.dorleto.sync.request;

import com.timeformat.util.TimeFormatUtils;

import java.util.Calendar;

public class FastSyncRequest {
    private String fast_from;

    public FastSyncRequest() {
        // 从40天前开始快速同步
        Calendar calendar = Calendar.getInstance();
        // Subtracting from DAY_OF_YEAR rolls back across month and year boundaries; for example,
        // 10 January becomes 1 December.
        calendar.add(Calendar.DAY_OF_YEAR, -40);

        fast_from = TimeFormatUtils.formatTime(calendar);
    }
}
