/*
 * Keeps a CircleView in step with the run status stored in AppSettings. refresh reads the status
 * and the start and end times, then sets colour, centre mode and progress. While a pomo or break
 * runs, it reposts itself every second on a main-thread handler. Clicks turn the status into
 * starting a pomo, opening submit, or offering give-up through the Callback. All timed work,
 * including playDemo's frames, goes through that one handler, and release must be called when the
 * screen goes away.
 */
package com.dorleto.views.circle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.dorleto.setting.AppSettings;
import com.dorleto.utils.DensityUtils;
import com.dorleto.utils.PomoActions;
import com.dorleto.views.CircleView;
import com.timeformat.util.TimeFormatUtils;

import java.util.concurrent.TimeUnit;

/**
 * Drives the running screen's circle from the stored run: a triangle when idle (tap: start a
 * pomo), the countdown and its sweep while a pomo or break runs (a count-up break shows the time
 * past its end), a check mark when the pomo is finished (tap: submit).
 */
public class CircleController implements CircleView.CircleListener {

    private static final long DEMO_MILLIS = 3000;

    public interface Callback {
        /** isPomo is false for a break. */
        void onTimerStarted(boolean isPomo);

        void onTimerStopped();

        void openSubmitPomo();

        void showGiveUpItem();
    }

    private final Context context;
    private final Callback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks can find and cancel the pending tick.
     */
    private final Runnable ticker = this::refresh;
    private CircleView circleView;

    public CircleController(CircleView circleView, Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
        setCircleView(circleView);
    }

    public void setCircleView(CircleView view) {
        // Detaches the old view so its clicks no longer reach this controller.
        if (circleView != null) circleView.setCircleListener(null);
        circleView = view;
        circleView.setCircleListener(this);
        // Draws the new view's state at once instead of waiting for the next tick.
        refresh();
    }

    public void refresh() {
        // Cancels any pending tick first, so each refresh leaves at most one scheduled.
        handler.removeCallbacks(ticker);
        int status = AppSettings.getRunningStatus();
        if (status == AppSettings.STATUS_POMO || status == AppSettings.STATUS_BREAK) {
            long now = System.currentTimeMillis();
            long start = TimeFormatUtils.toMillis(AppSettings.getStartTime());
            long end = TimeFormatUtils.toMillis(AppSettings.getEndTime());
            circleView.setMainColor(status == AppSettings.STATUS_POMO);
            circleView.setCenterMode(1);
            if (now < end) {
                // Progress is the elapsed share of the run. With start at 0, end at 25 min and now
                // at 10 min, progress is 0.4 and 15 minutes are shown as left.
                circleView.setProgressWithText((now - start) / (float) (end - start),
                        DensityUtils.formatTime(end - now));
            } else {
                // Past the end, the circle stays full. A break counts up with a plus sign, so two
                // minutes over shows "+" and the formatted two minutes; a pomo shows zero time.
                circleView.setProgressWithText(1, status == AppSettings.STATUS_BREAK
                        ? "+" + DensityUtils.formatTime(now - end) : DensityUtils.formatTime(0));
            }
            // Keeps ticking after the end as well, so an overdue break's count-up keeps rising.
            handler.postDelayed(ticker, 1000);
        } else if (status == AppSettings.STATUS_FINISHED) {
            circleView.setMainColor(true);
            circleView.setCenterMode(2);
            circleView.setProgressWithText(1, null);
        } else {
            // Any status other than pomo, break or finished shows the idle state with the idle
            // time text.
            circleView.setMainColor(true);
            circleView.setCenterMode(0);
            circleView.setProgressWithText(0, AppSettings.getIdleTimeText());
        }
    }

    @Override
    public void onCircleClick() {
        int status = AppSettings.getRunningStatus();
        if (status == AppSettings.STATUS_IDLE) {
            startPomo();
        } else if (status == AppSettings.STATUS_FINISHED) {
            callback.openSubmitPomo();
        } else {
            // While a pomo or break runs, a tap offers giving up rather than stopping at once.
            callback.showGiveUpItem();
        }
    }

    public void startPomo() {
        startPomo(AppSettings.getPomoDuration());
    }

    public void startPomo(int minutes) {
        // Stores the new run first, because refresh reads it back from AppSettings.
        PomoActions.startPomo(AppSettings.STATUS_POMO, minutes, context);
        refresh();
        callback.onTimerStarted(true);
    }

    /** Gives up a run still going (stored as interrupted) and shows idle. */
    public void stop() {
        // Ends only a run that is still going, so a second stop doesn't end it again; refresh then
        // shows the stored status.
        if (!AppSettings.isStopped()) PomoActions.end(context);
        refresh();
        callback.onTimerStopped();
    }

    /** Runs a pomo's sweep in three seconds, without starting one, then shows the check mark. */
    public void playDemo(Runnable onDone) {
        // Stops the live ticker so it can't overwrite the demo frames. The demo doesn't call
        // refresh when done, so the check mark stays until the caller refreshes.
        handler.removeCallbacks(ticker);
        final long startedAt = SystemClock.uptimeMillis();
        final long total = TimeUnit.MINUTES.toMillis(AppSettings.getPomoDuration());
        circleView.setCenterMode(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Progress comes from elapsed uptime. At 1.5 s of the 3 s demo, p is 0.5, and half
                // the pomo length is shown as left: 12.5 minutes of 25.
                float p = Math.min(1f, (SystemClock.uptimeMillis() - startedAt) / (float) DEMO_MILLIS);
                circleView.setProgressWithText(p, DensityUtils.formatTime((long) (total * (1 - p))));
                if (p < 1f) {
                    // The next frame comes about 16 ms later, roughly one per display frame.
                    handler.postDelayed(this, 16);
                } else {
                    circleView.setCenterMode(2);
                    onDone.run();
                }
            }
        });
    }

    public void release() {
        // Removes every pending tick and demo frame, since all are posted on this handler. A demo
        // cut off this way never calls its onDone.
        handler.removeCallbacksAndMessages(null);
        circleView.setCircleListener(null);
    }
}
