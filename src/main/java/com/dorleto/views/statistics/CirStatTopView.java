/*
 * Draws the weekday names above the circle grid of a week view. The names are rotated so the
 * configured first day of the week comes first, and the first and last names use a highlight
 * colour. The constructor builds the labels once from the default locale. onMeasure derives a
 * per-day half width from the measured width and a fixed 16dp gap. onDraw then steps across by one
 * day width plus one gap per name.
 */
package com.dorleto.views.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dorleto.R;
import com.dorleto.setting.AppSettings;
import com.dorleto.utils.DensityUtils;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * 7天的圆view顶部日期
 */
public class CirStatTopView extends View {
    /**
     * The space between neighbouring day columns. It matches CirStatView's default horizontal
     * margin, so the labels line up over its circles.
     */
    private float gap;
    private Paint textPaint;
    /**
     * Half the width of one day column. The x of name i is dayWidth + i·(2·dayWidth + gap).
     */
    private float dayWidth;
    private int textY;

    private Paint highlightPaint;

    private Context context;
    private ArrayList<String> weekdayLabels;

    public CirStatTopView(Context context) {
        this(context, null);
    }

    public CirStatTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        textY = DensityUtils.dpToPx(context, 12);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#9B9A9B"));
        textPaint.setTextSize(textY);
        textPaint.setTextAlign(Paint.Align.CENTER);


        highlightPaint = new Paint(textPaint);
        highlightPaint.setColor(DensityUtils.getAttrColor(context, R.attr.statRedColor));

        gap = DensityUtils.dp(16);

        DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(Locale.getDefault());
        String[] array = dateFormatSymbols.getShortWeekdays();

        // getShortWeekdays returns eight entries: index 0 is unused, and indexes 1 to 7 run from
        // Sunday to Saturday, following the Calendar day constants.
        weekdayLabels = new ArrayList<>(Arrays.asList(array));
        /* 按照一周的第一天重新排列 */
        for (int i = 1; i < AppSettings.getFirstDayOfWeek(); i++) {
            // Each pass moves the entry at index 1 to the end and leaves slot 0 alone. With a
            // first-day value of 2 (Monday), one pass moves Sunday last, giving Monday to Sunday
            // in slots 1 to 7.
            weekdayLabels.add(weekdayLabels.remove(1));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The first name is centred one half-width in, at the centre of the first day column.
        float x = dayWidth;
        // Starts at 1 to skip the unused slot 0.
        for (int i = 1; i < weekdayLabels.size(); i++) {
            if (!isInEditMode()) {
                // Only the first and last displayed days use the highlight paint.
                if (i == 1 || i == weekdayLabels.size() - 1) {
                    canvas.drawText(weekdayLabels.get(i), x, textY, highlightPaint);
                } else {
                    canvas.drawText(weekdayLabels.get(i), x, textY, textPaint);
                }
            }
            x += 2 * dayWidth + gap;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = measureWidth(widthMeasureSpec);
        setMeasuredDimension(w, measureHeight(heightMeasureSpec, w));
    }

    private int measureWidth(int measureSpec) {
        int defaultWidth = 3;
        return resolveMeasure(measureSpec, defaultWidth);
    }

    private int measureHeight(int measureSpec, float w) {
        int defaultHeight = textY + DensityUtils.dpToPx(context, 2);
        // Six gaps separate seven columns, and each column is 2·dayWidth wide. With w = 1000 and a
        // 48px gap, dayWidth = (1000 − 288)/14 ≈ 50.9. This is a side effect of measuring, and
        // onDraw needs it.
        dayWidth = (w - (gap * 6)) / 14;
        return resolveMeasure(measureSpec, defaultHeight);
    }

    private int resolveMeasure(int measureSpec, int defaultSize) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result;
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = defaultSize;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(defaultSize, specSize);
                break;
            default:
                result = specSize;
                break;
        }
        return result;
    }
}
