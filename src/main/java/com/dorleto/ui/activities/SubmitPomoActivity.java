package com.dorleto.ui.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.RemoteInput;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.errorreport.handler.ErrorHandler;
import com.dorleto.R;
import com.dorleto.data.DataStore;
import com.dorleto.data.TodoRepository;
import com.dorleto.pomo.Pomo;
import com.dorleto.todo.Todo;
import com.dorleto.model.list.TodoAdapterListeners;
import com.dorleto.model.list.TodoDetail;
import com.dorleto.setting.AppSettings;
import com.dorleto.setting.TipPreferences;
import com.dorleto.category.CategoryManager;
import com.dorleto.tag.Tag;
import com.dorleto.ui.activities.adapters.SubmitAdapter;
import com.dorleto.ui.activities.base.BaseActivity;
import com.dorleto.ui.dialogs.TimeRangeDialog;
import com.dorleto.utils.ActivityHelper;
import com.dorleto.utils.AnalyticsHelper;
import com.dorleto.utils.DensityUtils;
import com.dorleto.utils.GlobalContext;
import com.dorleto.utils.PomoActions;
import com.dorleto.utils.dialog.DialogUtils;
import com.dorleto.utils.lib.KeyboardWatcher;
import com.dorleto.utils.rx.EmptySubscriber;
import com.dorleto.utils.text.ResourceFormatter;
import com.dorleto.views.ActivityStyler;
import com.dorleto.views.AutoCompleteEditText;
import com.dorleto.views.PomoDurationSelector;
import com.dorleto.views.PomoDurationThumbnailView;
import com.dorleto.views.TodoEditText;
import com.dorleto.views.listview.AnimatedExpandableListView;
import com.timeformat.util.TimeFormatUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import prompt.tutorial.TutorialPrompt;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own listener for editor actions, adapter selection and dismissal, both time dialogs
 * and the description field, so every user edit arrives back in this class.
 */
public class SubmitPomoActivity extends BaseActivity
    implements
    TextView.OnEditorActionListener, TodoAdapterListeners.OnTodoSelectionListener,
    TodoAdapterListeners.OnItemDismissedListener, TimeRangeDialog.OnTimeRangeChangedListener,
    DialogUtils.OnDurationOffsetListener, TodoEditText.OnDescEmptyListener,
    TodoEditText.OnTodoUnselectedListener {
    @BindView(R.id.todo_editText) TodoEditText editText;
    @BindView(R.id.new_todo_editText) AutoCompleteEditText newTodoEditText;
    @BindView(R.id.todo_listview) AnimatedExpandableListView listView;
    @BindView(R.id.recent_completed_todo_list) AnimatedExpandableListView completedTodoList;
    @BindView(R.id.duration_from_to_tv) TextView durationFromToTv;
    @BindView(R.id.duration_subtitle_tv) TextView durationSubtitleTv;
    @BindView(R.id.duration_tv) TextView durationTv;
    @BindView(R.id.duration_thumbnail_view) PomoDurationThumbnailView durationThumbnailView;
    @BindView(R.id.iv_submit) ImageView ivSubmit;
    @BindView(R.id.recent_complete_not_found_layout) FrameLayout completeNotFoundLayout;
    private List<Todo> todos;
    private ArrayList<Todo> selectedTodos;
    /**
     * Only initialised in manual-add mode (initTimeRange or the dialog callbacks); submitPomo
     * reads both calendars only in that mode.
     */
    private Calendar startTime;
    private Calendar endTime;
    private MaterialDialog progressDialog;
    private TutorialPrompt introTutorial;
    private SubmitAdapter todoAdapter;
    /**
     * Set while the global tutorial runs; submitPomo then opens MainActivity with the
     * in_intro_mode extra instead of the normal flow.
     */
    private boolean inIntroMode = false;
    /**
     * Taken from the is_add_pomo_manually intent extra; it changes the title, shows the duration
     * controls, hides the discard item and makes submitPomo use startTime and endTime.
     */
    private boolean isAddPomoManually = false;
    /**
     * Calls submitPomo synchronously for each subscriber and emits its result; because
     * onClickSubmit subscribes on Schedulers.io(), the save and the finish() calls inside
     * submitPomo happen off the main thread.
     */
    private Observable.OnSubscribe<Boolean> submitOnSubscribe = subscriber -> {
        subscriber.onNext(submitPomo());
        subscriber.onCompleted();
    };
    /**
     * elapsedRealtime of the last submit that passed the one-second throttle in onClickSubmit.
     */
    private long lastSubmitTime = 0;
    /**
     * Makes the tutorial's click callback start the typing animation only once.
     */
    private boolean tutorialShown = false;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the screen wake the device and appear over the lock screen, dismissing the
        // keyguard.
        getWindow()
            .addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                                  WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                  WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // The keyboard starts hidden; focus is requested later, after layout, in refreshTodoList.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_pomo_submit);
        ActivityStyler.setupToolbar(this);
        // Must run before any bound field is used below; it fills the @BindView fields and wires
        // the @OnClick methods.
        ButterKnife.bind(this);
        RelativeLayout durationLayout = findViewById(R.id.duration_layout);
        editText.setOnTodoUnselectedListener(this);
        editText.setOnPomoDescEmptyListener(this);
        newTodoEditText.setOnEditorActionListener(this);
        todos = TodoRepository.getInstance().getTodos();
        // The activity is passed as both the selection listener and the dismissal listener, so row
        // taps come back to onTodoSelectionToggled and onTodoChecked.
        todoAdapter =
            new SubmitAdapter(this, listView, completedTodoList, this, this);
        completedTodoList.setAdapter(todoAdapter.getCompletedAdapter());
        listView.setAdapter(todoAdapter.getTodoAdapter());
        listView.setChildDivider(new ColorDrawable());
        listView.setDivider(new ColorDrawable());
        listView.setDividerHeight(DensityUtils.dpToPx(this, 3));
        progressDialog = DialogUtils.createProgressDialog(this);
        ArrayList<String> termsList = new ArrayList<>();
        for (Tag term : CategoryManager.getInstance().getTags()) {
            termsList.add(term.getName());
        }
        String[] termsArray = termsList.toArray(new String[termsList.size()]);
        newTodoEditText.setAutoCompleteList(termsArray);
        // Tutorial branch: the anchor view is made visible for the prompt, and the click callback
        // dismisses and disables the prompt and then types the tutorial sentence, which ends in an
        // automatic submit through typeText.
        if (GlobalContext.isTutorialRunning()) {
            View editTextAnchor = findViewById(R.id.view_for_edit_text_intro);
            editTextAnchor.setVisibility(View.VISIBLE);
            inIntroMode = true;
            editText.setOnClickDisableOtherListener(() -> {
                if (tutorialShown) return;
                tutorialShown = true;
                introTutorial.dismiss();
                introTutorial.setEnabled(false);
                typeText(getString(R.string.tutorial_learn_dorleto), 0);
            });
            // The prompt's callback calls editText.fireDisableOther.
            introTutorial = TipPreferences
                .showTutorial(this, -1, R.string.tutorial_submit_description,
                    editTextAnchor, DensityUtils.dpToPx(55.0F), prompt -> editText.fireDisableOther());
        } else if (!todos.isEmpty() && !TipPreferences.isTipShown()) {
            listView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override public void onGlobalLayout() {
                        // The listener removes itself first, so later layout passes do not show
                        // the tip again.
                        listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        TipPreferences.setTipShown(true);
                        TipPreferences.showTip(SubmitPomoActivity.this,
                            TipPreferences.getListItemTarget(0, listView),
                            R.string.tutorial_tips_todo_submit_pomo);
                    }
                });
        }
        if (getIntent().getBooleanExtra("is_add_pomo_manually", false)) {
            setTitle(R.string.core_pomo_add_pomo_manually);
            isAddPomoManually = true;
            View durationTouchArea = findViewById(R.id.duration_selector_touch_area);
            durationLayout.setVisibility(View.VISIBLE);
            // Tapping the duration layout opens TimeRangeDialog with the current range, and the
            // result returns through onTimeRangeChanged; the touch area opens a duration picker
            // with the current length, which returns through onDurationOffsetChanged.
            durationLayout.setOnClickListener(v -> TimeRangeDialog.show(
                startTime.getTimeInMillis(), endTime.getTimeInMillis())
                .show(getSupportFragmentManager(), ""));
            durationTouchArea.setOnClickListener(
                v -> DialogUtils.showDurationPicker(this, endTime.getTimeInMillis() -
                                                          startTime.getTimeInMillis(), this));
            // initTimeRange has to run before updateDurationViews, because the latter reads both
            // calendars.
            initTimeRange();
            updateDurationViews();
        } else {
            durationLayout.setVisibility(View.GONE);
        }
        // The editText is populated and focused only on a fresh start, not when the activity is
        // restored from saved state.
        refreshTodoList(savedInstanceState == null);
        // Runs after the list is set up, because a voice reply submits straight away.
        handleVoiceReply();
        // On API 24 and above, if the activity opens in picture-in-picture mode, it clears the
        // running screen and relaunches itself with REORDER_TO_FRONT.
        if (Build.VERSION.SDK_INT >= 24 && isInPictureInPictureMode()) {
            GlobalContext.setRunningScreen(null);
            Intent intent = new Intent(this, SubmitPomoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    @Override public void onPostResume() {
        super.onPostResume();
        if (getIntent().getBooleanExtra("is_add_pomo_manually", false)) {
            // The hint is shown on every resume in manual-add mode.
            DialogUtils.showDurationHint(this);
        }
    }

    /**
     * Builds a range one pomo long that ends at the current minute. For example, with a 25-minute
     * pomo and the clock at 14:37:42, the range is 14:12:00 to 14:37:00, because the seconds are
     * zeroed on both ends.
     */
    private void initTimeRange() {
        startTime = Calendar.getInstance();
        endTime = Calendar.getInstance();
        startTime.add(Calendar.MINUTE, -AppSettings.getPomoDuration());
        startTime.set(Calendar.SECOND, 0);
        endTime.set(Calendar.SECOND, 0);
    }

    private void refreshTodoList(boolean firstLaunch) {
        final ArrayList<TodoDetail> todoDetails = new ArrayList<>();
        final ArrayList<Todo> selectedTodosNow = new ArrayList<>();
        selectedTodos = new ArrayList<>();
        //上次选择状态的置顶任务放在最前面。
        ArrayList<Todo> selectedTodosPrev = new ArrayList<>();
        // The ids come back as a HashSet, so the order of the completed group is the set's
        // iteration order; the same list is later handed to the adapter, so the positions given
        // below match its rows.
        selectedTodosNow.addAll(getTodosInFirstSetting(todos));
        //选择置顶任务
        if (!todos.isEmpty() && todos.get(0).isPinned() &&
            !selectedTodosPrev.contains(todos.get(0))) {
            selectedTodosPrev.add(todos.get(0));
        }
        //将上次选中的任务放在随后的位置。
        if (!todos.isEmpty()) {
            final Set<Todo> todosInSecondSetting = getTodosInSecondSetting(todos);
            for (Todo todo : todosInSecondSetting) {
                if (!selectedTodosPrev.contains(todo)) {
                    selectedTodosPrev.add(todo);
                }
            }
        }
        int position = 0;
        for (Todo todo : selectedTodosNow) {
            selectTodo(todo);
            selectedTodos.add(todo);
            todoAdapter.selectItem(new TodoDetail(true, position));
            todoDetails.add(new TodoDetail(true, position));
            if (todos.contains(todo)) {
                todos.remove(todo);
            }
            position++;
        }
        position = 0;
        for (Todo todo : todos) {
            if (selectedTodosPrev.contains(todo)) {
                selectTodo(todo);
                selectedTodos.add(todo);
                todoAdapter.selectItem(new TodoDetail(false, position));
                todoDetails.add(new TodoDetail(false, position));
            }
            position++;
        }
        // The "not found" placeholder appears only when the completed group is empty.
        completeNotFoundLayout.setVisibility(selectedTodosNow.isEmpty() ? View.VISIBLE : View.GONE);
        todoAdapter.setTodos(todos);
        todoAdapter.setSelectedTodos(selectedTodosNow);
        if (firstLaunch) {
            // The wait for layout lets editText hold its final size before the chips for
            // selectedTodos are inserted and it takes focus.
            editText.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override public void onGlobalLayout() {
                        editText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        editText.setTodos(selectedTodos, todoDetails);
                        editText.requestFocus();
                    }
                });
        }
    }

    /**
     * A RemoteInput result under extra_voice_reply is used as the description: the stored voice
     * reply is cleared, the text is set and a submit runs at once.
     */
    private void handleVoiceReply() {
        if (getVoiceReplyText(getIntent()) == null) return;
        GlobalContext.clearVoiceReply();
        editText.setText(getVoiceReplyText(getIntent()));
        onClickSubmit();
    }

    @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (v.getId()) {
            case R.id.new_todo_editText:
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        if (TextUtils.isEmpty(newTodoEditText.getText().toString())) {
                            Toast.makeText(this,
                                ResourceFormatter.format(R.string.core_messages_validate_empty,
                                    "__key__", R.string.core_pomo_description),
                                Toast.LENGTH_LONG).show();
                            return false;
                        }
                        Todo newTodo = new Todo(newTodoEditText.getText().toString(), false);
                        TodoRepository.getInstance().addTodo(newTodo);
                        todoAdapter.addTodo(newTodo);
                        // The scroll is posted so that it runs after the list has taken in the
                        // added row.
                        listView.post(() -> {
                            listView.smoothScrollToPosition(todoAdapter.getLastPosition());
                        });
                        newTodoEditText.setText("");
                        return true;
                    default:
                        return false;
                }
            default:
                return false;
        }
    }

    /**
     * diff is the new length in milliseconds, and the start stays fixed: with a start of 14:00 and
     * a diff of 1,800,000 ms, the end becomes 14:30.
     */
    @Override public void onDurationOffsetChanged(long diff) {
        endTime.setTimeInMillis(startTime.getTimeInMillis() + diff);
        updateDurationViews();
    }

    /**
     * The first argument becomes the start and the second becomes the end.
     */
    @Override public void onTimeRangeChanged(Calendar start, Calendar end) {
        // The dialog's Calendar objects are kept by reference rather than copied into the existing
        // fields.
        startTime = start;
        endTime = end;
        updateDurationViews();
    }

    /**
     * For a 25-minute range, durationMills is 1,500,000; the text shows "25:00" and the thumbnail
     * gets 1,500,000 / maxDuration as its fill fraction.
     */
    private void updateDurationViews() {
        final long durationMills = endTime.getTimeInMillis() - startTime.getTimeInMillis();
        durationFromToTv.setText(formatTimeRange());
        durationSubtitleTv.setText(formatDayOffset());
        durationTv
            .setText(DateUtils.formatElapsedTime(TimeUnit.MILLISECONDS.toSeconds(durationMills)));
        durationThumbnailView
            .setPercent((float) (durationMills) / PomoDurationSelector.maxDuration);
    }

    /**
     * The start is shown as a relative date-time string and the end as a clock time only, joined
     * by " ~ ".
     */
    private String formatTimeRange() {
        return DateUtils
                   .getRelativeDateTimeString(this, startTime.getTimeInMillis(), DateUtils.MINUTE_IN_MILLIS,
                       DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL) +
               " ~ " +
               DateUtils.formatDateTime(this, endTime.getTimeInMillis(),
                   DateUtils.FORMAT_SHOW_TIME);
    }

    /**
     * Compares only the day of year. From 23:30 to 00:30 on the next day it gives "+1d"; an equal
     * or smaller end day, as in a range that crosses into a new year, gives an empty string.
     */
    private String formatDayOffset() {
        final int startDay = startTime.get(Calendar.DAY_OF_YEAR);
        final int endDay = endTime.get(Calendar.DAY_OF_YEAR);
        return endDay > startDay ? "+" + (endDay - startDay) + "d" : "";
    }

    @Override public void onTodoSelectionToggled(Todo todo, TodoDetail todoDetail) {
        if (selectedTodos.contains(todo)) {
            todoAdapter.deselectItem(todoDetail);
            deselectTodo(todo);
            selectedTodos.remove(todo);
            editText.removeTodo(todo);
            AppSettings.removeSelectedTodo(todo.getUuid());
        } else {
            todoAdapter.selectItem(todoDetail);
            selectTodo(todo);
            selectedTodos.add(todo);
            editText.insertTodo(todo, todoDetail);
            AppSettings.addSelectedTodo(todo.getUuid());
        }
        syncLinkedTodo(todo, selectedTodos.contains(todo));
        todoAdapter.refreshItem(todoDetail.getPosition());
    }

    @Override public void onTodoChecked(Todo todo, boolean checked, TodoDetail todoDetail) {
        if (checked) {
            selectTodo(todo);
            todo.setCompleted(true);
            if (!selectedTodos.contains(todo)) {
                selectedTodos.add(todo);
                editText.insertTodo(todo, todoDetail);
            }
            todoAdapter.selectItem(todoDetail);
        } else {
            todo.setCompleted(false);
            deselectTodo(todo);
            selectedTodos.remove(todo);
            editText.removeTodo(todo);
            todoAdapter.deselectItem(todoDetail);
        }
        syncLinkedTodo(todo, checked);
        todoAdapter.refreshItem(todoDetail.getPosition());
    }

    private void syncLinkedTodo(Todo todo, boolean checked) {
        if (todo.hasLinkedTodo()) {
            String linkedTodoId = todo.getLinkedTodoId();
            Todo linkedTodo = null;
            for (Todo candidate : todos) {
                if (candidate.getUuid().equals(linkedTodoId)) {
                    linkedTodo = candidate;
                }
            }
            if (linkedTodo != null) {
                if (checked) {
                    selectTodo(linkedTodo);
                } else {
                    boolean dispatchDeselect = true;
                    for (Todo todoFind : selectedTodos) {
                        if (todoFind.hasLinkedTodo() &&
                            todoFind.getLinkedTodoId().equals(linkedTodoId)) {
                            dispatchDeselect = false;
                        }
                        if (todoFind.getUuid().equals(linkedTodoId)) {
                            dispatchDeselect = false;
                        }
                    }
                    if (dispatchDeselect) deselectTodo(linkedTodo);
                }
            }
        }
    }

    /**
     * Only sets the flag; membership in selectedTodos and the adapter is handled by the callers.
     */
    private void selectTodo(Todo todo) {
        todo.setSelected(true);
    }

    private void deselectTodo(Todo todo) {
        todo.setSelected(false);
    }

    //获取首选项上次选择的任务id对应的那些任务。
    private Set<Todo> getTodosInFirstSetting(List<Todo> todos) {
        final Set<Todo> todosInFirstSetting = new HashSet<>();
        final Set<String> todoIdsInFirstSetting = AppSettings.getPomoTodoIds();
        if (todoIdsInFirstSetting == null) return new HashSet<>();
        for (Todo todo : todos) {
            for (String id : todoIdsInFirstSetting) {
                if (todo.getUuid().equals(id)) {
                    todosInFirstSetting.add(todo);
                }
            }
        }
        return todosInFirstSetting;
    }

    /**
     * Same matching as above, but against the last-selected ids.
     */
    private Set<Todo> getTodosInSecondSetting(List<Todo> todos) {
        final Set<Todo> todosInSecondSetting = new HashSet<>();
        final Set<String> todoIdsInSecondSetting = AppSettings.getLastSelectedTodoIds();
        if (todoIdsInSecondSetting == null) return new HashSet<>();
        for (Todo todo : todos) {
            for (String id : todoIdsInSecondSetting) {
                if (todo.getUuid().equals(id)) {
                    todosInSecondSetting.add(todo);
                }
            }
        }
        return todosInSecondSetting;
    }

    /**
     * Returns null when the intent carries no RemoteInput results.
     */
    private CharSequence getVoiceReplyText(Intent intent) {
        Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
        if (remoteInput == null) return null;
        return remoteInput.getCharSequence("extra_voice_reply");
    }

    /**
     * Reached from the submit icon and also from handleVoiceReply and typeText. An empty
     * description shows a toast and stops. A second submit within 1000 ms of the last accepted one
     * is ignored: taps at 5000 and 5600 ms give one submit, while a third at 6200 ms passes.
     */
    @OnClick void onClickSubmit() {
        if (editText.getText() == null || TextUtils.isEmpty(editText.getText().toString())) {
            Toast
                .makeText(this, ResourceFormatter.formatEmpty(R.string.core_pomo_description),
                    Toast.LENGTH_LONG).show();
            return;
        }
        //防止前面命令未处理完成后多次重复添加。
        final long millis = SystemClock.elapsedRealtime();
        if (millis - lastSubmitTime < 1000) return;
        // The time is stored before the background work starts, so taps made while saving are
        // still throttled.
        lastSubmitTime = SystemClock.elapsedRealtime();
        // onStart runs on the calling thread before the work begins and shows the progress dialog;
        // onNext and onError are delivered on the main thread, and both dismiss the dialog.
        Observable.create(submitOnSubscribe).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(new EmptySubscriber() {
            @Override public void onStart() {
                progressDialog.show();
            }

            @Override public void onError(Throwable e) {
                super.onError(e);
                ErrorHandler.handle(e);
                progressDialog.dismiss();
            }

            @Override public void onNext(Object o) {
                onSubmitted((Boolean) o);
            }

            public void onSubmitted(Boolean b) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Lists the descriptions of up to five recent pomos. Picking one fills the description
     * directly if it is empty; otherwise the user must confirm the replacement first.
     */
    @OnClick void onClickHistory() {
        final List<Pomo> recentPomos = DataStore.getInstance().getRecentPomos(5);
        final List<String> descs = new ArrayList<>();
        for (Pomo pomo : recentPomos) {
            descs.add(pomo.getDescription());
        }
        new MaterialDialog.Builder(this).title(R.string.core_pomo_recent_finished_pomos)
            .items(descs).itemsCallback((dialog, itemView, position, text) -> {
            Pomo pomo = recentPomos.get(position);
            if (TextUtils.isEmpty(editText.getText().toString())) {
                applyHistoryPomo(pomo);
            } else {
                new MaterialDialog.Builder(this)
                    .content(R.string.core_messages_confirm_replace_pomo_description)
                    .positiveText(R.string.core_common_replace)
                    .onPositive((dialog1, which) -> applyHistoryPomo(pomo))
                    .negativeText(R.string.cancel).show();
            }
        }).positiveText(R.string.cancel).show();
    }

    private void applyHistoryPomo(Pomo pomo) {
        selectedTodos.clear();
        editText.clearTodos();
        todoAdapter.clearSelection();
        pomo.markUsed();
        editText.setText(pomo.getDescription());
    }

    private boolean submitPomo() {
        String startDate, endDate, startTimeText, endTimeText;
        if (isAddPomoManually) {
            startDate = TimeFormatUtils.formatDate(startTime);
            endDate = TimeFormatUtils.formatDate(endTime);
            startTimeText = TimeFormatUtils.formatTime(startTime);
            endTimeText = TimeFormatUtils.formatTime(endTime);
        } else {
            startDate = AppSettings.getStartTimeText();
            endDate = TimeFormatUtils.nowDate();
            startTimeText = AppSettings.getStartTime();
            endTimeText = TimeFormatUtils.nowTime();
        }
        List<String> todoIds = new ArrayList<>();
        for (Todo todo : selectedTodos) {
            todoIds.add(todo.getUuid());
        }
        TodoRepository todoRepository = TodoRepository.getInstance();
        Pomo pomo = new Pomo(editText.getStrForSubmit(), startDate, endDate, startTimeText,
            endTimeText, TimeFormatUtils.nowTime(), TimeFormatUtils.nowTime()).setTodoIds(todoIds)
            .setManual(isAddPomoManually);
        if (!isAddPomoManually) {
            // Only the running-pomo path stores the duration from AppSettings; in manual mode the
            // duration comes from the chosen start and end alone.
            pomo.setDuration(AppSettings.getDuration());
        }
        DataStore.getInstance().savePomo(pomo);
        HashSet<String> savedTodo = new HashSet<>();
        for (Todo todo : todoAdapter.getSelectedTodos()) {
            Todo submitTodo = new Todo(todo);
            if (!TextUtils.isEmpty(submitTodo.getLinkedTodoId())
                && !savedTodo.contains(submitTodo.getLinkedTodoId())) {
                Todo linkedTodo = todoRepository.getTodo(submitTodo.getLinkedTodoId());
                linkedTodo.clearState();
                linkedTodo.markDirty();
                todoRepository.updateTodo(linkedTodo);
                savedTodo.add(submitTodo.getLinkedTodoId());
            }
            if (savedTodo.contains(submitTodo.getUuid())) continue;
            submitTodo.clearState();
            submitTodo.markDirty();
            submitTodo.setCompleted(false);
            todoRepository.updateTodo(submitTodo);
            savedTodo.add(submitTodo.getUuid());
        }
        // Manual mode and intro mode both finish early, without notifying a status change or
        // pruning stored ids.
        if (isAddPomoManually) {
            finish();
            return true;
        }
        if (inIntroMode) {
            Intent intent = MainActivity.newIntent(this);
            intent.putExtra("in_intro_mode", true);
            startActivity(intent);
            finish();
            return true;
        }
        PomoActions.notifyChanged(AppSettings.STATUS_BREAK, this);
        final Set<String> todoIdsInSecondSetting = AppSettings.getLastSelectedTodoIds();
        // iterator.remove() is used so that entries can be dropped while the set is being walked.
        for (Iterator<String> iterator = todoIdsInSecondSetting.iterator();
             iterator.hasNext(); ) {
            String id = iterator.next();
            boolean exist = false;
            for (Todo todo : todos) {
                if (todo.getUuid().equals(id)) exist = true;
            }
            if (!exist) {
                iterator.remove();
            }
        }
        AppSettings.setLastSelectedTodoIds(todoIdsInSecondSetting);
        AnalyticsHelper.recordSubmit();
        finish();
        return true;
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            for (Todo todo : todoAdapter.getSelectedTodos()) {
                if (todo.needsSave())
                    TodoRepository.getInstance().setFinished(todo.getUuid(), true);
            }
            if (GlobalContext.getRunningScreen() != null && GlobalContext.getRunningScreen().getPinnedTodo() != null) {
                GlobalContext.getRunningScreen().getPinnedTodo().unpin();
            }
            GlobalContext.setSubmitTodos(null);
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.discard:
                // After confirmation, the pomo is discarded, any running screen is closed and this
                // activity finishes; the second callback restores the keyboard.
                DialogUtils.showDiscardConfirm(this, discarded -> {
                    PomoActions.discard(this, discarded);
                    if (GlobalContext.getRunningScreen() != null) {
                        ActivityHelper.closeRunning(GlobalContext.getRunningScreen());
                    }
                    finish();
                }, dialog ->
                    KeyboardWatcher.restoreKeyboard(SubmitPomoActivity.this));
                return true;
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public void onItemDismissed(TodoDetail todoDetail) {

    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.submit_pomo_activity_menu, menu);
        // Discard has no meaning for a manually added pomo, so the item is hidden in that mode.
        menu.findItem(R.id.discard).setVisible(!isAddPomoManually);
        return true;
    }

    //模拟输入一个字符串，
    private void typeText(final String s, final int count) {
        new Handler().postDelayed(() -> {
            editText.append(String.valueOf(s.charAt(count)));
            if (count + 1 < s.length()) {
                typeText(s, count + 1);
            } else {
                //引导流程结束之后，模拟提交。
                new Handler().postDelayed(this::onClickSubmit, 500);
            }
        }, 150);
    }

    @Override public void onTodoUnselected(Todo todo, TodoDetail todoDetail) {
        if (selectedTodos.contains(todo)) {
            onTodoSelectionToggled(todo, todoDetail);
        }
    }

    @Override public void onDescEmptyChanged(boolean empty) {
        // The submit icon is enabled only while the description is non-empty.
        ivSubmit.setEnabled(!empty);
    }
}
