package com.dorleto.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.RemoteInput;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorleto.R;
import com.dorleto.data.DataStore;
import com.dorleto.data.TodoRepository;
import com.dorleto.pomo.Pomo;
import com.dorleto.setting.AppSettings;
import com.dorleto.todo.Todo;
import com.dorleto.utils.GlobalContext;
import com.dorleto.utils.PomoActions;
import com.dorleto.views.TodoEditText;
import com.timeformat.util.TimeFormatUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    /**
     * The Robolectric application, used to build intents and to read string resources for the
     * expected texts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void submitAtOnce() {
        // Every IO scheduler lookup returns Schedulers.immediate(), so the store a submit triggers
        // completes inside performClick and the asserts right after it can see the stored pomo.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
    }

    @After
    public void resetRx() {
        // Clears the hook so the immediate scheduler does not carry over into tests that set their
        // own IO scheduler.
        RxJavaHooks.reset();
    }

    /**
     * Builds the submit activity and runs it through setup. The "is_add_pomo_manually" extra picks
     * between a pomo entered by hand (true, stored with manual set) and one that has just run
     * (false). The controller is returned so a test can drive later lifecycle steps itself.
     */
    private ActivityController<SubmitPomoActivity> submitScreen(boolean manually) {
        return Robolectric.buildActivity(SubmitPomoActivity.class,
                new Intent(app, SubmitPomoActivity.class).putExtra("is_add_pomo_manually", manually))
                .setup();
    }

    /**
     * Shortcut for tests that need only the activity and no later lifecycle calls.
     */
    private SubmitPomoActivity openSubmit(boolean manually) {
        return submitScreen(manually).get();
    }

    private void submit(SubmitPomoActivity activity, String description) {
        ((TodoEditText) activity.findViewById(R.id.todo_editText)).append(description);
        // A submit within a second of the device's start counts as a repeat tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Because the clock has just moved one second on, this click is accepted rather than
        // dropped as a repeat tap.
        activity.findViewById(R.id.iv_submit).performClick();
        // ButterKnife's click guard re-arms on a posted runnable: let it run before the next test.
        ShadowLooper.idleMainLooper();
    }

    private static ContentValues recent() {
        List<Pomo> pomos = DataStore.getInstance().getRecentPomos(5);
        assertEquals(1, pomos.size());
        return pomos.get(0).toValues();
    }

    @Test
    public void submitStoresThePomoWithItsTodosAndStartsTheBreak() {
        Todo read = new Todo("read", false);
        Todo write = new Todo("write", false);
        TodoRepository.getInstance().addTodo(read);
        TodoRepository.getInstance().addTodo(write);
        // Starting a pomo and then setting the status to finished gives the state of a pomo that
        // has just ended, which the submit moves on to a break, as asserted below.
        PomoActions.startPomo(AppSettings.STATUS_POMO, app);
        AppSettings.setRunningStatus(AppSettings.STATUS_FINISHED);
        ActivityController<SubmitPomoActivity> screen = submitScreen(false);
        SubmitPomoActivity activity = screen.get();
        // FLAG_SHOW_WHEN_LOCKED is one bit of the window flags. Masking it and comparing with zero
        // checks that the bit is set.
        assertTrue((activity.getWindow().getAttributes().flags
                & android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);

        ExpandableListView todos = activity.findViewById(R.id.todo_listview);
        todos.getChildAt(0).performClick();
        ((CheckBox) todos.getChildAt(1).findViewById(R.id.record_todo_check)).setChecked(true);
        submit(activity, "at the desk");

        ContentValues pomo = recent();
        assertEquals(read.getUuid() + "," + write.getUuid(), pomo.getAsString("todo_uuids"));
        assertEquals("read + write + at the desk", pomo.getAsString("description"));
        assertEquals(AppSettings.STATUS_BREAK, AppSettings.getRunningStatus());
        assertTrue(activity.isFinishing());
        screen.pause().stop().destroy();
        assertTrue(TodoRepository.getInstance().getTodo(write.getUuid()).isCompleted());
        assertFalse(TodoRepository.getInstance().getTodo(read.getUuid()).isCompleted());
    }

    /**
     * Picking 9:00 to 9:40 shows "40:00" in the duration label. The stored started_at and ended_at
     * fall on today at 09:00 and 09:40 to the millisecond: start plus 40 * 60000 = 2,400,000 ms.
     * The row is flagged manual.
     */
    @Test
    public void manualPomoIsStoredForThePickedRange() {
        SubmitPomoActivity activity = openSubmit(true);
        activity.findViewById(R.id.duration_layout).performClick();
        // Idles the looper so the dialog the click posts is shown before
        // ShadowDialog.getLatestDialog reads it.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Pickers come back in view-tree order. Index 0 is taken as the range's start and index 1
        // as its end.
        List<TimePicker> pickers = pickers(dialog);
        pickers.get(0).setCurrentHour(9);
        pickers.get(0).setCurrentMinute(0);
        pickers.get(1).setCurrentHour(9);
        pickers.get(1).setCurrentMinute(40);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("40:00", ((TextView) activity.findViewById(R.id.duration_tv)).getText().toString());
        submit(activity, "plan");

        // The expected start is today at 09:00:00.000. The pickers supply only hours and minutes,
        // so seconds and milliseconds must be zero to match the stored time.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 9);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        ContentValues pomo = recent();
        assertEquals(start.getTimeInMillis(), TimeFormatUtils.toMillis(pomo.getAsString("started_at")));
        assertEquals(start.getTimeInMillis() + 40 * 60000, TimeFormatUtils.toMillis(pomo.getAsString("ended_at")));
        assertEquals(Boolean.TRUE, pomo.getAsBoolean("manual"));
    }

    /**
     * Gathers every TimePicker in the dialog by walking its window's whole view tree from the
     * decor view.
     */
    private static List<TimePicker> pickers(AlertDialog dialog) {
        List<TimePicker> pickers = new java.util.ArrayList<>();
        collect(dialog.getWindow().getDecorView(), pickers);
        return pickers;
    }

    /**
     * Depth-first and in child order, so pickers are listed as laid out. A TimePicker is added
     * without descending into it, and any other non-group view is skipped.
     */
    private static void collect(android.view.View view, List<TimePicker> pickers) {
        if (view instanceof TimePicker) pickers.add((TimePicker) view);
        else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), pickers);
        }
    }

    /**
     * An interrupted pomo gives the list two adapter entries; row 0 carries the subtitle "1 pomo"
     * and the pomo is at position 1. Its options dialog edits the description through an input
     * dialog (option 0) or deletes the pomo (option 1). After a delete the adapter is empty, and
     * the snackbar's action brings back both the stored pomo and the two rows.
     */
    @Test
    public void interruptedPomoIsEditedDeletedAndRestored() {
        PomoActions.startPomo(AppSettings.STATUS_POMO, app);
        // Ending a running pomo with a reason stores it as interrupted, with "phone call" as its
        // description.
        PomoActions.end(app, "phone call");
        InterruptedPomoActivity activity = Robolectric.buildActivity(InterruptedPomoActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.finished_todo_listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("1 pomo", ((TextView) list.getChildAt(0).findViewById(R.id.history_subtitle_tv)).getText().toString());

        shadowOf(list).performItemClick(1);
        ShadowLooper.idleMainLooper();
        MaterialDialog options = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The first option opens the input dialog that replaces the stored description.
        options.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) input.getInputEditText()).setText("door bell");
        input.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("door bell", DataStore.getInstance().getInterruptedPomos().get(0).getDescription());

        shadowOf(list).performItemClick(1);
        ShadowLooper.idleMainLooper();
        options = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The second option deletes at once: the store and the adapter are both empty with no
        // confirmation step.
        options.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(DataStore.getInstance().getInterruptedPomos().isEmpty());
        assertEquals(0, list.getAdapter().getCount());
        // Lets the snackbar be shown and laid out so its action view can be found and clicked.
        ShadowLooper.idleMainLooper();
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertEquals(1, DataStore.getInstance().getInterruptedPomos().size());
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void emptyDescriptionIsNotSubmitted() {
        // With nothing typed, the submit shows a toast and stores no pomo.
        SubmitPomoActivity activity = openSubmit(true);
        submit(activity, "");
        assertEquals("Description can't be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(DataStore.getInstance().getRecentPomos(5).isEmpty());
    }

    @Test
    public void voiceReplySubmitsByItself() {
        // The one-second advance keeps this submit from counting as a repeat tap, just as in
        // submit().
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        Intent intent = new Intent(app, SubmitPomoActivity.class);
        Bundle results = new Bundle();
        results.putCharSequence("extra_voice_reply", "call mum");
        // Puts "call mum" under the RemoteInput key "extra_voice_reply" as a notification reply
        // would. The activity built from this intent stores it as the description and finishes
        // with no click.
        RemoteInput.addResultsToIntent(new RemoteInput[] {
                new RemoteInput.Builder("extra_voice_reply").build()}, intent, results);
        SubmitPomoActivity activity = Robolectric.buildActivity(SubmitPomoActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("call mum", recent().getAsString("description"));
        assertTrue(activity.isFinishing());
    }

    /** The tooltip of the tutorial guide on top of the activity. */
    private static android.view.ViewGroup tip(android.app.Activity activity) {
        // The guide is taken as the last child added to the content frame, and the tooltip as the
        // guide's first child. Tests also rely on the tooltip's own children: 0 holds the text and
        // 2 the button that moves to the next step.
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        android.view.ViewGroup guide = (android.view.ViewGroup) content.getChildAt(content.getChildCount() - 1);
        return (android.view.ViewGroup) guide.getChildAt(0);
    }

    /**
     * Reads the text view at child 0 of the tooltip.
     */
    private static String tipText(android.app.Activity activity) {
        return ((TextView) tip(activity).getChildAt(0)).getText().toString();
    }

    @Test
    public void firstRunTutorialRecordsItsPomoThenEnds() {
        // The first MainActivity opens IntroActivity. After that, main's tip asks for a pomo and
        // sits above the centre button. Tapping it starts a pomo and opens RunningActivity; the
        // submit tip follows there, and the submit screen's tip stores a pomo named by the
        // tutorial_learn_dorleto string. Back in main, two more steps finish the tutorial. A fresh
        // MainActivity then starts nothing and has no tour guide, and a normal submit is stored as
        // typed.
        try {
            ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
            Intent intro = shadowOf(first.get()).getNextStartedActivity();
            Robolectric.buildActivity(IntroActivity.class, intro).setup();
            // Pausing and resuming main lets it see the intro has been shown and put up the first
            // tip.
            first.pause().resume();
            assertEquals(app.getString(R.string.tutorial_start_pomo), tipText(first.get()));
            // The tip shows above the centre button at the screen's bottom edge.
            ShadowLooper.idleMainLooper();
            int[] tipAt = new int[2];
            int[] buttonAt = new int[2];
            tip(first.get()).getLocationInWindow(tipAt);
            first.get().findViewById(R.id.bottom_center_btn).getLocationInWindow(buttonAt);
            // tipAt[1] > 0 keeps the tooltip below the window's top, and its bottom must be at or
            // above the button's top edge.
            assertTrue(tipAt[1] > 0 && tipAt[1] + tip(first.get()).getHeight() <= buttonAt[1]);
            tip(first.get()).performClick();
            assertEquals(AppSettings.STATUS_POMO, AppSettings.getRunningStatus());
            ActivityController<RunningActivity> running = Robolectric.buildActivity(RunningActivity.class,
                    shadowOf(first.get()).getNextStartedActivity()).setup();
            // Runs the tasks posted for the next five seconds of looper time, after which the
            // running screen's submit tip is expected.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            assertEquals(app.getString(R.string.tutorial_submit), tipText(running.get()));
            tip(running.get()).performClick();
            running.pause();
            SubmitPomoActivity submit = Robolectric.buildActivity(SubmitPomoActivity.class,
                    shadowOf(running.get()).getNextStartedActivity()).setup().get();
            tip(submit).performClick();
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            assertEquals(app.getString(R.string.tutorial_learn_dorleto), recent().getAsString("description"));

            // Hands the intent the submit screen started back to the existing main activity, as a
            // new intent would arrive.
            first.newIntent(shadowOf(submit).getNextStartedActivity());
            assertEquals(app.getString(R.string.tutorial_work_activities), tipText(first.get()));
            // Child 2 of the tooltip moves on from the work-activities step to the statistics
            // step; a second click ends the tutorial.
            tip(first.get()).getChildAt(2).performClick();
            assertEquals(app.getString(R.string.tutorial_work_stat), tipText(first.get()));
            tip(first.get()).getChildAt(2).performClick();
            assertTrue(AppSettings.isTutorialFinished());

            MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertNull(shadowOf(again).getNextStartedActivity());
            assertNull(((com.dorleto.views.actionbar.MainBottomBar) again.findViewById(R.id.main_bottom_bar)).getTourGuide());
            again.findViewById(R.id.bottom_center_btn_bg).performClick();
            // Marks the run as finished, as its end would, so the ordinary submit below stores its
            // pomo normally.
            AppSettings.setRunningStatus(AppSettings.STATUS_FINISHED);
            submit(openSubmit(false), "plan");
            assertEquals("plan", DataStore.getInstance().getRecentPomos(1).get(0).getDescription());
        } finally {
            // Clears intro mode even when an assert fails, so later tests do not start in the
            // tutorial.
            GlobalContext.setIntroMode(false);
        }
    }

    @Test
    public void rangeEndingBeforeItStartsIsRefused() {
        // A range whose end hour (9) is before its start hour (10) is refused. A toast shows the
        // invalid-range string, the dialog stays open, and the duration label keeps the text it
        // had before the dialog opened.
        SubmitPomoActivity activity = openSubmit(true);
        String duration = ((TextView) activity.findViewById(R.id.duration_tv)).getText().toString();
        activity.findViewById(R.id.duration_layout).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<TimePicker> pickers = pickers(dialog);
        pickers.get(0).setCurrentHour(10);
        pickers.get(1).setCurrentHour(9);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.record_time_range_invalid), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(duration, ((TextView) activity.findViewById(R.id.duration_tv)).getText().toString());
    }
}
