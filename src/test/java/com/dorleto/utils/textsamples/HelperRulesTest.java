/*
 * Checks the shared helpers: pixel conversion, countdown text and angles in DensityUtils, month,
 * weekday and period labels in MonthNames, field messages in ResourceFormatter and the timestamped
 * log in AppInfo. The xhdpi qualifier fixes the density at 2. restoreLocale puts back the default
 * locale captured when the test object was made.
 */
package com.dorleto.utils.textsamples;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Point;

import com.dorleto.R;
import com.dorleto.utils.DensityUtils;
import com.dorleto.utils.GlobalContext;
import com.dorleto.utils.info.AppInfo;
import com.dorleto.utils.text.ResourceFormatter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/** The shared helpers' rules that screens and views rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalContext.class, qualifiers = "xhdpi")
public class HelperRulesTest {

    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void convertsDpAndSpToWholePixels() {
        Context context = RuntimeEnvironment.getApplication();
        // At density 2, 10 dp is 20 px and 1.3 dp is 2.6 px, which becomes 3, so the value is
        // rounded rather than truncated; 12 sp is 24 px.
        assertEquals(20, DensityUtils.dpToPx(context, 10));
        assertEquals(3, DensityUtils.dpToPx(context, 1.3f));
        assertEquals(24, DensityUtils.spToPx(context, 12));
    }

    @Test
    public void countdownRoundsUpToWholeSecondsAndKeepsMinutesPastAnHour() {
        assertEquals("25:00", DensityUtils.formatTime(1_500_000));
        // Inputs are in milliseconds: 1,499,001 ms rounds up to 1,500 s, shown as 25:00, while
        // 1,499,000 is exactly 24:59; 5,400,000 ms shows as 90:00, not as hours.
        assertEquals("25:00", DensityUtils.formatTime(1_499_001));
        assertEquals("24:59", DensityUtils.formatTime(1_499_000));
        assertEquals("90:00", DensityUtils.formatTime(5_400_000));
    }

    @Test
    public void angleIsSignedClockwiseFromTheRayBelowTheCentre() {
        Point center = new Point(50, 50);
        Point below = new Point(50, 51);
        // With the reference ray pointing down from (50,50), a point to the right gives -90, one
        // to the left gives +90, and one straight above gives 180 with either sign.
        assertEquals(-90, DensityUtils.getAngle(center, below, new Point(80, 50)), 1e-9);
        assertEquals(90, DensityUtils.getAngle(center, below, new Point(20, 50)), 1e-9);
        assertEquals(180, Math.abs(DensityUtils.getAngle(center, below, new Point(50, 10))), 1e-9);
    }

    @Test
    public void monthAndWeekdayNamesFollowTheLocale() {
        Locale.setDefault(Locale.US);
        assertEquals(12, MonthNames.getNames().length);
        assertEquals("January", MonthNames.getNames()[0]);
        assertEquals("Dec", MonthNames.labelNames()[11]);
        assertEquals("Monday", MonthNames.formatWorkDay(Calendar.MONDAY));
        Locale.setDefault(Locale.GERMANY);
        assertEquals("März", MonthNames.getNames()[2]);
        assertEquals("Sonntag", MonthNames.formatWorkDay(Calendar.SUNDAY));
    }

    @Test
    public void weekdaysStartOnTheFirstDayOfTheWeek() {
        String[] shortDays = DateFormatSymbols.getInstance(Locale.US).getShortWeekdays();
        // getShortWeekdays is indexed by Calendar.SUNDAY=1 through SATURDAY=7, so weekdays must
        // rotate that range to begin at the given first day.
        assertArrayEquals(new String[]{"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"},
                MonthNames.weekdays(shortDays, Calendar.MONDAY));
        assertEquals("Sun", MonthNames.weekdays(shortDays, Calendar.SUNDAY)[0]);
        assertEquals("Sat", MonthNames.weekdays(shortDays, Calendar.SATURDAY)[0]);
    }

    @Test
    public void periodsOfTheDayAreFourHoursLong() {
        // Period index i covers hours 4i to 4i+4, so index 0 is 0:00-4:00, index 5 is 20:00-24:00,
        // and index 2 (8:00-12:00) is named Morning.
        assertEquals("0:00-4:00", MonthNames.formatWorkDurationRange(0));
        assertEquals("20:00-24:00", MonthNames.formatWorkDurationRange(5));
        assertEquals("Morning", MonthNames.formatWorkDuration(2));
    }

    @Test
    public void validationMessagesNameTheField() {
        assertEquals("Dorleto can't be empty", ResourceFormatter.formatEmpty(R.string.app_name));
        assertEquals("Dorleto is invalid", ResourceFormatter.format(R.string.app_name));
        // The three-argument form fills the __key__ placeholder of any message with the named
        // string, which gives the same text that formatEmpty builds.
        assertEquals("Dorleto can't be empty",
                ResourceFormatter.format(R.string.core_messages_validate_empty, "__key__", R.string.app_name));
    }

    @Test
    public void appLogKeepsEveryLineForTheFeedbackScreen() {
        assertTrue(AppInfo.isLogEmpty());
        AppInfo.log("Screen on");
        AppInfo.log("Pomo finished");
        assertFalse(AppInfo.isLogEmpty());
        String log = AppInfo.readLog();
        // Each line is a yyyy-MM-dd HH:mm:ss stamp, a space, the text and a newline; (?s) lets .*
        // run past the first line's end into the second entry.
        assertTrue(log, log.matches("(?s)\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d Screen on\n.* Pomo finished\n"));
    }
}
