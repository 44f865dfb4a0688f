package com.dorleto.ui.activities.dialog;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dorleto.R;
import com.dorleto.data.TodoRepository;
import com.dorleto.todo.Todo;

/**
 * A small dialog that adds a todo (from a long press on the todo tab): done stores it and closes.
 */
public class NewTodoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.todos_new_todo_title);
        final EditText input = new EditText(this);
        // The id lets the field save and restore its typed text when the activity is recreated.
        input.setId(R.id.todos_new_todo_input);
        input.setSingleLine(true);
        input.setHint(R.string.todos_new_todo_hint);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Every editor action lands here, and returning true consumes it.
        input.setOnEditorActionListener((v, actionId, event) -> {
            String text = input.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                TodoRepository.getInstance().addTodo(new Todo(text, false));
            }
            finish();
            return true;
        });
        setContentView(input);
    }
}
