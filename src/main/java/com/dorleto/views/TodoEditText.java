package com.dorleto.views;

import android.content.Context;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import com.dorleto.R;
import com.dorleto.todo.Todo;
import com.dorleto.model.list.TodoDetail;
import com.dorleto.utils.GlobalContext;
import com.dorleto.views.span.TodoSpan;

import java.util.ArrayList;
import java.util.Iterator;

public class TodoEditText extends AppCompatEditText implements TextWatcher {
  private boolean suppressWatcher = false;
  private OnTodoUnselectedListener unselectedListener;
  private OnDescEmptyListener emptyDescListener;
  private AutoCompleteEditText.OnDisableOtherListener disableOtherListener;
  /**
   * Spans in insertion order; getStrForSubmit walks them in this order, not in text order.
   */
  private ArrayList<TodoSpan> spans = new ArrayList<>();

  public TodoEditText(Context context) {
    this(context, null);
  }

  public TodoEditText(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.editTextStyle);
  }

  public TodoEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setMovementMethod(LinkMovementMethod.getInstance());
    setInputType(InputType.TYPE_CLASS_TEXT
        | InputType.TYPE_TEXT_FLAG_MULTI_LINE
        | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    // The watcher is attached only after the first layout pass, and the layout listener removes
    // itself, so text changes made before then never reach afterTextChanged.
    getViewTreeObserver()
        .addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
              @Override
              public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                addTextChangedListener(TodoEditText.this);
              }
            }
        );
  }

  @Override
  public Parcelable onSaveInstanceState() {
    // The span list is parked in GlobalContext rather than in the returned state, and it is read
    // back after super restores the text.
    GlobalContext.setTodoSpans(spans);
    return super.onSaveInstanceState();
  }

  @Override
  public void onRestoreInstanceState(Parcelable state) {
    super.onRestoreInstanceState(state);
    spans = GlobalContext.getTodoSpans();
  }

  public String getStrForSubmit() {
    // Works on a copy so the view's own text and spans stay untouched. For each span, a ' + ' goes
    // before its title when an earlier span ended somewhere other than where this one starts, and
    // after it when non-blank text follows. A single span followed by 'call' becomes 'Title +
    // call'.
    Editable str = Editable.Factory.getInstance().newEditable(getText());
    int preSpanEnd = -1;
    for (TodoSpan span : spans) {
      int currentSpanStart = str.getSpanStart(span);
      int currentSpanEnd = str.getSpanEnd(span);

      boolean needSpaceBefore =
          preSpanEnd != -1 && preSpanEnd != currentSpanStart;
      boolean needSpaceAfter =
          (currentSpanEnd < str.length() && !isBlank(str.subSequence(currentSpanEnd, str.length())));

      // A span that is no longer in the text reports -1 and is left out, though its end still
      // updates preSpanEnd below.
      if (currentSpanStart != -1 && currentSpanEnd != -1) {
        str.replace(
            currentSpanStart,
            currentSpanEnd,
            (needSpaceBefore ? " + " : "") + span.getTodo().getTitle() + (needSpaceAfter ? " + " : "")
        );
      }
      preSpanEnd = str.getSpanEnd(span);
    }
    return str.toString();
  }

  /**
   * True for null or empty input, for input made only of spaces, and for input that trims to
   * nothing, such as tabs and newlines.
   */
  private boolean isBlank(CharSequence charSequence) {
    String str;
    if (TextUtils.isEmpty(charSequence)) {
      return true;
    }
    str = charSequence.toString().replace(" ", "");
    if (str.isEmpty()) {
      return true;
    }

    str = charSequence.toString().trim();
    if (str.isEmpty()) {
      return true;
    }

    return false;
  }

  public void setOnPomoDescEmptyListener(OnDescEmptyListener listener) {
    emptyDescListener = listener;
  }

  public void setOnTodoUnselectedListener(OnTodoUnselectedListener listener) {
    unselectedListener = listener;
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  public void setOnClickDisableOtherListener(AutoCompleteEditText.OnDisableOtherListener listener) {
    this.disableOtherListener = listener;
  }

  public void fireDisableOther() {
    if (disableOtherListener != null) {
      disableOtherListener.onDisableOther();
    }
  }

  public void insertTodo(Todo todo, TodoDetail detail) {
    insertSpan(TodoSpan.create(todo, getContext(), getResources(), getWidth()), detail, false);
  }

  public void removeTodo(Todo todo) {
    if (getText() == null) {
      return;
    }
    suppressWatcher = true;
    Iterator<TodoSpan> iterator = spans.iterator();
    while (iterator.hasNext()) {
      TodoSpan span = iterator.next();
      if (span.getTodo().getUuid().equals(todo.getUuid())) {
        getText().replace(getText().getSpanStart(span), getText().getSpanEnd(span), "");
        iterator.remove();
      }
    }
    suppressWatcher = false;
  }

  @Override
  public void afterTextChanged(Editable s) {
    // fire emptyDesc event
    if (emptyDescListener != null) {
      emptyDescListener.onDescEmptyChanged(isBlank(s));
    }

    // The empty check above runs on every change, suppressed or not; only the span bookkeeping
    // below is skipped during programmatic edits.
    if (suppressWatcher) {
      return;
    }

    if (spans == null) {
      return;
    }

    Iterator<TodoSpan> iterator = spans.iterator();
    while (iterator.hasNext()) {
      TodoSpan span = iterator.next();
      if (s.getSpanStart(span) == -1) {
        iterator.remove();
        if (unselectedListener != null) {
          unselectedListener.onTodoUnselected(span.getTodo(), span.getDetail());
        }
      }
    }
  }

  public void clearTodos() {
    // Once the watcher is attached, clearing the text runs afterTextChanged, which reports every
    // tracked span as unselected unless suppressWatcher is set, as setTodos does; the list is
    // emptied afterwards.
    setText("");
    spans.clear();
  }

  public void setTodos(ArrayList<Todo> todos, ArrayList<TodoDetail> details) {
    suppressWatcher = true;
    clearTodos();
    int i = 0;
    for (Todo todo : todos) {
      TodoSpan span = TodoSpan.create(todo, getContext(), getResources(), getWidth());
      spans.add(span);
      insertSpan(span, details.get(i++), true);
    }

    setMovementMethod(LinkMovementMethod.getInstance());
    suppressWatcher = false;
  }

  /**
   * Inserts the span's source text at the selection start, or at 0 when there is no selection,
   * then covers it with the span and a 22dip size span. Exclusive bounds keep text typed at either
   * edge out of the span. Example: cursor 4 and a 6-character source give a span over 4..10, and
   * the cursor moves to 10. With fake false, the span is also recorded in spans.
   */
  private void insertSpan(TodoSpan span, TodoDetail detail, boolean fake) {
    if (getText() == null) {
      return;
    }

    int cursor = getSelectionStart();
    if (cursor == -1) {
      cursor = 0;
    }

    span.setDetail(detail);
    String source = span.getSource();

    getText().insert(cursor, source);
    int to = cursor + source.length();
    getText().setSpan(span, cursor, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    getText().setSpan(new AbsoluteSizeSpan(22, true), cursor, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    setSelection(to);
    if (!fake) {
      spans.add(span);
    }
  }

  @Override
  public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
    InputConnection connection = super.onCreateInputConnection(outAttrs);
    // Each editor connection is wrapped so that deletes sent through it can be observed.
    return new TodoInputConnection(connection, true);
  }

  public interface OnTodoUnselectedListener {
    void onTodoUnselected(Todo todo, TodoDetail detail);
  }

  public interface OnDescEmptyListener {
    void onDescEmptyChanged(boolean isEmpty);
  }

  private class TodoInputConnection extends InputConnectionWrapper {

    TodoInputConnection(InputConnection target, boolean mutable) {
      super(target, mutable);
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
        switch (event.getKeyCode()) {
          case KeyEvent.KEYCODE_DEL:

            break;

          default:
            break;
        }
      }
      return super.sendKeyEvent(event);
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
      // A delete of exactly one character before the cursor notifies the disable-other listener;
      // every delete is then passed on unchanged.
      if (beforeLength == 1 && afterLength == 0) {
        if (disableOtherListener != null) {
          disableOtherListener.onDisableOther();
        }
      }
      return super.deleteSurroundingText(beforeLength, afterLength);
    }
  }
}
