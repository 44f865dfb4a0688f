package com.dorleto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorleto.R;
import com.dorleto.setting.GoalPreferences;
import com.dorleto.utils.stathelper.MonthStatObject;
import com.dorleto.utils.textsamples.MonthNames;
import com.dorleto.views.statistics.LineViewThumbnail;

import java.util.ArrayList;
import java.util.List;

/**
 * The months of the statistics tab's year panel, newest first: each row shows the month's pomo
 * and todo totals and its daily line against the daily goal. Tapping a row picks that month.
 */
public class YearStatAdapter extends RecyclerView.Adapter<YearStatAdapter.MonthHolder> {

    /**
     * Reversed copy of the last list passed to setData: input [Jan, Feb, Mar] is held as [Mar,
     * Feb, Jan].
     */
    private final List<MonthStatObject> months = new ArrayList<>();
    private final Context context;
    private OnTagClickListener onTagClickListener;

    public YearStatAdapter(List<MonthStatObject> months, Context context) {
        this.context = context;
        setData(months);
    }

    /**
     * The old rows are cleared first. Each month is then inserted at index 0, which is what
     * reverses the order.
     */
    public void setData(List<MonthStatObject> data) {
        months.clear();
        for (MonthStatObject month : data) {
            months.add(0, month);
        }
        notifyDataSetChanged();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    @Override
    public MonthHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MonthHolder(LayoutInflater.from(context).inflate(R.layout.year_stat_row, parent, false));
    }

    @Override
    public void onBindViewHolder(MonthHolder holder, int position) {
        final MonthStatObject month = months.get(position);
        // getMonth indexes the label array directly, so it must lie within the range of
        // labelNames.
        holder.monthTv.setText(MonthNames.labelNames()[month.getMonth()]);
        holder.pomoTv.setText(String.valueOf(month.getTotalPomoNum()));
        holder.todoTv.setText(String.valueOf(month.getTotalTodoNum()));
        holder.lineView.setData(month.getEverydayDataList(), GoalPreferences.getDailyGoal());
        // A new click listener is set on every bind and captures this row's month, so a recycled
        // view never reports the month it showed before.
        holder.itemView.setOnClickListener(v -> {
            if (onTagClickListener != null) {
                onTagClickListener.onYearMonthClicked(month.getYear(), month.getMonth());
            }
        });
    }

    @Override
    public int getItemCount() {
        return months.size();
    }

    /**
     * Caches the row's four views, looked up once when the holder is created.
     */
    static class MonthHolder extends RecyclerView.ViewHolder {
        final TextView monthTv;
        final TextView pomoTv;
        final TextView todoTv;
        final LineViewThumbnail lineView;

        MonthHolder(View itemView) {
            super(itemView);
            monthTv = (TextView) itemView.findViewById(R.id.year_stat_month_tv);
            pomoTv = (TextView) itemView.findViewById(R.id.year_stat_pomo_tv);
            todoTv = (TextView) itemView.findViewById(R.id.year_stat_todo_tv);
            lineView = (LineViewThumbnail) itemView.findViewById(R.id.year_stat_line_view);
        }
    }

    public interface OnTagClickListener {
        /**
         * month is Calendar.MONTH, 0-11.
         */
        void onYearMonthClicked(int year, int month);
    }
}
