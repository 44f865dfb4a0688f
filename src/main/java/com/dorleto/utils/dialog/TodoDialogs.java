package com.dorleto.utils.dialog;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.dorleto.R;
import com.dorleto.pomo.Pomo;
import com.dorleto.todo.Todo;

/**
 * Notices shown after a todo or pomo was taken out of a list, with an undo action that hands the
 * item back to the caller.
 */
public class TodoDialogs {

    private TodoDialogs() {
    }

    public static Snackbar confirmDelete(Activity activity, Todo todo, View.OnClickListener onUndo) {
        return showUndo(activity, activity.getString(R.string.utils_deleted, todo.getTitle()), onUndo);
    }

    public static Snackbar showUndo(Activity activity, Pomo pomo, View.OnClickListener onUndo) {
        return showUndo(activity, activity.getString(R.string.utils_deleted, pomo.getDescription()),
                onUndo);
    }

    private static Snackbar showUndo(Activity activity, String text, View.OnClickListener onUndo) {
        // Anchored on the activity's content view so it works on any screen, and returned so the
        // caller can dismiss it early.
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), text,
                Snackbar.LENGTH_LONG).setAction(R.string.utils_undo, onUndo);
        snackbar.show();
        return snackbar;
    }
}
