/*
 * Robolectric tests for the app's own views, run with native graphics so that drawn pixels can be
 * checked. A view is either built on the application context and measured, laid out and drawn by
 * hand through drawn, or placed in a started Activity when it needs a window, attach callbacks or
 * the main looper. Gestures are built from single MotionEvents through touch and move, often sent
 * to the root view in window coordinates. Posted work and animations run only when a test idles
 * the paused main looper, so each test idles after a change before checking its effect.
 */
package com.dorleto.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorleto.R;
import com.dorleto.utils.DensityUtils;
import com.dorleto.views.customlayout.CustomInsetsLinearLayout;
import com.dorleto.views.listview.PullUpToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The app's own views, built with the app context or in a plain screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {

    /**
     * Application context with no Activity or window, so views made from it are never attached;
     * tests that need attachment or a looper use a started Activity instead.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Measures each side EXACTLY at the given size, or UNSPECIFIED when that size is 0 so the view
     * picks its own, then lays out and draws into a fresh ARGB_8888 bitmap whose pixels start
     * transparent. The view must end up with a nonzero width and height, because
     * Bitmap.createBitmap rejects a zero side.
     */
    private static Bitmap drawn(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, width == 0 ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, height == 0 ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time both come from the Robolectric clock, so gestures line up with
        // whatever the looper and ShadowSystemClock have advanced.
        long t = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled right after dispatch, so a view must not keep it beyond its
        // handler.
        event.recycle();
    }

    /** A finger moved on the view from fromY to toY in steps of step pixels, not lifted. */
    private static void move(View view, int fromY, int toY, int step) {
        for (int y = fromY; y != toY; ) {
            // Each step moves toward toY by step pixels or by what is left, so the last event
            // lands exactly on toY and the equality test ends the loop. For example, 250 to 0 in
            // steps of 15 gives 235, 220 and so on to 10, then 0. Nothing is sent when fromY
            // equals toY, and step must be positive or y never changes.
            y += Integer.signum(toY - y) * Math.min(step, Math.abs(toY - y));
            touch(view, MotionEvent.ACTION_MOVE, 10, y);
        }
    }

    @Test
    public void pageIndicatorDrawsTheCurrentPageInTheActiveColour() {
        ViewPager pager = new ViewPager(context);
        // Only the page count is used: the pager is never measured or laid out here, so it never
        // asks this adapter for pages.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        CirPageIndicator indicator = new CirPageIndicator(context);
        indicator.setViewPager(pager);
        // Changed after the indicator is attached, so the active dot has to follow the pager's
        // change rather than its starting item 0.
        pager.setCurrentItem(1);
        Bitmap bitmap = drawn(indicator, 0, 0);
        // Dots are expected to have their centres one radius in from the left and top edges and
        // step apart. With dpToPx giving 3 and 10, step is 16, so the samples are the centres of
        // page 0 at (3, 3) and page 1 at (19, 3).
        int radius = DensityUtils.dpToPx(context, 3), step = radius * 2 + DensityUtils.dpToPx(context, 10);
        assertEquals(CirPageIndicator.INACTIVE_COLOR, bitmap.getPixel(radius, radius));
        assertEquals(CirPageIndicator.ACTIVE_COLOR, bitmap.getPixel(radius + step, radius));
    }

    @Test
    public void clockKeepsTickingWhenAnotherClockLeavesTheWindow() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        LinearLayout row = new LinearLayout(screen);
        CustomDigitalClock gone = new CustomDigitalClock(screen);
        CustomDigitalClock shown = new CustomDigitalClock(screen);
        row.addView(gone);
        row.addView(shown);
        screen.setContentView(row);
        // Runs the attach work, and anything the clocks post, before one of them is removed.
        shadowOf(Looper.getMainLooper()).idle();
        row.removeView(gone);
        // Blanked so that only a tick after the removal can make the text non-empty again.
        shown.setText("");
        // Moves the clock on by one second; the idle that follows runs the posted work that has
        // become due.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals("", shown.getText().toString());
    }

    @Test
    public void switchPreferenceAsksItsListenerOncePerToggle() {
        CustomSwitchPreference preference = new CustomSwitchPreference(context);
        int[] asked = new int[1];
        // Returns true only on the first call. A second call would raise the count to 2 and refuse
        // the change, so both asserts fail if one toggle reaches the listener twice.
        preference.setOnPreferenceChangeListener((p, value) -> ++asked[0] == 1);
        // The row is built for a throwaway parent and never attached; the switch is found in it
        // and toggled directly, as a tap would toggle it.
        View row = preference.getView(null, new LinearLayout(context));
        ((CustomSwitch) row.findViewById(R.id.prefrence_switch_id)).setChecked(true);
        assertEquals(1, asked[0]);
        assertTrue(preference.isChecked());
    }

    @Test
    public void durationDialLocksAtFullOnlyWithinTheDragThatCrossedTwelve() {
        PomoDurationSelector dial = new PomoDurationSelector(context);
        // Lays the dial out at 200 by 200, so its touches are read against that size.
        drawn(dial, 200, 200);
        // Clockwise over twelve o'clock: held at full.
        touch(dial, MotionEvent.ACTION_DOWN, 60, 20);
        // (60, 20) and (140, 20) sit on either side of twelve o'clock for a 200 px dial, so this
        // single move crosses it clockwise.
        touch(dial, MotionEvent.ACTION_MOVE, 140, 20);
        assertEquals(1f, dial.getPercent(), 0f);
        // Lifting ends that drag; the hold must not carry into the next one.
        touch(dial, MotionEvent.ACTION_UP, 140, 20);
        // A later drag from six to three o'clock sets a quarter.
        touch(dial, MotionEvent.ACTION_DOWN, 100, 180);
        // Three o'clock is 90 of 360 degrees clockwise from twelve, which gives 0.25; the 0.02
        // tolerance allows about 7 degrees.
        touch(dial, MotionEvent.ACTION_MOVE, 180, 100);
        assertEquals(0.25f, dial.getPercent(), 0.02f);
    }

    @Test
    public void insetsLayoutKeepsTheWindowsLeftTopAndRightInsets() {
        CustomInsetsLinearLayout layout = new CustomInsetsLinearLayout(context);
        // Insets of left 10, top 24, right 30 and bottom 48 are dispatched to a layout that is not
        // attached to any window.
        layout.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setSystemWindowInsets(Insets.of(10, 24, 30, 48)).build());
        // The bottom 48 is expected to come out as 0, while the other three sides pass through
        // unchanged.
        assertArrayEquals(new int[] {10, 24, 30, 0}, layout.getInsets());
    }

    @Test
    public void thumbnailTakesItsBackgroundColour() {
        PomoDurationThumbnailView thumbnail = new PomoDurationThumbnailView(context);
        thumbnail.setBackgroundColor(Color.RED);
        // The cast holds only while the background is still the ColorDrawable that
        // setBackgroundColor installs.
        assertEquals(Color.RED, ((ColorDrawable) thumbnail.getBackground()).getColor());
    }

    @Test
    public void lockScreenDiscShrinksWhilePressedAndComesBackOnRelease() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        LockScreenCircleView circle = new LockScreenCircleView(screen, null);
        // Attached in a started Activity so that the press animation runs on the main looper.
        screen.setContentView(circle);
        circle.setIsPomoRunning(false);
        // The disc's radius is expected to be a sixth of the width, with its centre that radius
        // plus 8 dp and 32 dp down. At width 600, with dpToPx giving 8 and 32, that is a radius of
        // 100 and a centre y of 140, so x is 399.
        int width = 600, inner = width / 6, centerY = inner + DensityUtils.dpToPx(context, 8)
                + DensityUtils.dpToPx(context, 32);
        // A point just inside the disc's edge: white at rest, outside once the disc has shrunk.
        int x = width / 2 + inner - 1;
        // Height 0 lets the view choose its own height at exactly 600 px wide.
        assertEquals(Color.WHITE, drawn(circle, width, 0).getPixel(x, centerY));
        touch(circle, MotionEvent.ACTION_DOWN, width / 2, centerY);
        // idleFor advances the clock and runs what falls due, so the shrink has had 200 ms before
        // the redraw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNotEquals(Color.WHITE, drawn(circle, width, 0).getPixel(x, centerY));
        touch(circle, MotionEvent.ACTION_UP, width / 2, centerY);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The same 200 ms after release must bring the disc back over that pixel.
        assertEquals(Color.WHITE, drawn(circle, width, 0).getPixel(x, centerY));
    }

    /** The todo page's pull view in a screen, 100 px below the window's top as under a bar. */
    private static PullUpToRefreshView pullView(boolean[] footerLoaded) {
        Activity screen = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(screen);
        // The padding puts the pull view at least 100 px below the window's top. Window and view
        // coordinates therefore differ, and touches sent to the root must be offset by the
        // hierarchy.
        root.setPadding(0, 100, 0, 0);
        PullUpToRefreshView pull = (PullUpToRefreshView) LayoutInflater.from(screen)
                .inflate(R.layout.fragment_todo_new, root, false);
        root.addView(pull);
        screen.setContentView(root);
        // Sets the caller's flag when the footer asks to load; the array is how a test sees that
        // call.
        pull.setOnFooterRefreshListener(view -> footerLoaded[0] = true);
        pull.setOnFooterRefreshCompleteListener(() -> { });
        // Lets the first measure and layout pass finish, so positions and margins read afterwards
        // are settled.
        shadowOf(Looper.getMainLooper()).idle();
        return pull;
    }

    private static int headerMargin(PullUpToRefreshView pull) {
        // The first child's top margin, which these tests read as the header's offset; its layout
        // params must be margin params or the cast fails.
        return ((ViewGroup.MarginLayoutParams) pull.getChildAt(0).getLayoutParams()).topMargin;
    }

    @Test
    public void slowPullUpRevealsTheFooterAndItsArrowTurnsBackBelowTheThreshold() {
        boolean[] footerLoaded = new boolean[1];
        PullUpToRefreshView pull = pullView(footerLoaded);
        // Touches go to the root view so they travel down the hierarchy as real input does, in
        // window coordinates.
        View window = pull.getRootView();
        int[] inWindow = new int[2];
        pull.getLocationInWindow(inWindow);
        // The pull view's top within the window, which includes the 100 px padding and whatever
        // the window puts above it.
        int top = inWindow[1];
        touch(window, MotionEvent.ACTION_DOWN, 10, top + 250);
        // A 240 px upward drag in 2 px steps, ending 10 px below the view's top and then lifted;
        // the footer listener must have run by the assert.
        move(window, top + 250, top + 10, 2);
        touch(window, MotionEvent.ACTION_UP, 10, top + 10);
        assertTrue(footerLoaded[0]);

        footerLoaded[0] = false;
        touch(window, MotionEvent.ACTION_DOWN, 10, top + 250);
        // Second gesture: up 250 px in 15 px steps, then back down 150 px, leaving a net pull of
        // 100 px with the finger still down.
        move(window, top + 250, top, 15);
        move(window, top, top + 150, 15);
        Animation turn = pull.findViewById(R.id.pull_to_load_image).getAnimation();
        Transformation end = new Transformation();
        // The first getTransformation call starts the animation at time 0 if its start time is
        // still unset. Asking again at 1000 ms reads its final state, provided the animation lasts
        // no longer than that.
        turn.getTransformation(0, end);
        turn.getTransformation(1000, end);
        float[] values = new float[9];
        end.getMatrix().getValues(values);
        // A rotation puts cos of its angle in MSCALE_Y, so 180 degrees would leave -1 there; a
        // value of 1 means the arrow ends upright.
        assertEquals(1f, values[Matrix.MSCALE_Y], 0.001f);
    }

    @Test
    public void pullDownOnTheNoInterceptViewOnScreenDoesNotMoveTheHeader() {
        PullUpToRefreshView pull = pullView(new boolean[1]);
        View keep = pull.findViewById(R.id.new_todo_layout);
        // Touches that start on this view are expected to be left to it rather than taken by the
        // pull view.
        pull.setNoInterceptTouchView(keep);
        int[] inWindow = new int[2];
        keep.getLocationInWindow(inWindow);
        // The header's resting offset, recorded before the gesture.
        int hidden = headerMargin(pull);
        View window = pull.getRootView();
        touch(window, MotionEvent.ACTION_DOWN, 10, inWindow[1] + 2);
        // Starts 2 px inside keep's top and drags down to 2 px above its bottom in 4 px steps, so
        // the finger stays on keep the whole way.
        move(window, inWindow[1] + 2, inWindow[1] + keep.getHeight() - 2, 4);
        assertEquals(hidden, headerMargin(pull));
        touch(window, MotionEvent.ACTION_UP, 10, inWindow[1] + keep.getHeight() - 2);
    }
}
