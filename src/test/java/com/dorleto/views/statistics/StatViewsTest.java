/*
 * Robolectric tests for the statistics charts, drawn with native graphics and compared by single
 * pixels or whole bitmaps. Each view is measured at an exact width by drawn and then laid out, and
 * touches are single events with fixed times. Where a result depends on earlier layout or taps,
 * the test builds a second view that gets the same input in a known state and requires the two to
 * draw identically.
 */
package com.dorleto.views.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorleto.R;
import com.dorleto.utils.CalendarDate;
import com.dorleto.utils.DensityUtils;
import com.dorleto.utils.stathelper.MonthStatLineDataObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatViewsTest {

    /**
     * The app theme wraps the application context, so views built from it resolve the app's style
     * attributes.
     */
    private final Context app = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    /** Lays the view out at the given size (height 0: as tall as it asks) and draws it. */
    private static Bitmap drawn(View view, int width, int height) {
        // Width is always EXACTLY. A height of 0 becomes UNSPECIFIED so the view decides it. The
        // bitmap takes the given width and the measured height, so a view that asks for 0 height
        // fails in Bitmap.createBitmap.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), height == 0
                ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                : View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void touch(View view, int action, float x, float y) {
        // Every event has down and event times of 0, so a view that times presses sees no time
        // pass.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static boolean rowDrawn(Bitmap bitmap, int y) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            // The bitmap starts fully transparent, so any non-zero pixel was painted; a pixel
            // painted as 0, transparent black, counts as not drawn.
            if (bitmap.getPixel(x, y) != 0) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void barViewTakesAShorterListAfterASevenBarOne() {
        BarView bars = new BarView(app);
        bars.setDataList(new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5, 6, 7)));
        // The second, shorter list replaces a seven-item one, and drawing must use only its three
        // values.
        bars.setDataList(new ArrayList<>(Arrays.asList(3, 1, 2)));
        // Runs anything the view posted after the new list, before it is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        // Three bars of 10 px with 10 px gaps fill 50 px.
        Bitmap bitmap = drawn(bars, 50, 30);
        // x = 5 is inside the first bar, which spans 0 to 10, and x = 17 is in the gap before the
        // second, which spans 20 to 30; both samples are at mid height.
        assertNotEquals(0, bitmap.getPixel(5, 15));
        assertEquals(0, bitmap.getPixel(17, 15));
    }

    @Test
    public void circleViewsTakeTheHeightOfTheirRowsAndATapSelectsTheCircleUnderIt() {
        // 220 px wide gives a radius of 10: rows 30 px apart, each circle 20 px tall.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        CirView cirs = new CirView(app, null);
        // A fixed 220 px width with WRAP_CONTENT height, so the height comes only from what
        // CirView measures.
        frame.addView(cirs, new FrameLayout.LayoutParams(220, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(frame);
        shadowOf(Looper.getMainLooper()).idle();
        // With no data yet, the view is laid out 0 px tall.
        assertEquals(0, cirs.getHeight());
        // Eight percentages arriving after the first layout make two rows: 2 * 20 + 10 = 50.
        ArrayList<Integer> eight = new ArrayList<>(Arrays.asList(10, 20, 30, 40, 50, 60, 70, 80));
        cirs.setEveryPercent(eight);
        cirs.setEveryNum(eight);
        // Data set after the first layout must bring on another layout for the height to change.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50, cirs.getHeight());

        // A tap near the top of the second row's first circle selects it as a tap on its centre does.
        CirView centre = new CirView(app, null);
        centre.setEveryPercent(eight);
        centre.setEveryNum(eight);
        drawn(centre, 220, 0);
        // The first circle of the second row has its centre at x = radius 10 and y = 30 + 10 = 40.
        touch(centre, MotionEvent.ACTION_UP, 10, 40);
        // y = 31 is 1 px below that row's top at 30, nine pixels above the centre.
        touch(cirs, MotionEvent.ACTION_UP, 10, 31);
        // sameAs compares size, config and every pixel, so both views must show the same
        // selection.
        assertTrue(drawn(cirs, 220, 0).sameAs(drawn(centre, 220, 0)));

        // The same in two rows of a week's circles, seven to a row.
        ArrayList<StatItem> days = new ArrayList<>();
        for (int i = 0; i < 14; i++) {
            days.add(new StatItem(0.5f, i, "day " + i));
        }
        CirStatView week = new CirStatView(app, null);
        CirStatView weekCentre = new CirStatView(app, null);
        week.setData(days);
        weekCentre.setData(days);
        drawn(week, 320, 0);
        drawn(weekCentre, 320, 0);
        float r = week.getCirRadius();
        // Rows sit a diameter plus 30 dp apart, so the second row's centres are at rowPitch + r.
        // For example, with r of 20 and 30 dp as 30 px, the pitch is 70 and the taps land at y 90
        // and 75.
        float rowPitch = 2 * r + DensityUtils.dp(30);
        touch(weekCentre, MotionEvent.ACTION_UP, r, rowPitch + r);
        touch(week, MotionEvent.ACTION_UP, r, rowPitch + r / 4);
        assertTrue(drawn(week, 320, 0).sameAs(drawn(weekCentre, 320, 0)));
    }

    @Test
    public void monthThumbnailStartsAtItsFirstShownDayAndKeepsItsBaselineInsideThePadding() {
        // The first day hidden: the line runs from the middle to the right edge along the bottom,
        // with no stroke from the top-left corner to its start.
        LineViewThumbnail thumbnail = new LineViewThumbnail(app);
        thumbnail.setData(Arrays.asList(new MonthStatLineDataObject(false, 10),
                new MonthStatLineDataObject(0), new MonthStatLineDataObject(0)), 5);
        Bitmap bitmap = drawn(thumbnail, 200, 100);
        // The hidden first day carries 10, above the goal of 5, yet (25, 25) in the top-left
        // quarter must stay transparent.
        assertEquals(0, bitmap.getPixel(25, 25));
        // Row 99 is the bitmap's last row, and the zero days must draw along it.
        assertTrue(rowDrawn(bitmap, 99));

        // A month of zeros (all days hidden, so only the baseline is drawn) against a goal of 0:
        // the baseline lies at the bottom of the 60 px between the 20 px paddings.
        LineViewThumbnail zeros = new LineViewThumbnail(app);
        zeros.setPadding(0, 20, 0, 20);
        // Every value and the goal are 0, so there is no nonzero maximum to scale the heights by.
        zeros.setData(Arrays.asList(new MonthStatLineDataObject(false, 0),
                new MonthStatLineDataObject(false, 0)), 0);
        bitmap = drawn(zeros, 200, 100);
        // With 20 px of padding at the top and bottom of 100, the band covers rows 20 to 79, and
        // the baseline is expected on 79.
        assertTrue(rowDrawn(bitmap, 79));
        assertTrue(!rowDrawn(bitmap, 59) && !rowDrawn(bitmap, 60));
    }

    @Test
    public void lineViewKeepsItsSelectedDayThroughARelayoutAndItsExactHeightWithPadding() {
        LineView padded = new LineView(app);
        padded.setPadding(0, 10, 0, 10);
        drawn(padded, 320, 200);
        // An exact 200 px measure must stay 200 with 20 px of vertical padding; the padding is not
        // added on top.
        assertEquals(200, padded.getMeasuredHeight());

        // The first day is tapped at 200 px tall, then the view is laid out at 300 px: it draws as
        // one laid out at 300 px and tapped there.
        LineView relaid = lineView();
        drawn(relaid, 320, 200);
        // A DOWN then UP at x = 14 dp and y = 100 taps the first day; the second view gets the
        // same tap after being laid out at 300.
        touch(relaid, MotionEvent.ACTION_DOWN, DensityUtils.dpToPx(app, 14), 100);
        touch(relaid, MotionEvent.ACTION_UP, DensityUtils.dpToPx(app, 14), 100);
        LineView tapped = lineView();
        drawn(tapped, 320, 300);
        touch(tapped, MotionEvent.ACTION_DOWN, DensityUtils.dpToPx(app, 14), 100);
        touch(tapped, MotionEvent.ACTION_UP, DensityUtils.dpToPx(app, 14), 100);
        // Drawing relaid at 300 px lays it out again, and it must then match a view that was
        // already 300 px tall when tapped, so the selection has to survive the size change.
        assertTrue(drawn(relaid, 320, 300).sameAs(drawn(tapped, 320, 300)));
    }

    private LineView lineView() {
        LineView line = new LineView(app);
        ArrayList<CalendarDate> days = new ArrayList<>();
        // Three consecutive days, one for each value in the data list below.
        for (int day = 1; day <= 3; day++) {
            days.add(new CalendarDate(2024, Calendar.MARCH, day));
        }
        line.setTextList(days);
        line.setDataList(new ArrayList<>(Arrays.asList(3, 1, 2)));
        return line;
    }
}
