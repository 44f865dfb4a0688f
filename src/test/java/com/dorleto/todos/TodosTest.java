package com.dorleto.todos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorleto.R;
import com.dorleto.broadcasts.TodoReminderReceiver;
import com.dorleto.data.TodoRepository;
import com.dorleto.service.InitRemindService;
import com.dorleto.setting.AppSettings;
import com.dorleto.sync.SyncClient;
import com.dorleto.sync.callback.ResponseCallback;
import com.dorleto.sync.response.dorleto.LoginResponse;
import com.dorleto.sync.response.dorleto.RegisterResponse;
import com.dorleto.todo.Todo;
import com.dorleto.todo.adapter.TodoCategoryAdapter;
import com.dorleto.ui.activities.EditTodoActivity;
import com.dorleto.ui.activities.FinishedTodoActivity;
import com.dorleto.ui.activities.MainActivity;
import com.dorleto.ui.activities.dialog.NewTodoActivity;
import com.dorleto.ui.fragments.DeletedListFragment;
import com.dorleto.ui.fragments.FinishedListFragment;
import com.timeformat.util.TimeFormatUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class TodosTest {

    private final TodoRepository repository = TodoRepository.getInstance();

    private Todo store(String title, boolean pinned) {
        Todo todo = new Todo(title, false, pinned);
        repository.addTodo(todo);
        return todo;
    }

    /**
     * Marks the intro as seen first, so MainActivity opens straight onto its content.
     */
    public static MainActivity openMain(Intent intent) {
        AppSettings.setIntroSeen(true);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Idles the main looper before the lookup, so list updates already posted are in the adapter
     * the caller reads.
     */
    public static RecyclerView list(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) activity.findViewById(R.id.todo_recycler_view);
    }

    /** Binds row i of the todo list as the list would. */
    private static View row(RecyclerView list, int i) {
        // Creates and binds a holder for position i on demand, so rows off screen or never laid
        // out can still be read and clicked.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    private static List<String> rows(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(list, i).findViewById(R.id.todos_title)).getText().toString());
        }
        return titles;
    }

    /** A finger dragged down (or up) the view from fromY to toY. */
    public static void drag(View view, int fromY, int toY) {
        // Sends one down, twenty evenly spaced moves and one up at x = 10. From 50 to 450 the
        // moves step 20 pixels each, and the last move lands on toY.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10,
                    fromY + (toY - fromY) * i / 20, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void todoTabShowsStoredTodosByCategoryAndPinsAndCompletes() {
        Todo read = store("read", false);
        store("#work report", true);
        Todo mail = store("#work mail", false);
        RecyclerView list = list(openMain(null));
        assertEquals(Arrays.asList("Pinned", "#work report", "Inbox", "read", "#work", "#work report",
                "#work mail"), rows(list));

        row(list, 3).findViewById(R.id.todos_pin).performClick();
        assertTrue(repository.getTodo(read.getUuid()).isPinned());
        ((CheckBox) row(list, rows(list).lastIndexOf("#work mail")).findViewById(R.id.todos_check)).setChecked(true);
        assertTrue(repository.getTodo(mail.getUuid()).isCompleted());
        // Pinning adds "read" to the Pinned section. The completed "#work mail" leaves every
        // section.
        assertEquals(Arrays.asList("Pinned", "read", "#work report", "Inbox", "read", "#work",
                "#work report"), rows(list));

        row(list, 1).findViewById(R.id.todo_layout_row).performClick();
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EditTodoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(read.getUuid(), edit.getStringExtra("init_pomo_uuid"));
    }

    @Test
    public void reorderKeepsTheOrderAfterReload() {
        store("a", false);
        store("b", false);
        store("c", false);
        RecyclerView list = list(openMain(null));
        TodoCategoryAdapter adapter = (TodoCategoryAdapter) list.getAdapter();
        assertFalse(adapter.moveItem(1, 0));
        // Moving "c" from position 3 to position 1 gives Inbox, c, a, b.
        assertTrue(adapter.moveItem(3, 1));
        adapter.saveOrder();
        // A freshly opened main screen shows the saved order, so saveOrder persists it beyond the
        // adapter.
        assertEquals(Arrays.asList("Inbox", "c", "a", "b"), rows(list(openMain(null))));
    }

    @Test
    @Config(qualifiers = "h640dp") // the todo page between the two bars holds the whole list
    public void pullDownAsksToLogInAndPullUpOpensFinishedTodos() {
        MainActivity main = openMain(null);
        View pull = main.findViewById(R.id.todos_pull_view);
        // Dragging down from 50 to 450 on the pull view is a pull-down, which asks for a login
        // when no one is logged in.
        drag(pull, 50, 450);
        assertEquals(main.getString(R.string.common_you_must_login_before_sync), ShadowToast.getTextOfLatestToast());
        drag(pull, 450, 50);
        assertEquals(FinishedTodoActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pullDownWhenLoggedInSyncsAndShowsTheServersTodos() throws Exception {
        // Port 0 lets the server take any free port, and its address is then selected so the
        // client talks to it.
        LocalServer server = new LocalServer().start(0);
        try {
            AppSettings.setSelectedAddress(server.getAddress());
            TodosTest.<RegisterResponse>await(cb -> SyncClient.getInstance().register(cb, "ann", "secret1", "ann@example.org", ""));
            TodosTest.<LoginResponse>await(cb -> SyncClient.getInstance().login(cb, "ann@example.org", "secret1"));
            String other = "{\"objects\":{\"todos\":{\"t2\":{\"uuid\":\"t2\",\"title\":\"from phone two\"}}}}";
            new OkHttpClient().newCall(new Request.Builder().url(server.getAddress() + "/api/sync")
                    .header("Authorization", "Token " + AppSettings.getToken())
                    .post(RequestBody.create(MediaType.parse("application/json"), other)).build()).execute().close();

            MainActivity main = openMain(null);
            // Drawn as a screen is: from then on only the main thread may redraw it.
            View window = main.getWindow().getDecorView();
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            // The sync finishes off the main thread. The loop below polls for up to ten seconds,
            // and each rows call idles the main looper so the results get delivered.
            drag(main.findViewById(R.id.todos_pull_view), 50, 450);
            long end = System.currentTimeMillis() + 10000;
            while ((rows(list(main)).isEmpty() || AppSettings.getLastSync().isEmpty()) && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertEquals(Arrays.asList("Inbox", "from phone two"), rows(list(main)));
            assertFalse(AppSettings.getLastSync().isEmpty());
            // A sync that worked shows no toast.
            assertNull(ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }

    /** Runs a server call and waits on the main looper for its answer. */
    private static <T> void await(java.util.function.Consumer<ResponseCallback<T>> call) {
        // The flag is set by either the success or the error callback, so the wait ends on any
        // answer.
        java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
        call.accept(new ResponseCallback<>(response -> done.set(true), error -> done.set(true)));
        long end = System.currentTimeMillis() + 10000;
        // Idles the main looper until an answer arrives or ten seconds pass. On a timeout it
        // returns without failing, and the caller's later assertions show the failure.
        while (!done.get() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void newTodoRowAndNewTodoDialogStoreTheTodo() {
        MainActivity main = openMain(null);
        main.findViewById(R.id.view_for_new_todo_layout_touch).performClick();
        EditText input = (EditText) main.findViewById(R.id.todos_fake_input);
        assertTrue(input.isShown());
        input.setText("buy milk");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(Arrays.asList("Inbox", "buy milk"), rows(list(main)));

        NewTodoActivity dialog = Robolectric.buildActivity(NewTodoActivity.class).setup().get();
        EditText dialogInput = (EditText) dialog.findViewById(R.id.todos_new_todo_input);
        dialogInput.setText("call mum");
        dialogInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(dialog.isFinishing());
        assertEquals(2, repository.getTodos().size());
    }

    @Test
    public void editTodoSavesItsFieldsAndSubTodosAndDeletesThroughTheMainScreen() {
        Todo todo = store("draft", false);
        EditTodoActivity edit = Robolectric.buildActivity(EditTodoActivity.class,
                new Intent().putExtra("init_pomo_uuid", todo.getUuid())).setup().get();
        // The edit screen opens with the note overlay visible.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.disable_layout_for_note_layout).getVisibility());
        ((EditText) edit.findViewById(R.id.todo_et)).setText("final");
        ((CheckBox) edit.findViewById(R.id.checkBox_pin)).setChecked(true);
        for (String sub : new String[]{"one", "two"}) {
            ((EditText) edit.findViewById(R.id.new_subtodo_et)).setText(sub);
            edit.findViewById(R.id.btn_subtodo_input).performClick();
        }
        android.widget.ListView subs = (android.widget.ListView) edit.findViewById(R.id.subtodo_list);
        subs.getAdapter().getView(0, null, subs).findViewById(R.id.todos_delete).performClick();
        ((CheckBox) edit.findViewById(R.id.enable_remind)).setChecked(true);
        shadowOf(edit).clickMenuItem(R.id.submit);

        Todo saved = repository.getTodo(todo.getUuid());
        assertEquals("final", saved.getTitle());
        assertTrue(saved.isPinned());
        saved.prepareForEdit();
        assertEquals(1, saved.getSubTodos().size());
        assertEquals("two", saved.getSubTodos().get(0).getTitle());
        long remindIn = saved.getDueDate().getTimeInMillis() - System.currentTimeMillis();
        // Ticking the reminder without picking a time sets a due date later than now and at most
        // five minutes ahead.
        assertTrue(remindIn > 0 && remindIn <= 5 * 60 * 1000);

        EditTodoActivity again = Robolectric.buildActivity(EditTodoActivity.class,
                new Intent().putExtra("init_pomo_uuid", todo.getUuid())).setup().get();
        again.findViewById(R.id.delete_btn).performClick();
        openMain(shadowOf(again).getNextStartedActivity());
        assertTrue(repository.getTodo(todo.getUuid()).isDeleted());
    }

    @Test
    public void finishedAndProOnlyTrashListsAndEmptyingTheTrashLeavesOtherTodos() {
        Todo done = store("done", false);
        repository.setFinished(done.getUuid(), true);
        repository.markDeleted(store("gone", false), true);
        store("open", false);
        FinishedTodoActivity finished = Robolectric.buildActivity(FinishedTodoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = finished.getSupportFragmentManager().getFragments();
        // The fragment manager holds the finished list first and the trash second.
        FinishedListFragment finishedList = (FinishedListFragment) fragments.get(0);
        DeletedListFragment trash = (DeletedListFragment) fragments.get(1);
        assertEquals("done", text((RecyclerView) finishedList.getView()));

        Spinner spinner = (Spinner) finished.findViewById(R.id.toolbar_spinner);
        // The trash page, position 1 of the spinner, is refused without Pro, and the spinner
        // springs back to position 0.
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, spinner.getSelectedItemPosition());
        // A Pro expiry one day ahead (86,400,000 ms) unlocks the trash page.
        AppSettings.setProExpiresTime(TimeFormatUtils.formatTime(System.currentTimeMillis() + 86400000L));
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("gone", text((RecyclerView) trash.getView()));

        shadowOf(finished).clickMenuItem(R.id.empty_todo_item);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(trash.isListEmpty());
        trash.refresh();
        finishedList.refresh();
        assertTrue(trash.isListEmpty());
        assertFalse(finishedList.isListEmpty());
        assertEquals(2, repository.getTodos().size());
    }

    private static String text(RecyclerView list) {
        // Reads the first row's standard text1 view, which the finished and trash lists use for
        // the title.
        return ((TextView) row(list, 0).findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void reminderIsSetAtTheDueTimeShowsItsNotificationAndIsSetAgainAtBoot() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Todo todo = store("dentist", false);
        Calendar due = Calendar.getInstance();
        due.add(Calendar.HOUR, 1);
        todo.setDueDate(TimeFormatUtils.formatTime(due));
        repository.updateTodo(todo);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

        // The boot broadcast makes the receiver start InitRemindService, which sets the reminders
        // again.
        new TodoReminderReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(InitRemindService.class.getName(), service.getComponent().getClassName());
        InitRemindService remind = Robolectric.buildService(InitRemindService.class).create().get();
        // onHandleIntent is not public, so it is called through reflection. This runs the
        // service's work on the test thread with the intent that was started.
        Method handle = InitRemindService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(remind, service);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(due.getTimeInMillis(), alarm.triggerAtTime);

        new TodoReminderReceiver().onReceive(context, shadowOf(alarm.operation).getSavedIntent());
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("dentist", shadowOf(notifications).getAllNotifications().get(0)
                .extras.getString(android.app.Notification.EXTRA_TEXT));
    }

    @Test
    public void completingARepeatingTodoBringsItBackAtItsNextDueDate() {
        Todo daily = store("stretch", false);
        Calendar due = Calendar.getInstance();
        due.add(Calendar.HOUR, 1);
        daily.setDueDate(TimeFormatUtils.formatTime(due));
        // As the assertions below show, repeat type 1 moves the due date forward by one day.
        daily.setRepeatType(1);
        repository.updateTodo(daily);
        RecyclerView list = list(openMain(null));
        ((CheckBox) row(list, 1).findViewById(R.id.todos_check)).setChecked(true);

        Todo stored = repository.getTodo(daily.getUuid());
        assertFalse(stored.isCompleted());
        due.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(due.getTimeInMillis(), stored.getDueDate().getTimeInMillis());
        assertEquals(Arrays.asList("Inbox", "stretch"), rows(list));
    }

    @Test
    public void finishedTodosRecreatedKeepOneFinishedAndOneTrashList() {
        repository.setFinished(store("done", false).getUuid(), true);
        org.robolectric.android.controller.ActivityController<FinishedTodoActivity> controller =
                Robolectric.buildActivity(FinishedTodoActivity.class).setup();
        // The recreate happens after the finished list has been shown. The assertions then expect
        // exactly two fragments, with the finished list first.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = controller.get().getSupportFragmentManager().getFragments();
        assertEquals(2, fragments.size());
        assertEquals("done", text((RecyclerView) fragments.get(0).getView()));
    }

    @Test
    public void todoPageShownAgainKeepsOneNewTodoOverlay() {
        MainActivity main = openMain(null);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) main.findViewById(R.id.main_view_pager);
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        android.view.ViewGroup content = (android.view.ViewGroup) main.findViewById(android.R.id.content);
        int overlays = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof com.dorleto.views.FakeListView) overlays++;
        }
        assertEquals(1, overlays);
    }
}
