package com.dorleto.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListViewForScrollView;
import com.dorleto.R;
import com.dorleto.category.CategoryManager;
import com.dorleto.tag.Tag;
import com.dorleto.data.TodoRepository;
import com.dorleto.todo.Todo;
import com.dorleto.model.adapter.TodoListAdapter;
import com.dorleto.setting.AppSettings;
import com.dorleto.setting.TipPreferences;
import com.dorleto.ui.activities.base.BaseActivity;
import com.dorleto.utils.AlarmHelper;
import com.dorleto.utils.DensityUtils;
import com.dorleto.utils.GlobalContext;
import com.dorleto.utils.dialog.DialogUtils;
import com.dorleto.utils.dialog.TodoDialogs;
import com.dorleto.utils.text.ResourceFormatter;
import com.dorleto.views.ActivityStyler;
import com.dorleto.views.AutoCompleteEditText;
import com.dorleto.views.CustomScrollView;
import com.dorleto.views.calendar.CalendarPickerDialog;
import com.dorleto.widget.WidgetUpdater;
import com.timeformat.util.TimeFormatUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class EditTodoActivity extends BaseActivity implements AdapterView.OnItemClickListener,
  com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment.NumberPickerDialogHandlerV2 {
  private TextView dueDateTv;
  private TextView repeatTv;
  private TextView expectedNumTv;
  private AutoCompleteEditText todoEt;
  private AutoCompleteEditText newSubTodoEt;
  private EditText noteEt;
  private DynamicListViewForScrollView subTodoList;
  private CheckBox pinCheckBox;
  private CheckBox subTodoCirCb;
  private TodoListAdapter subTodoAdapter;
  private View subTodoDivider;
  private CheckBox remindCheckBox;
  private LinearLayout remindDetailLayout;
  private CheckBox todoCheckBox;
  private View disableEditLayout, disableRemindLayout, disableNoteLayout;

  /**
   * Created or loaded in loadTodo and changed in place by every listener and by collectTodo.
   */
  private Todo todo;

  private boolean isNewTodo = false;

  /**
   * A copy taken after loadTodo's title change. handleExit uses it to detect edits, and saveTodo
   * uses it to cancel the old alarm.
   */
  private Todo originalTodo;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_edit_todo);
    ActivityStyler.setupToolbar(this);
    ButterKnife.bind(this);

    TipPreferences.markShown("pref_tip_has_show_edit_tip");
    View dueDateLayout = findViewById(R.id.due_date_layout);
    View expectedNumLayout = findViewById(R.id.expected_pomo_count_layout);
    View repeatLayout = findViewById(R.id.repeat_layout);
    CustomScrollView scrollView = findViewById(R.id.custom_scrollView);

    dueDateTv = findViewById(R.id.due_date_tv);
    expectedNumTv = findViewById(R.id.expected_num_tv);
    repeatTv = findViewById(R.id.repeat_tv);
    todoEt = findViewById(R.id.todo_et);
    newSubTodoEt = findViewById(R.id.new_subtodo_et);
    subTodoList = findViewById(R.id.subtodo_list);

    noteEt = findViewById(R.id.et_note);

    pinCheckBox = findViewById(R.id.checkBox_pin);
    subTodoCirCb = findViewById(R.id.sub_todo_cir_cb);

    subTodoAdapter = new TodoListAdapter(this, R.layout.list_row_sub_todolist_item,
      new ArrayList<Todo>());
    subTodoDivider = findViewById(R.id.sub_todo_divider);

    remindCheckBox = findViewById(R.id.enable_remind);

    ImageButton inputSubTodoBtn = findViewById(R.id.btn_subtodo_input);

    remindDetailLayout = findViewById(R.id.remind_detail_layout);

    todoCheckBox = findViewById(R.id.todo_cir_cb);

    //专业版提醒
    disableEditLayout = findViewById(R.id.disable_layout_for_edit_view);
    disableRemindLayout = findViewById(R.id.disable_layout_for_remind_time_layout);
    disableNoteLayout = findViewById(R.id.disable_layout_for_note_layout);

    loadTodo();
    subTodoAdapter.setDragEnabled(true);
    subTodoAdapter.setOnSubTodoClick((todo, position) -> {
      TodoRepository.getInstance().markDeleted(todo, true);
      subTodoAdapter.removeItem(position);
      TodoDialogs.confirmDelete(EditTodoActivity.this, todo, v -> {
        TodoRepository.getInstance().markDeleted(todo, false);
        subTodoAdapter.insertItem(todo, position);
      });
    });
    subTodoList.setAdapter(subTodoAdapter);
    subTodoList.setOnItemClickListener(this);
    subTodoList.enableDragAndDrop();
    // A long press stops the scroll view from taking touch events so the drag can proceed. The
    // item-moved listener turns interception back on.
    subTodoList.setOnItemLongClickListener((parent, view, position, id) -> {
      scrollView.setShouldIntercept(false);
      subTodoList.startDragging(position);
      return true;
    });

    subTodoList.setOnItemMovedListener((item, position) -> scrollView.setShouldIntercept(true));

    remindCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
      remindDetailLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
      // Unchecking clears the due date and resets repeat to 0. Checking with no due date sets one
      // 5 minutes from now.
      if (!isChecked) {
        if (todo != null) {
          todo.setDueDate(null);
          todo.setRepeatType(0);
        }
      } else {
        if (todo != null && todo.getDueDate() == null) {
          todo.setDueDate(TimeFormatUtils.formatTime(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(5)));
          if (todo.getDueDate() != null) {
            dueDateTv.setText(todo.getDueDateText());
          }
        }
      }
    });

    dueDateLayout.setOnClickListener(v -> {
      Calendar pickerDate = Calendar.getInstance();
      // The picker opens at the current due date, or at now when there is none or its time is 0.
      if (todo.getDueDate() != null && todo.getDueDate().getTimeInMillis() != 0) {
        pickerDate = todo.getDueDate();
      }

      CalendarPickerDialog calendarPicker = CalendarPickerDialog.newInstance(
        dateSetListener,
        pickerDate);

      calendarPicker.setOptions(1, 0).show(getSupportFragmentManager(), "SUBLIME_PICKER");
    });

    // The picker allows whole numbers up to 1000000 without a sign or decimal point, and its
    // result arrives in onDialogNumberSet.
    expectedNumLayout.setOnClickListener(v -> new com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder()
      .setFragmentManager(getSupportFragmentManager())
      .setStyleResId(R.style.BetterPickersDialogFragment)
      .setMaxNumber(new BigDecimal(1000000))
      .setPlusMinusVisibility(View.INVISIBLE)
      .setDecimalVisibility(View.INVISIBLE)
      .addNumberPickerDialogHandler(EditTodoActivity.this)
      .show());

    repeatLayout.setOnClickListener(v -> showRepeatDialog());

    newSubTodoEt.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        saveSubTodo();
        return true;
      }
      return false;
    });

    inputSubTodoBtn.setOnClickListener(v -> {
      saveSubTodo();
    });

    refreshViews();
  }

  /**
   * Nothing is deleted here. The uuid is passed to MainActivity in the "delete_todo_uuid" extra,
   * and this screen closes.
   */
  @OnClick
  void deleteTodo() {
    startActivity(new Intent(this, MainActivity.class)
      .putExtra("delete_todo_uuid", todo.getUuid()));
    finish();
  }

  private void saveSubTodo() {
    if (TextUtils.isEmpty(newSubTodoEt.getText())) {
      Toast.makeText(EditTodoActivity.this.getBaseContext(),
        ResourceFormatter.getString(R.string.android_todo_content_of_todo),
        Toast.LENGTH_LONG).show();
    } else {
      addSubTodo();
      newSubTodoEt.setText("");
      subTodoCirCb.setChecked(false);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    DensityUtils.showKeyboard(this, todoEt);
    //专业版控制
    disableEditLayout.setVisibility(AppSettings.hasProAccess() ? View.GONE : View.VISIBLE);
    disableRemindLayout.setVisibility(AppSettings.hasProAccess() ? View.GONE : View.VISIBLE);
    disableNoteLayout.setVisibility(AppSettings.hasProAccess() ? View.GONE : View.VISIBLE);
  }

  @Override
  public void onStop() {
    super.onStop();
    WidgetUpdater.update(this);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
    // On input, the new title is saved to the repository at once and the adapter row is replaced.
    // Cancel changes nothing.
    final Todo item = subTodoAdapter.getItem(position);
    DialogUtils.showInputDialog(this, item.getTitle(), new DialogUtils.InputCallback() {
      @Override
      public void onInput(String text) {
        item.setTitle(text);
        TodoRepository.getInstance().updateTodo(item.markModified());
        subTodoAdapter.setItem(position, item);
      }

      @Override
      public void onCancel() {

      }
    });
  }

  private void loadTodo() {

    String todoUUID = getIntent().getStringExtra("init_pomo_uuid");
    todo = TodoRepository.getInstance().getTodo(todoUUID);

    if (todo == null) {
      isNewTodo = true;
      todo = new Todo(UUID.randomUUID().toString());
      todo.setTitle(getIntent().getStringExtra("init_pomo_description"));
    } else {
      isNewTodo = false;
      todo.prepareForEdit();
      if (getIntent().getStringExtra("init_pomo_description") != null) {
        todo.setTitle(getIntent().getStringExtra("init_pomo_description"));
      }
    }

    CategoryManager manager = CategoryManager.getInstance();
    ArrayList<String> candidates = new ArrayList<>();
    for (Tag tag : manager.getTags()) {
      candidates.add(tag.getName());
    }

    applyAutoComplete(candidates);
    // The copy is taken after the title change above, so a title passed in the intent alone does
    // not make handleExit ask about saving.
    originalTodo = new Todo(todo);
  }

  private void applyAutoComplete(ArrayList<String> autoCompleteArray) {
    // Each field gets its own array built from the same list.
    newSubTodoEt.setAutoCompleteList(autoCompleteArray.toArray(new String[autoCompleteArray.size()]));
    todoEt.setAutoCompleteList(autoCompleteArray.toArray(new String[autoCompleteArray.size()]));
  }

  CalendarPickerDialog.OnDateSetListener dateSetListener = new CalendarPickerDialog.OnDateSetListener() {
    @Override
    public void onDateSet(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {

      Calendar calendar = Calendar.getInstance();
      // Calendar.set takes a zero-based month, so monthOfYear is used as zero-based. Seconds are
      // reset to 0.
      calendar.set(year, monthOfYear, dayOfMonth, hourOfDay, minute, 0);

      todo.setDueDate(TimeFormatUtils.formatTime(calendar));
      if (todo.getDueDate() != null) {
        dueDateTv.setText(todo.getDueDateText());
      }
    }
  };

  private void addSubTodo() {
    Todo subTodo = new Todo(newSubTodoEt.getText().toString(), subTodoCirCb.isChecked());
    subTodo.setParentUuid(todo.getUuid());
    subTodoAdapter.addItem(subTodo);
    TodoRepository.getInstance().addTodo(subTodo);
    subTodoDivider.setVisibility(subTodoAdapter.isEmpty() ? View.GONE : View.VISIBLE);
  }

  private void refreshViews() {
    if (todo != null) {
      if (todo.getDueDate() != null && todo.getDueDate().getTimeInMillis() != 0) {
        dueDateTv.setText(todo.getDueDateText());
        // If the box was unchecked, this fires the reminder listener above, which keeps the set due
        // date.
        remindCheckBox.setChecked(true);
        remindDetailLayout.setVisibility(View.VISIBLE);
      } else {
        dueDateTv.setText("-");
        // If the box was checked, this fires the reminder listener, which also resets the repeat
        // type to 0.
        remindCheckBox.setChecked(false);
        remindDetailLayout.setVisibility(View.GONE);
      }

      pinCheckBox.setChecked(todo.isPinned());
      expectedNumTv.setText(String.valueOf(todo.getExpectedPomoCount()));
      todoEt.setText(todo.getTitle());
      // Puts the cursor after the last character of the loaded title.
      todoEt.setSelection(todoEt.getText().length());
      noteEt.setText(todo.getNote());
      subTodoAdapter.setItems(todo.getSubTodos());
      subTodoDivider.setVisibility(subTodoAdapter.isEmpty() ? View.GONE : View.VISIBLE);

      repeatTv.setText(todo.getRepeatText(EditTodoActivity.this));

      todoCheckBox.setChecked(todo.isCompleted());
    }
    //专业版控制
    disableEditLayout.setOnClickListener(disableClickListener);
    disableRemindLayout.setOnClickListener(remindClickListener);
    disableNoteLayout.setOnClickListener(clearTodoClickListener);
  }

  @Override
  public void onDialogNumberSet(int referenceId, BigInteger number, double decimal, boolean isNegative, BigDecimal fullNumber) {

    // intValue is exact here because the picker's maximum of 1000000 fits in an int.
    todo.setExpectedPomoCount(number.intValue());
    expectedNumTv.setText(String.valueOf(todo.getExpectedPomoCount()));
  }

  private Todo collectTodo() {
    todo.setTitle(todoEt.getText().toString());
    todo.setNote(noteEt.getText().toString());
    todo.setPinned(pinCheckBox.isChecked());
    todo.setCompleted(todoCheckBox.isChecked());

    ArrayList<String> subTodoIds = new ArrayList<>();
    // The ids follow the adapter's current order, so the order set by drag and drop is stored.
    for (Todo subTodo : subTodoAdapter.getItems()) {
      subTodoIds.add(subTodo.getUuid());
    }
    todo.setSubTodoIds(subTodoIds);

    todo.markModified();

    return todo;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    int id = item.getItemId();
    if (id == R.id.submit) {
      saveTodo();
      return true;
    }

    if (id == android.R.id.home) {
      handleExit();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  private void saveTodo() {

    // An empty title shows a toast and keeps the screen open, with nothing saved.
    if (TextUtils.isEmpty(todoEt.getText())) {
      Toast.makeText(EditTodoActivity.this.getBaseContext(),
        ResourceFormatter.getString(R.string.android_todo_content_of_todo),
        Toast.LENGTH_LONG).show();
    } else {
      if (!TextUtils.isEmpty(newSubTodoEt.getText())) {
        addSubTodo();
      }

      if (originalTodo.hasReminder()) {
        AlarmHelper.cancelAlarm(EditTodoActivity.this, originalTodo);
      }
      AlarmHelper.setAlarm(EditTodoActivity.this, todo);

      TodoRepository repository = TodoRepository.getInstance();
      Todo toSave = collectTodo();
      if (isNewTodo) {
        repository.addTodo(toSave);
      } else {
        repository.updateTodo(toSave);
      }
      // The completed uuid set in GlobalContext is kept in step with the checkbox.
      if (todoCheckBox.isChecked()) {
        GlobalContext.addCompletedUuid(toSave.getUuid());
      } else {
        GlobalContext.removeCompletedUuid(toSave.getUuid());
      }

      finish();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    // The back key leads to handleExit. super.onKeyDown is not called for any key.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      handleExit();
      return false;
    }

    return false;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.edit_todo_activity_menu, menu);
    return true;
  }

  private void handleExit() {
    Todo current = collectTodo();

    if (current.isSameAs(originalTodo) && newSubTodoEt.getText().toString().equals("")) {
      finish();
    } else {
      new MaterialDialog.Builder(EditTodoActivity.this)
        .content(R.string.android_todo_do_you_want_to_save_changes)
        .positiveText(R.string.core_common_save)
        .onPositive((dialog, which) -> saveTodo())
        .negativeText(R.string.core_common_discard)
        .onNegative((dialog, which) -> finish())
        .neutralText(R.string.cancel)
        .show();
    }
  }

  private void showRepeatDialog() {
    new MaterialDialog.Builder(EditTodoActivity.this)
      .title(getString(R.string.core_todo_repeat))
      .items(Todo.getRepeatOptions(this))
      .itemsCallbackSingleChoice(todo.getRepeatType(), (dialog, itemView, which, text) -> {
        todo.setRepeatType(which);
        repeatTv.setText(todo.getRepeatText(EditTodoActivity.this));
        return true;
      })
      .positiveText(android.R.string.ok)
      .show();
  }

  /**
   * Without pro access and with the reminder on, confirming unchecks the box, which through its
   * listener clears the due date and repeat type.
   */
  private View.OnClickListener remindClickListener = view -> {
    if (!AppSettings.hasProAccess()) {
      if (remindCheckBox.isChecked()) {
        DialogUtils.showConfirm(EditTodoActivity.this, (dialog, which) -> remindCheckBox.setChecked(false));
      } else {
        //其他控制不触发事件
        DialogUtils.showConfirm(EditTodoActivity.this, false);
      }
    }
  };

  /**
   * Without pro access and with a note present, confirming clears the note text.
   */
  private View.OnClickListener clearTodoClickListener = view -> {
    if (!AppSettings.hasProAccess()) {
      if (!TextUtils.isEmpty(noteEt.getText().toString())) {
        DialogUtils.showConfirm(EditTodoActivity.this, (dialog, which) -> noteEt.setText(""));
      } else {
        //其他控制不触发事件
        DialogUtils.showConfirm(EditTodoActivity.this, false);
      }
    }
  };

  /**
   * Only shows the prompt; nothing else changes.
   */
  private View.OnClickListener disableClickListener = view -> {
    //其他控制不触发事件
    if (!AppSettings.hasProAccess()) {
      DialogUtils.showConfirm(EditTodoActivity.this, false);
    }
  };
}
