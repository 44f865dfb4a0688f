package com.dorleto.service;

import android.app.IntentService;
import android.content.Intent;

import com.dorleto.utils.TempLogWear;

/**
 * Stores a todo shared to the watch, from the "new_todo_desc" extra.
 */
public class NewTodoService extends IntentService {

    public NewTodoService() {
        super("NewTodoService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String description = intent.getStringExtra("new_todo_desc");
        // Until the data layer is in the build the todo is only logged.
        TempLogWear.show(description);
    }
}
