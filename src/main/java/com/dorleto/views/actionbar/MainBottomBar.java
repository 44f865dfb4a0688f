/*
 * Builds the main screen's bottom navigation from an inflated layout: four tabs, a settings tab
 * and a centre button. It wires tab taps to ViewPager pages 0 to 3, and long presses to shortcut
 * screens. ProcessActionBar owns this bar. It calls setup first, then drives the centre icon
 * through setCenterIdle, setCenterProgress and setCenterFinished, and calls refresh on each status
 * update. A centre-button tap reads the current running status from ProcessActionBar and branches
 * on it. Afterwards it asks that bar to re-read the status. This class also holds the active
 * tutorial guide and the submit tooltip, so each can be replaced or hidden later.
 */
package com.dorleto.views.actionbar;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorleto.R;
import com.dorleto.setting.AppSettings;
import com.dorleto.setting.TipPreferences;
import com.dorleto.ui.activities.GoalActivity;
import com.dorleto.ui.activities.MainActivity;
import com.dorleto.ui.activities.RunningActivity;
import com.dorleto.ui.activities.SubmitPomoActivity;
import com.dorleto.ui.activities.dialog.NewTodoActivity;
import com.dorleto.utils.ActivityHelper;
import com.dorleto.utils.GlobalContext;
import com.dorleto.utils.PomoActions;
import com.dorleto.utils.dialog.DialogUtils;
import com.dorleto.views.actionbar.tabs.CenterIcon;
import com.dorleto.views.actionbar.tabs.HistoryIcon;
import com.dorleto.views.actionbar.tabs.StatIcon;
import com.dorleto.views.actionbar.tabs.TodoListIcon;

import it.sephiroth.android.library.tooltip.Tooltip;

import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

public class MainBottomBar extends LinearLayout {
    public MainBottomBar(Context context) {
        this(context, null);
    }

    public MainBottomBar(Context context, AttributeSet attrs) {
        // The three-argument constructor receives -1 as defStyleAttr.
        this(context, attrs, -1);
    }

    public MainBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private TodoListIcon todoTab;
    private StatIcon statTab;
    private HistoryIcon historyTab;
    private CenterIcon centerButton;
    private View centerButtonBg;
    /**
     * Set in setup. It is the source of the running status that onCenterClick and refresh branch
     * on.
     */
    private ProcessActionBar processActionBar;
    private ViewPager viewPager;
    private ImageView settingsTab;
    private ProcessActionBar.PageSelectedListener pageSelectedListener;
    /**
     * Holds only the most recent guide. Each show…Tutorial call replaces it.
     */
    private TourGuide tourGuide;
    private Tooltip.TooltipView tooltip;
    private MainActivity mainActivity;

    /**
     * Must run before any other method, since every view field is assigned here. Tab taps also
     * read viewPager, so bindViewPager must have run before the user can tap a tab.
     */
    void setup(MainActivity mainActivity, ProcessActionBar processActionBar) {
        this.mainActivity = mainActivity;
        this.processActionBar = processActionBar;
        // Inflated with no parent, so the layout's own root params are ignored. The params built
        // below are applied when the view is added at the end of setup.
        final View v = LayoutInflater.from(getContext()).inflate(R.layout.custom_bottom_bar, null, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        ViewGroup vgSettingsTab = v.findViewById(R.id.settings_tab_layout);
        settingsTab = v.findViewById(R.id.settings_tab);
        statTab = v.findViewById(R.id.stat_tab);
        todoTab = v.findViewById(R.id.todo_tab);
        historyTab = v.findViewById(R.id.history_tab);
        centerButton = v.findViewById(R.id.bottom_center_btn);
        centerButtonBg = v.findViewById(R.id.bottom_center_btn_bg);
        // Listeners go on the background view behind the centre icon, not on the icon itself, so
        // the whole circle area responds.
        centerButtonBg.setOnClickListener(view -> onCenterClick());
        centerButtonBg.setOnLongClickListener(view -> onCenterLongClick());
        // Setup listeners
        todoTab.setOnClickListener(view -> viewPager.setCurrentItem(0, false));
        // A second tap on the history tab, while page 1 is already shown, does not change pages.
        // It scrolls the history to the present and resets the clock icon. Any other tap just
        // switches to page 1.
        historyTab.setOnClickListener(view -> {
            if (viewPager.getCurrentItem() == 1) {
                if (mainActivity != null) {
                    mainActivity.getController().scrollHistoryToNow();
                }
                historyTab.animateToCurrentTime();
            } else {
                viewPager.setCurrentItem(1, false);
            }
        });
        statTab.setOnClickListener(view -> viewPager.setCurrentItem(2, false));
        vgSettingsTab.setOnClickListener(view -> viewPager.setCurrentItem(3, false));

        todoTab.setOnLongClickListener(view -> {
            mainActivity.startActivity(new Intent(mainActivity, NewTodoActivity.class));
            return true;
        });
        historyTab.setOnLongClickListener(view -> {
            DialogUtils.showAddPomoDialog(mainActivity);
            return true;
        });
        statTab.setOnLongClickListener(view -> {
            mainActivity.startActivity(new Intent(mainActivity, GoalActivity.class));
            return true;
        });

        addView(v, params);
    }


    public void setCenterBackground(int resId) {
        centerButtonBg.setBackgroundResource(resId);
    }

    /**
     * Set the tab selection listener.
     */
    public void setOnPageSelectedListener(ProcessActionBar.PageSelectedListener listener) {
        pageSelectedListener = listener;
    }

    public TourGuide getTourGuide() {
        return tourGuide;
    }

    void refresh() {
        // Called from ProcessActionBar.updateStatus after that bar has stored the freshly read
        // status. getRunningStatus therefore already reflects the new state here.
        historyTab.animateToCurrentTime();
        // The status value 3 matches FINISHED in ProcessActionBar. While finished, the submit
        // tooltip is left as it is. In every other state hide() is called on it.
        if (tooltip != null && processActionBar.getRunningStatus() != AppSettings.STATUS_FINISHED) {
            tooltip.hide();
        }
    }

    void setCenterIdle() {
        centerButton.setCenterMode(CenterIcon.MODE_TRIANGLE);
    }

    void setCenterProgress(boolean isPomo, float val) {
        // The progress fraction passed here comes from ProcessActionBar's timer tick. It runs from
        // 0 toward 1 over the pomo or break.
        centerButton.setProgressMode(val);
    }

    void setCenterFinished() {
        centerButton.setCenterMode(CenterIcon.MODE_CHECK_MARK);
    }

    /**
     * Bind a {@link ViewPager} to an {@link MainBottomBar}.
     *
     * @param pager       {@link ViewPager} to bind.
     * @param forceUpdate true to update the tab icons whatever the current page is.
     */
    public void bindViewPager(ViewPager pager, boolean forceUpdate) {
        viewPager = pager;
        // Clearing first keeps a repeat bind from adding a second listener. It also removes every
        // other page-change listener on that pager.
        viewPager.clearOnPageChangeListeners();
        int currentItemId = pager.getCurrentItem();
        // With forceUpdate false, icons are only set here when the pager is on page 0. For
        // example, a pager already on page 2 keeps its current icons until the next
        // onPageSelected.
        if (forceUpdate || currentItemId == 0) {
            setIconsStatus(currentItemId);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                setIconsStatus(i);
                // Reset the history icon when another tab is selected
                if (i != 1) {
                    historyTab.animateToCurrentTime();
                }
                if (pageSelectedListener != null) {
                    pageSelectedListener.onPageSelected(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * For ids 0 to 3, exactly one of the four tabs is marked active. Any other id leaves all four
     * inactive.
     */
    private void setIconsStatus(int id) {
        todoTab.setActive(id == 0);
        historyTab.setActive(id == 1);
        statTab.setActive(id == 2);
        settingsTab.setImageResource(id == 3
                ? R.drawable.ic_action_user_active : R.drawable.ic_action_user_inactive);
    }

    public void updateHistory(double hourAngle, double minuteAngle, boolean anim) {
        // anim chooses between an animated move of the clock hands and an immediate jump.
        if (anim) {
            historyTab.animateToAngles(hourAngle, minuteAngle);
        } else {
            historyTab.setAngles(hourAngle, minuteAngle);
        }
    }


    public void resetHistory() {
        historyTab.animateToCurrentTime();
    }

    public void showStartPomoTutorial() {
        // The tip's action calls onCenterClick, so tapping the highlighted button during the
        // tutorial behaves like a normal centre tap.
        tourGuide = TipPreferences.showTip(
                mainActivity, R.string.tutorial_start_pomo, R.string.tutorial_start_pomo_description, centerButton, true,
                view -> onCenterClick());
    }

    public void showWorkActivitiesTutorial(ToolTip.OnButtonClickListener listener) {
        // cleanUp() is called on any earlier guide before the field is overwritten, so the old one
        // is not left without a reference.
        if (tourGuide != null) {
            tourGuide.cleanUp();
        }
        // The guide gets a no-op click action, so only the tooltip's button (listener) moves the
        // tutorial on. The tooltip is placed above the history tab.
        tourGuide = TipPreferences.createTourGuide(mainActivity, -1, -1, false, TipPreferences.createOverlay(), view -> {})
                            .setToolTip(TipPreferences.createToolTip(
                                    mainActivity.getString(R.string.tutorial_work_activities),
                                    mainActivity.getString(R.string.tutorial_work_activities_description),
                                    mainActivity.getString(R.string.tutorial_next_step), listener).setGravity(Gravity.TOP))
                            .playOn(historyTab);
    }

    public void showWorkStatTutorial(ToolTip.OnButtonClickListener listener) {
        if (tourGuide != null) {
            tourGuide.cleanUp();
        }
        // Built the same way as the work-activities step, but anchored on the stat tab with a "got
        // it" button label.
        tourGuide = TipPreferences.createTourGuide(mainActivity, -1, -1, false, TipPreferences.createOverlay(), view -> {})
                            .setToolTip(TipPreferences.createToolTip(
                                    mainActivity.getString(R.string.tutorial_work_stat),
                                    mainActivity.getString(R.string.tutorial_work_stat_description),
                                    mainActivity.getString(R.string.tutorial_got_it), listener).setGravity(Gravity.TOP))
                            .playOn(statTab);
    }

    public void showSubmitTooltip() {
        // Same as for the tour guide: the earlier tooltip gets hide() before it is replaced.
        if (tooltip != null) {
            tooltip.hide();
        }
        // The tooltip is anchored above the centre button and closes on a touch anywhere. It does
        // not consume that touch, so the touch still reaches the view beneath. It appears after a
        // 200 ms delay.
        tooltip = Tooltip.make(
                getContext(),
                new Tooltip.Builder(101).anchor(centerButton, Tooltip.Gravity.TOP)
                        .closePolicy(Tooltip.ClosePolicy.TOUCH_ANYWHERE_NO_CONSUME, -1L)
                        .text(getContext().getString(R.string.tutorial_tap_to_submit_pomo))
                        .showDelay(200L)
                        .withArrow(true)
                        .maxWidth(400)
                        .withOverlay(true)
                        .withStyleId(R.style.ToolTipLayoutDefaultStyle)
                        .build());

        tooltip.show();
    }

    private boolean onCenterLongClick() {
        // During a tutorial, the long press opens the running screen only if no guide has been
        // created or the tutorial is recorded as finished. Outside a tutorial it always opens it,
        // provided mainActivity is set. It always returns true, so a long press never also fires
        // the click.
        if (GlobalContext.isTutorialRunning()) {
            if (tourGuide == null || AppSettings.isTutorialFinished()) {
                if (mainActivity != null) {
                    Intent intent = new Intent(mainActivity, RunningActivity.class);
                    mainActivity.startActivity(intent);
                }
            }
        } else {
            if (mainActivity != null) {
                Intent intent = new Intent(mainActivity, RunningActivity.class);
                mainActivity.startActivity(intent);
            }
        }
        return true;
    }

    /**
     * Branches on the status cached in ProcessActionBar. Idle starts a pomo and opens the running
     * screen. A running pomo opens it only outside a tutorial. A break always opens it. Finished
     * opens the submit screen. Any other value does nothing. After the branch, updateStatus
     * re-reads the stored status so the bars reflect a newly started pomo, and the host activity
     * is refreshed.
     */
    public void onCenterClick() {
        switch (processActionBar.getRunningStatus()) {
            case AppSettings.STATUS_IDLE:
                PomoActions.startPomo(AppSettings.STATUS_POMO, getContext());
                startRunningActivity();
                break;
            case AppSettings.STATUS_POMO:
                if (!GlobalContext.isTutorialRunning()) startRunningActivity();
                break;
            case AppSettings.STATUS_BREAK:
                startRunningActivity();
                break;
            case AppSettings.STATUS_FINISHED:
                getContext().startActivity(new Intent(getContext(), SubmitPomoActivity.class));
                break;
        }
        processActionBar.updateStatus();
        if (GlobalContext.getHost() != null) {
            ActivityHelper.refresh(GlobalContext.getHost());
        }
    }

    private void startRunningActivity() {
        // Uses the view's own context rather than mainActivity, so this path does not depend on
        // mainActivity being set.
        Intent intent = new Intent(getContext(), RunningActivity.class);
        getContext().startActivity(intent);
    }

}
