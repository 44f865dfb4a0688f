package com.dorleto.service;

import android.app.IntentService;
import android.content.Intent;

import com.dorleto.data.TodoRepository;
import com.dorleto.todo.Todo;

/**
 * Stores a todo shared to the watch, from the "new_todo_desc" extra.
 */
public class NewTodoService extends IntentService {

    public NewTodoService() {
        super("NewTodoService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        TodoRepository.getInstance().addTodo(new Todo(intent.getStringExtra("new_todo_desc"), false));
    }
}
