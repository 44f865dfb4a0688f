package com.dorleto.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.dorleto.R;
import com.dorleto.data.TodoRepository;
import com.dorleto.todo.Todo;

/**
 * The new-todo input of the todo tab: a row laid over the whole screen at the height of the
 * tapped new-todo row. Done stores the typed todo; a tap beside the row cancels.
 */
public class FakeListView extends FrameLayout {

    public interface OnFakeListFinishListener {
        /**
         * @param todo the stored todo, or null when cancelled
         */
        void onFinish(FakeListView view, Todo todo, String text);
    }

    private final EditText input;
    private OnFakeListFinishListener listener;

    public FakeListView(Context context) {
        super(context);
        setBackgroundResource(R.color.todos_dim);
        // Stays hidden until show is called.
        setVisibility(GONE);
        input = new EditText(context);
        input.setId(R.id.todos_fake_input);
        input.setSingleLine(true);
        input.setHint(R.string.todos_new_todo_hint);
        input.setBackgroundResource(R.color.todos_row_background);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setOnEditorActionListener((v, actionId, event) -> {
            // Any editor action saves, since actionId is not checked.
            finish(true);
            return true;
        });
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // A tap on the dimmed area cancels without storing anything.
        setOnClickListener(v -> finish(false));
    }

    public void setOnFakeListFinishListener(OnFakeListFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the input at screen height top, holding prefill (the current tag, or null).
     */
    public void show(Todo anchor, int top, String prefill) {
        // Converts the screen y to this view's coordinates. A top of 600 with the overlay at
        // screen y 80 gives a margin of 520; a top above the overlay clamps to 0.
        int[] location = new int[2];
        getLocationOnScreen(location);
        ((LayoutParams) input.getLayoutParams()).topMargin = Math.max(0, top - location[1]);
        input.setText(prefill == null ? "" : prefill);
        // Puts the cursor after the prefilled text, so typing appends to it.
        input.setSelection(input.getText().length());
        setVisibility(VISIBLE);
        input.requestFocus();
        ((InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE))
                .showSoftInput(input, 0);
    }

    private void finish(boolean save) {
        String text = input.getText().toString().trim();
        Todo todo = null;
        if (save && !TextUtils.isEmpty(text)) {
            todo = new Todo(text, false);
            TodoRepository.getInstance().addTodo(todo);
        }
        ((InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(input.getWindowToken(), 0);
        // The overlay is hidden before the listener runs, so the listener may call show again.
        setVisibility(GONE);
        if (listener != null) {
            listener.onFinish(this, todo, text);
        }
    }
}
