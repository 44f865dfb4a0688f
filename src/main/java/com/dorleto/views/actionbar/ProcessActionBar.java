/*
 * Shows the current pomo or break in the top bar: a countdown text, a progress strip, and a
 * background colour for pomo or break. It keeps MainBottomBar's centre button in step.
 * updateStatus reads the stored status from AppSettings and dispatches to the idle state, a
 * ticking timer, or the finished state. The timer updates the text, the active strip and the
 * centre progress once per second. When it ends, a pomo moves to finished and a break moves to
 * idle. setup must be called first: it sets up the bottom bar, inflates the views and then calls
 * updateStatus. The timer is cancelled when the view is detached.
 */
package com.dorleto.views.actionbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.timeformat.util.TimeFormatUtils;
import com.dorleto.R;
import com.dorleto.setting.AppSettings;
import com.dorleto.setting.TipPreferences;
import com.dorleto.sync.SyncClient;
import com.dorleto.sync.callback.ResponseCallback;
import com.dorleto.sync.response.dorleto.CouponResponse;
import com.dorleto.sync.response.dorleto.KeepAliveResponse;
import com.dorleto.ui.activities.MainActivity;
import com.dorleto.ui.activities.RunningActivity;
import com.dorleto.utils.ActivityHelper;
import com.dorleto.utils.DensityUtils;
import com.dorleto.utils.GlobalContext;
import com.dorleto.utils.PomoActions;
import com.dorleto.utils.dialog.DialogUtils;
import com.dorleto.views.ActivityStyler;

public class ProcessActionBar extends LinearLayout implements PopupMenu.OnMenuItemClickListener {

    private TextView countdownText;
    private BeneathProcessBar progressBar;
    private Toolbar toolbar;
    private MainActivity mainActivity;
    private CountDownTimer timer;
    /**
     * A cached copy of AppSettings' status, holding one of the constants below. MainBottomBar
     * reads it through getRunningStatus.
     */
    private int runningStatus;
    private Activity activity;
    private MainBottomBar bottomBar;
    private ViewGroup backgroundLayout;
    /**
     * Counts icon taps for the life of this view, and is never reset. Only the seventh tap,
     * exactly, can trigger the request.
     */
    private int easterEggClicks = 0;
    private boolean darkMode = false;
    /**
     * Shown instead of nothing only in dark mode. setProgress writes to this bar or to
     * progressBar, never both.
     */
    private BeneathProcessBar darkModeProgressBar;

    public ProcessActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProcessActionBar(Context context) {
        this(context, null);
    }


    public boolean isRunning() {
        // Idle and any unknown value count as not running. A finished pomo still counts as
        // running.
        return runningStatus == RUNNING_POMO || runningStatus == RUNNING_BREAK || runningStatus == FINISHED;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            // Stops ticks from updating views after the bar has left the window.
            timer.cancel();
            timer = null;
        }
    }


    public void setup(Activity activity, MainActivity mainActivity, MainBottomBar mainBottomBar) {
        this.activity = activity;
        this.mainActivity = mainActivity;
        bottomBar = mainBottomBar;
        // The bottom bar is set up before this bar's own layout exists. It only stores the
        // reference here, and reads status from it later.
        bottomBar.setup(mainActivity, this);
        final View view = LayoutInflater.from(activity).inflate(R.layout.custom_main_toolbar_layout, null, false);
        addView(view);
        toolbar = view.findViewById(R.id.my_toolbar);
        countdownText = view.findViewById(R.id.tv_countdown);
        progressBar = view.findViewById(R.id.process_bar);
        ImageView iconView = view.findViewById(R.id.action_bar_icon);
        backgroundLayout = view.findViewById(R.id.main_background_layout);
        darkModeProgressBar = view.findViewById(R.id.process_bar_for_dark_mode);

        countdownText.setOnClickListener(view1 -> {
            mainActivity.startActivity(new Intent(mainActivity, RunningActivity.class));
        });
        final ViewGroup centerLayout = findViewById(R.id.toolbar_center_layout);
        iconView.setOnClickListener(view1 -> {
            ProcessActionBar.this.onIconTap();
        });
        // The listener removes itself on its first call, so the toolbar's top padding is copied to
        // the centre layout once, after the toolbar has been laid out.
        toolbar.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        toolbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        centerLayout.setPadding(0, toolbar.getPaddingTop(), 0, 0);
                    }
                });
        // Runs last because every branch it takes uses the views found above.
        updateStatus();
    }

    public int getRunningStatus() {
        return runningStatus;
    }

    private static final int IDLE = 0;
    private static final int RUNNING_POMO = 1;
    private static final int RUNNING_BREAK = 2;
    private static final int FINISHED = 3;

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Returns 0 until the toolbar has been laid out.
     */
    public int getToolbarHeight() {
        return toolbar.getHeight();
    }

    public void updateStatus() {
        // Assigned before bottomBar.refresh, so refresh sees the new value. darkMode is read
        // before the switch, so the colours and the strip chosen in each branch follow the current
        // theme.
        runningStatus = AppSettings.getRunningStatus();
        bottomBar.refresh();
        darkMode = AppSettings.isDarkTheme();
        darkModeProgressBar.setVisibility(darkMode ? VISIBLE : GONE);
        switch (runningStatus) {
            case IDLE:
                showIdleState();
                break;
            case RUNNING_POMO:
                startTimer(true);
                break;
            case RUNNING_BREAK:
                startTimer(false);
                break;
            case FINISHED:
                showFinishedState();
                break;
            default:
                showIdleState();
        }
    }

    /**
     * Only the strip for the current theme is written. The other one keeps its last value.
     */
    private void setProgress(float val) {
        if (darkMode) {
            darkModeProgressBar.setProgress(val);
        } else {
            progressBar.setProgress(val);
        }
    }


    public void startTimer(final boolean isPomo) {
        runningStatus = isPomo ? RUNNING_POMO : RUNNING_BREAK;
        // Any earlier timer is cancelled so only one countdown updates the views.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        setIsPomoRunningColor(isPomo);
        long currentTime = System.currentTimeMillis();
        // Progress is measured against the whole session length, not against the time left when
        // this timer starts. That way a restarted timer resumes at the right fraction.
        long startTime = TimeFormatUtils.toMillis(AppSettings.getStartTime());
        long endTime = TimeFormatUtils.toMillis(AppSettings.getEndTime());
        long timeLeft = endTime - currentTime;
        countdownText.setText(DensityUtils.formatTime(timeLeft));
        final long total = endTime - startTime;
        timer = new CountDownTimer(timeLeft, 1000) {
            float v;

            @Override
            public void onTick(long millisUntilFinished) {
                countdownText.setText(DensityUtils.formatTime(millisUntilFinished));
                // The division is done in double, because dividing two longs would truncate to 0
                // or 1. For example, a 25-minute session (total 1,500,000 ms) with 300,000 ms left
                // gives v = 1 − 0.2 = 0.8.
                v = 1f - (float) (millisUntilFinished / (double) total);
                setProgress(v);
                bottomBar.setCenterProgress(isPomo, v);
            }

            @Override
            public void onFinish() {
                if (mainActivity == null) {
                    return;
                }
                // A finished pomo waits in the finished state for submission. A finished break
                // goes straight back to idle.
                mainActivity.runOnUiThread(() -> {
                    if (isPomo) {
                        showFinishedState();
                    } else {
                        showIdleState();
                    }
                });
            }
        }.start();
        if (mainActivity != null) {
            mainActivity.updateMenu(toolbar.getMenu());
        }
    }

    public void showFinishedState() {
        // The pomo colours are set before the status changes. These colours are also used for
        // idle.
        setIsPomoRunningColor(true);
        runningStatus = FINISHED;
        countdownText.setText("0:00");
        setProgress(1);
        if (mainActivity != null) {
            mainActivity.updateMenu(toolbar.getMenu());
        }
        // The flag is cleared right after showing, so the submit tooltip appears at most once
        // while the preference stays false.
        if (TipPreferences.shouldShowSubmitTip()) {
            bottomBar.showSubmitTooltip();
            TipPreferences.setShowSubmitTip(false);
        }
        bottomBar.setCenterFinished();
    }

    public void showIdleState() {
        setIsPomoRunningColor(true);
        runningStatus = IDLE;
        // The timer is cancelled so a countdown still running cannot later overwrite the idle text
        // or progress.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        countdownText.setText(AppSettings.getIdleTimeText());
        setProgress( 0);
        if (mainActivity != null) {
            mainActivity.updateMenu(toolbar.getMenu());
        }
        GlobalContext.onPomoIdle();
        bottomBar.setCenterIdle();
    }

    /**
     * Does nothing at all when mainActivity is null. The background colour call receives true for
     * a break. The strip colour changes only in dark mode, and the centre button uses a dark-mode
     * drawable only for pomo.
     */
    private void setIsPomoRunningColor(boolean isPomo) {
        if (mainActivity != null) {
            mainActivity.getController().setPomoRunning(isPomo);
            backgroundLayout.setBackgroundColor(ActivityStyler.getBackgroundColor(mainActivity, !isPomo));
            if (darkMode) {
                darkModeProgressBar.setProgressColorId(isPomo ? R.color.running_pomo : R.color.running_break);
            }
            if (darkMode) {
                bottomBar.setCenterBackground(isPomo ? R.drawable.bottom_bar_btn_dark : R.drawable.bottom_bar_break_btn);
            } else {
                bottomBar.setCenterBackground(isPomo ? R.drawable.bottom_bar_btn : R.drawable.bottom_bar_break_btn);
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Forwards the item to the host activity's options handling. It returns false whether or
        // not a host exists.
        Activity anActivity = GlobalContext.getHost();
        if (anActivity != null) {
            anActivity.onOptionsItemSelected(menuItem);
        }
        return false;
    }

    public interface PageSelectedListener {
        void onPageSelected(int tabId);
    }

    public void onCenterButtonClick() {
        // A pomo, or a finished pomo, asks for a give-up reason through a dialog before ending,
        // and then returns to idle and refreshes the host. A break ends at once with no dialog.
        // Idle does nothing.
        if (runningStatus == IDLE) {
            return;
        }
        if (runningStatus == RUNNING_POMO || runningStatus == FINISHED) {
            DialogUtils.showGiveUpDialog(activity, reason -> {
                PomoActions.end(activity, reason);
                showIdleState();
                if (GlobalContext.getHost() != null) {
                    ActivityHelper.refresh(GlobalContext.getHost());
                }
            });
            return;
        }
        if (runningStatus == RUNNING_BREAK) {
            PomoActions.end(mainActivity);
            showIdleState();
        }
    }

    private void onIconTap() {
        // Taps are counted only while logged in.
        if (!AppSettings.isLoggedIn()) {
            return;
        }
        easterEggClicks++;
        if (easterEggClicks == 7 && !AppSettings.isEasterEggUsed()) {
            requestEasterEgg();
        }
    }

    private void requestEasterEgg() {
        // Redeems a coupon tagged "EasterEgg". On success it sends a keep-alive request, and that
        // response refreshes the settings page and shows the message. The used flag is set as soon
        // as the keep-alive request is sent, without waiting for its response.
        SyncClient.getInstance().redeemCoupon(new ResponseCallback<CouponResponse>(
                response -> {
                    SyncClient.getInstance().keepAlive(new ResponseCallback<KeepAliveResponse>(
                            response1 -> {
                                if (GlobalContext.getHost() != null) {
                                    GlobalContext.getHost().getController().getSettingsPage().refresh();
                                }
                                DialogUtils.showMessage(activity, activity.getString(R.string.pro_redeem_use_easter_egg));
                            }));
                    AppSettings.setEasterEggUsed(true);
                }), "EasterEgg");

    }

}
