package com.dorleto.ui.activities;

import android.app.PictureInPictureParams;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.AlarmClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Rational;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorleto.R;
import com.dorleto.data.DataStore;
import com.dorleto.data.TodoRepository;
import com.dorleto.module.AppModule;
import com.dorleto.pomo.Pomo;
import com.dorleto.pomo.PomoListAdapter;
import com.dorleto.service.PomoServiceHelper;
import com.dorleto.setting.AppSettings;
import com.dorleto.setting.TickingSettings;
import com.dorleto.setting.TipPreferences;
import com.dorleto.todo.Todo;
import com.dorleto.ui.activities.base.BaseActivity;
import com.dorleto.ui.activities.helper.DecorViewHelper;
import com.dorleto.ui.activities.settings.SettingsActivity;
import com.dorleto.utils.ActivityHelper;
import com.dorleto.utils.CalendarDate;
import com.dorleto.utils.GlobalContext;
import com.dorleto.utils.PomoActions;
import com.dorleto.utils.dialog.DialogUtils;
import com.dorleto.utils.inject.RunningInjector;
import com.dorleto.utils.inject.RunningModule;
import com.dorleto.utils.inject.RunningPresenter;
import com.dorleto.utils.text.ResourceFormatter;
import com.dorleto.views.ActivityStyler;
import com.dorleto.views.CircleView;
import com.dorleto.views.MenuIconSpan;
import com.dorleto.views.PopupUtils;
import com.dorleto.views.circle.CircleController;
import com.dorleto.views.listview.ListViewForScrollView;
import com.timeformat.util.TimeFormatUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import tourguide.tourguide.Pointer;
import tourguide.tourguide.TourGuide;

public class RunningActivity extends BaseActivity implements
  RunningPresenter.Listener, CircleController.Callback {

  @BindView(R.id.circle_view)
  CircleView circleView;
  @BindView(R.id.main_scroll_view)
  ScrollView mainScrollView;
  @BindView(R.id.pin_todo_desc_tv)
  TextView pinTodoDescTv;
  @BindView(R.id.pin_todo_btn_iv)
  ImageView pinTodoBtnIv;
  @BindView(R.id.running_header_view)
  LinearLayout runningHeaderView;
  @BindView(R.id.today_pomo_empty_layout)
  RelativeLayout todayPomoEmptyLayout;
  @BindView(R.id.today_pomo_list_layout)
  LinearLayout todayPomoListLayout;
  @BindView(R.id.pin_todo_view)
  View pinTodoView;
  @BindView(R.id.activity_running_list_view)
  ListViewForScrollView todayListView;
  /**
   * Filled by RunningInjector near the end of onCreate, so it must not be used before that point.
   * onResume and onPause start and stop it.
   */
  @javax.inject.Inject RunningPresenter sessionHelper;
  private CircleController circleController;
  private PomoListAdapter todayAdapter;
  private List<Todo> todayTodos;
  private MenuItem giveUpItem;
  private TextView todayDescTv;
  private TextView todayPomoNumTv;
  private MenuItem muteItem;
  private Toolbar toolbar;
  private TourGuide tutorialShowcase;
  private MenuItem pipItem;
  /**
   * Exists only while in picture-in-picture, as a full-window overlay on the decor view.
   */
  private CircleView pipCircleView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_running);
    toolbar = ActivityStyler.setupToolbar(this);
    ButterKnife.bind(this);

    todayDescTv = findViewById(R.id.today_desc_tv);
    todayPomoNumTv = findViewById(R.id.today_pomo_num_tv);
    todayAdapter = new PomoListAdapter(this, R.layout.list_row_running_item,
      getTodayPomos());
    todayListView.setAdapter(todayAdapter);
    todayListView.setDivider(null);
    circleController = new CircleController(circleView, this, this);

    DecorViewHelper.setup(getWindow().getDecorView());

    // Runs once after the first layout, because the heights are known only then. For example, a
    // 1920 px screen minus a 168 px toolbar and a 600 px header gives a minimum height of 1152 px
    // for the empty-state layout.
    todayPomoEmptyLayout.getViewTreeObserver().addOnGlobalLayoutListener(
      new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          RunningActivity.this.todayPomoEmptyLayout.getViewTreeObserver()
            .removeOnGlobalLayoutListener(this);
          RunningActivity.this.todayPomoEmptyLayout.setMinimumHeight(GlobalContext.getScreenHeight()
            - toolbar.getHeight() - runningHeaderView.getHeight());
        }
      });

    // RunningModule receives this activity, and the injected presenter is built from that module.
    RunningInjector.builder()
      .appModule(new AppModule(getApplicationContext()))
      .runningModule(new RunningModule(this))
      .build()
      .inject(this);

    // In tutorial mode, once the circle is laid out, a tip is placed on it and the circle is made
    // unclickable. 800 ms later the controller plays a demo. When the demo ends, the pomo is
    // ended, the tip switches to the submit prompt that opens SubmitPomoActivity, and the circle
    // becomes clickable again.
    if (GlobalContext.isTutorialRunning()) {
      circleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          circleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          tutorialShowcase = TourGuide.init(RunningActivity.this).with(TourGuide.Technique.Click)
            .setPointer((Pointer) null)
            .setToolTip(TipPreferences.createTip(R.string.tutorial_quick_pomo, R.string.tutorial_quick_pomo_description, null).setShadow(true).setClickable(false))
            .setOverlay(TipPreferences.createCircleShape(circleView.getOuterRadius()))
            .playOn(circleView);
          circleController.refresh();
          circleView.setClickable(false);
          new Handler().postDelayed(() -> circleController.playDemo(() -> {
            PomoActions.end(RunningActivity.this);
            tutorialShowcase.cleanUp();
            tutorialShowcase.setToolTip(TipPreferences.createTip(R.string.tutorial_submit, R.string.tutorial_submit_description, prompt -> openSubmitPomo()).setShadow(true))
              .playOn(circleView);
            circleView.setClickable(true);
          }), 800);
        }
      });
    }

    // Once the list is first laid out, the scroll view is returned to the top. The scroll is
    // posted so that it runs after the current layout pass.
    todayListView
      .getViewTreeObserver()
      .addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            todayListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            mainScrollView.post(() -> mainScrollView.scrollTo(0, 0));
          }
        });

    // Runs last, after the controller exists, because starting a pomo goes through
    // circleController.
    handleIntent();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Without setIntent, handleIntent would keep reading the intent that first launched the
    // screen.
    setIntent(intent);
    handleIntent();
  }

  private void handleIntent() {
    // Intents without an action, such as a plain launch, do nothing here.
    if (TextUtils.isEmpty(getIntent().getAction())) return;
    if (getIntent().getAction().equals("com.dorleto.action.START_POMO") && canStartPomo()) {
      circleController.startPomo();
    }
    // ACTION_SET_TIMER exists only from API 19. When the length extra (seconds) is missing, the set
    // pomo duration is used; an invalid length shows a toast and starts nothing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
      && AlarmClock.ACTION_SET_TIMER.equals(getIntent().getAction())) {
      // The extra is in seconds and integer division turns it into minutes: 1500 becomes 25, and
      // 90 becomes 1.
      int pomoDurationMin = getIntent().getIntExtra(AlarmClock.EXTRA_LENGTH, AppSettings.getPomoDuration() * 60) / 60;
      if (!AppSettings.isValidPomoDuration(pomoDurationMin)) {
        Toast.makeText(this, ResourceFormatter.format(R.string.core_pomo_pomo_duration), Toast.LENGTH_SHORT).show();
        return;
      }
      circleController.startPomo(pomoDurationMin);
    }
  }

  /**
   * Allowed while stopped or resting, so a rest can be cut short by a new pomo. Not allowed while
   * a pomo is running.
   */
  public static boolean canStartPomo() {
    return AppSettings.isStopped() || AppSettings.isResting();
  }

  public void giveUpPomo() {
    circleController.stop();
  }

  public void refreshUi() {
    runOnUiThread(() -> {
      todayAdapter.setPomos(getTodayPomos());
      todayDescTv.setText(DateUtils.formatDateTime(this, System.currentTimeMillis(),
        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY));
      todayPomoNumTv.setText(String.valueOf(DataStore.getInstance().getDayPomoCount(new CalendarDate(Calendar.getInstance()))));
      // These two lines keep exactly one of the list and the empty-state layout visible.
      todayPomoListLayout.setVisibility(todayAdapter.isEmpty() ? View.GONE : View.VISIBLE);
      todayPomoEmptyLayout.setVisibility(!todayAdapter.isEmpty() ? View.GONE : View.VISIBLE);
      todayTodos = getUnfinishedTodos();
      updatePinTodo();
      if (!GlobalContext.isTutorialRunning()) circleController.refresh();
    });
  }

  /**
   * A real pinned title is capped at 60% of the screen width, for example 648 px on a 1080 px
   * screen, and gets the finish button. The placeholder text has no cap and no button.
   */
  private void updatePinTodo() {
    Todo pinnedTodo = getPinnedTodo();
    if (pinnedTodo != null) {
      pinTodoDescTv.setText(pinnedTodo.getTitle());
      pinTodoBtnIv.setVisibility(View.VISIBLE);
      pinTodoDescTv.setMaxWidth((int) (GlobalContext.getScreenWidth() * .6));
    } else {
      pinTodoDescTv.setText(R.string.core_pomo_pinned_todo_will_show_here);
      pinTodoBtnIv.setVisibility(View.GONE);
      pinTodoDescTv.setMaxWidth(Integer.MAX_VALUE);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    GlobalContext.setRunningScreen(this);
    applyTheme(AppSettings.isResting());
    refreshUi();
    // Started on every resume and stopped in onPause, so the presenter runs only while the screen
    // is in the foreground.
    sessionHelper.start();
  }

  @Override
  protected void onPause() {
    super.onPause();

    // From API 26 onward a pause can mean the screen went into picture-in-picture and is still
    // visible. In that case it stays registered.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      if (!isInPictureInPictureMode()) {
        GlobalContext.setRunningScreen(null);
      }
    } else {
      GlobalContext.setRunningScreen(null);
    }

    sessionHelper.stop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    circleController.release();
  }

  @OnClick
  void onPinTodoViewClicked() {
    Todo pinnedTodo = getPinnedTodo();
    if (pinnedTodo == null) return;
    TodoRepository.getInstance().setFinished(pinnedTodo.getUuid(), true);
    pinnedTodo.setCompleted(true);
    updatePinTodo();
  }

  @Override
  public void onTimerStopped() {
    setupMenu(toolbar.getMenu());
    ActivityHelper.refresh(this);
    applyTheme(false);
    if (giveUpItem != null) {
      giveUpItem.setVisible(false);
    }
  }

  /**
   * A timer that is not a pomo gets the break colours, because the theme is applied with isBreak
   * equal to !isPomo.
   */
  @Override
  public void onTimerStarted(boolean isPomo) {
    setupMenu(toolbar.getMenu());
    ActivityHelper.refresh(this);
    applyTheme(!isPomo);
    if (giveUpItem != null) {
      giveUpItem.setVisible(true);
    }
  }

  @Override
  public void openSubmitPomo() {
    setupMenu(toolbar.getMenu());
    startActivity(new Intent(this, SubmitPomoActivity.class));
  }

  @Override
  public void showGiveUpItem() {
    if (giveUpItem != null) {
      giveUpItem.setVisible(true);
    }
  }

  /**
   * Does nothing unless the timer is stopped, so a running timer is never restarted from here.
   */
  @Override
  public void startNextPomo() {
    if (AppSettings.isStopped()) {
      PopupUtils.show(this);
      circleController.startPomo();
    }
  }

  /**
   * Finishing and starting MainActivity makes back always lead to the main screen, whatever opened
   * this one.
   */
  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
    startActivity(MainActivity.newIntent(this));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    setupMenu(menu);
    return true;
  }

  /**
   * Clears and reinflates the menu so that repeated calls from the timer callbacks never duplicate
   * items. The item fields are reassigned to the new items. Give up is hidden while stopped and
   * retitled as dropping the rest while resting. The picture-in-picture item shows only on API 26
   * and later.
   */
  private void setupMenu(Menu menu) {
    menu.clear();
    getMenuInflater().inflate(R.menu.running_activity_menu, menu);
    giveUpItem = menu.findItem(R.id.give_up_pomo);
    muteItem = menu.findItem(R.id.mute);
    pipItem = menu.findItem(R.id.pip);
    MenuItem settingItem = menu.findItem(R.id.menu_item_setting);
    giveUpItem.setVisible(!AppSettings.isStopped());
    if (AppSettings.isResting()) giveUpItem.setTitle(R.string.core_pomo_drop_rest);
    setMenuItemIcon(giveUpItem, R.drawable.menu_drop);
    setMenuItemIcon(settingItem, R.drawable.menu_settings);
    pipItem.setVisible(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O);
    updateMuteItem();
  }

  /**
   * The first character of the "*  " prefix is covered by an icon span, so the icon is drawn
   * before the title. The title must already be set before this is called.
   */
  private void setMenuItemIcon(MenuItem item, int drawableRes) {
    SpannableStringBuilder builder = new SpannableStringBuilder();
    builder.append("*  ");
    builder.append(item.getTitle());
    builder.setSpan(new MenuIconSpan(this, drawableRes), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    item.setTitle(builder);
  }

  /**
   * The icon and title show the action a tap will take: while ticking is on, they offer to turn it
   * off.
   */
  private void updateMuteItem() {
    int iconId = TickingSettings.isTickingEnabled()
      ? R.drawable.menu_sound_off : R.drawable.menu_sound_on;
    muteItem.setTitle(TickingSettings.isTickingEnabled()
      ? R.string.android_android_menu_disable_ticking : R.string.android_android_menu_enable_ticking);
    muteItem.setIcon(iconId);
    setMenuItemIcon(muteItem, iconId);
  }

  /**
   * Any earlier overlay is removed first, so at most one exists. Entering picture-in-picture adds
   * a full-window CircleView and points the controller at it, and leaving points the controller
   * back at the layout's circle.
   */
  @Override
  public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
    super.onPictureInPictureModeChanged(isInPictureInPictureMode);

    ViewGroup decorView = ((ViewGroup) getWindow().getDecorView());
    if (pipCircleView != null) decorView.removeView(pipCircleView);

    if (isInPictureInPictureMode) {
      pipCircleView = new CircleView(this, null);
      ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
      decorView.addView(pipCircleView, params);
      circleController.setCircleView(pipCircleView);
    } else {
      circleController.setCircleView(circleView);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    if (itemId == android.R.id.home) {
      onBackPressed();
    } else if (itemId == R.id.give_up_pomo) {
      giveUp();
    } else if (itemId == R.id.mute) {
      // Flips the setting, tells the service to apply it, then redraws the menu item to offer the
      // opposite action.
      TickingSettings.setTickingEnabled(!TickingSettings.isTickingEnabled());
      PomoServiceHelper.updateTicking(this);
      updateMuteItem();
    } else if (itemId == R.id.menu_item_setting) {
      startActivity(new Intent(this, SettingsActivity.class));
    } else if (itemId == R.id.pip) {
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
        // A 1:1 ratio gives a square window that fits the circle.
        enterPictureInPictureMode(new PictureInPictureParams.Builder()
          .setAspectRatio(new Rational(1, 1))
          .build());
      }
    } else {
      return super.onOptionsItemSelected(item);
    }
    return true;
  }

  private List<Todo> getUnfinishedTodos() {
    List<Todo> todos = TodoRepository.getInstance().getTodos();
    List<Todo> result = new ArrayList<>();
    for (Todo t : todos) {
      if (!t.isPinned()) break;
      if (!t.isCompleted()) result.add(t);
    }
    return result;
  }

  /**
   * Merges runs of consecutive pomos with the same description into one entry. For example,
   * descriptions A, A, A, B become "A × 3", which keeps the third pomo's object with the first
   * one's start time and a count of 3, followed by B. The sentinel is never added itself.
   */
  private List<Pomo> getTodayPomos() {
    List<Pomo> pomos = DataStore.getInstance().getPomos(new CalendarDate(Calendar.getInstance()));
    List<Pomo> collapsedPomos = new ArrayList<>();
    int count = 1;
    String timesSymbol = "\u00D7";
    String startTime = TimeFormatUtils.nowTime();
    // Sentinel entry so that the last group is flushed too
    pomos.add(new Pomo(""));
    String lastPomoDesc = null;
    Pomo lastPomo = null;

    for (Pomo pomo : pomos) {
      if (lastPomoDesc != null && lastPomoDesc.equals(pomo.getDescription())) {
        if (count == 1) startTime = lastPomo.getStartTime();
        count++;
      } else {
        if (lastPomo != null) {
          if (count > 1) {
            String oldDesc = lastPomo.getDescription();
            // Joined with spaces, so "Reading" repeated 3 times becomes "Reading × 3".
            lastPomo.setDescription(TextUtils.join(" ", new CharSequence[]{oldDesc, timesSymbol, String.valueOf(count)}));
            lastPomo.setCount(count);
            lastPomo.setStartTime(startTime);
          }
          collapsedPomos.add(lastPomo);
        }
        count = 1;
      }
      lastPomoDesc = pomo.getDescription();
      lastPomo = pomo;
    }
    return collapsedPomos;
  }

  /**
   * Modes 1 and 3 ask for a reason in a dialog, then stop the service, end the pomo with that
   * reason, stop the controller and refresh the current activity. Mode 2 ends the pomo at once
   * with no dialog. Any other value does nothing.
   */
  private void giveUp() {
    int giveUpPrompt = AppSettings.getGiveUpMode();
    if (giveUpPrompt == 1 || giveUpPrompt == 3) {
      DialogUtils.showGiveUpDialog(this, reason -> {
        PomoServiceHelper.stop(RunningActivity.this);
        PomoActions.end(RunningActivity.this, reason);
        circleController.stop();
        if (GlobalContext.getCurrentActivity() != null) ActivityHelper.refresh(GlobalContext.getCurrentActivity());
      });
    } else if (giveUpPrompt == 2) {
      PomoActions.end(this);
      circleController.stop();
    }
  }

  Todo getPinnedTodo() {
    if (todayTodos == null) return null;
    Todo pinnedTodo = null;
    for (Todo t : todayTodos) {
      if (!t.isCompleted()) {
        pinnedTodo = t;
        break;
      }
    }
    return pinnedTodo;
  }

  /**
   * The dark theme always uses the dark header colour, whether or not this is a break, but the
   * toolbar still receives isBreak.
   */
  private void applyTheme(boolean isBreak) {
    int headerBGColor =
      AppSettings.isDarkTheme() ? R.color.running_dark_BG
        : isBreak ? R.color.running_break
        : R.color.running_pomo;
    runningHeaderView.setBackgroundColor(ContextCompat.getColor(this, headerBGColor));
    ActivityStyler.applyToolbarTheme(this, toolbar, isBreak);
  }
}
