/*
 * Runs real activities under Robolectric to check two things about the base screens: the theme
 * chosen at creation from the dark-theme preference, and whether a vertical drag ends the screen.
 * The swipe tests set up ScrollScreen and feed it synthetic touch streams through drag. drag sends
 * the events to the decor view, then drains the main looper so posted work such as finishing has
 * run before the asserts. The theme test instead reads the resolved background attribute from a
 * fresh BaseActivity.
 */
package com.dorleto.ui.activities.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dorleto.R;
import com.dorleto.views.SwipeBackScrollView;
import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens' theme switch, and the swipe-back of the screens that pull down and away. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivitiesTest {

    /** Like GoalActivity: a SwipeBackScrollView attached, swiped back through the bottom edge. */
    public static class ScrollScreen extends PomoBaseActivity {
        SwipeBackScrollView scrollView;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The 3000-pixel child gives the scroll view room to scroll, so scrollTo(0, 500) in
            // the tests really leaves the content away from its top.
            scrollView = new SwipeBackScrollView(this, null);
            LinearLayout tall = new LinearLayout(this);
            tall.addView(new View(this), new LinearLayout.LayoutParams(10, 3000));
            scrollView.addView(tall);
            setContentView(scrollView);
            attachScrollView(scrollView);
            getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_BOTTOM);
        }
    }

    @Test
    public void screenTakesTheDarkThemeWhenTheSettingSaysDark() {
        // mainBackground builds a new screen on each call, so the second read sees the preference
        // written in between; commit rather than apply makes the write land before that screen is
        // created.
        assertEquals(color(R.color.views_light_background), mainBackground());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_dark_theme", true).commit();
        assertEquals(color(R.color.views_dark_background), mainBackground());
    }

    @Test
    public void pullDownAtTheTopFinishes() {
        ScrollScreen screen = Robolectric.setupActivity(ScrollScreen.class);
        // The content is at its top, and the drag starts at y=60 and pulls 340 pixels downward,
        // which the screen takes as a swipe back.
        drag(screen, 100, 60, 100, 400);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pullDownInsideScrolledContentOrSidewaysSwipeDoesNotFinish() {
        ScrollScreen screen = Robolectric.setupActivity(ScrollScreen.class);
        screen.scrollView.scrollTo(0, 500);
        drag(screen, 100, 60, 100, 400);
        screen.scrollView.scrollTo(0, 0);
        // Starting at x=2 puts this sideways swipe at the left edge, while only the bottom edge is
        // tracked; neither this swipe nor the pull inside scrolled content may finish the screen.
        drag(screen, 2, 200, 300, 200);
        assertFalse(screen.isFinishing());
    }

    private static int mainBackground() {
        BaseActivity screen = Robolectric.setupActivity(BaseActivity.class);
        TypedValue value = new TypedValue();
        screen.getTheme().resolveAttribute(R.attr.mainBackgroundColor, value, true);
        return value.data;
    }

    private static int color(int res) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), res);
    }

    private static void drag(ScrollScreen screen, float x0, float y0, float x1, float y1) {
        View decor = screen.getWindow().getDecorView();
        // Every event uses t as its down time. The ten moves each go a tenth of the way, 10 ms
        // apart, so a drag from 60 to 400 passes y=94, 128 and so on, and the up comes 10 ms after
        // the last move.
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aGestureMovingUpAtTheTopIsNoPullFromTheTopAfterOneThatEndedHigher() {
        ScrollScreen screen = Robolectric.setupActivity(ScrollScreen.class);
        drag(screen, 50, 60, 250, 60);
        View decor = screen.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // The previous drag ended at y=60. This new gesture starts at 400 and moves up to 390 with
        // no ACTION_UP, so canSwipeBack is read mid-gesture and must not count the move as a pull.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 390, 0));
        assertFalse(screen.scrollView.canSwipeBack());
    }
}
