package com.dorleto.sync.object;

import com.dorleto.pomo.Pomo;
import com.dorleto.todo.Todo;

import java.util.HashMap;

public class SyncObject {

    private HashMap<String, Pomo> pomos;
    private HashMap<String, Todo> sub_todos;
    private HashMap<String, Todo> todos;
    /**
     * Stays null unless it is set; SyncRequest passes null here when the local order is not newer
     * than the last sync.
     */
    private TodoOrder todo_order;

    private HashMap<String, PreferenceObject> preferences;

    public SyncObject(HashMap<String, Pomo> pomos, HashMap<String, Todo> sub_todos,
            HashMap<String, Todo> todos) {
        this.pomos = pomos;
        this.sub_todos = sub_todos;
        this.todos = todos;
    }

    public void setPreferences(HashMap<String, PreferenceObject> preferences) {
        this.preferences = preferences;
    }

    public HashMap<String, PreferenceObject> getPreferences() {
        return preferences;
    }

    public HashMap<String, Pomo> getPomos() {
        return pomos;
    }

    public HashMap<String, Todo> getSubTodos() {
        return sub_todos;
    }

    public HashMap<String, Todo> getTodos() {
        return todos;
    }

    public TodoOrder getTodoOrder() {
        return todo_order;
    }

    public void setTodo_order(TodoOrder todo_order) {
        this.todo_order = todo_order;
    }
}
