package com.dorleto.setting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.dorleto.utils.GlobalContext;

import l.a.c_2;
import l.a.d_2;
import l.a.e_2;
import l.a.f_2;
import prompt.tutorial.TutorialPrompt;

/**
 * The tips and tutorial overlays, and which of them the user has seen. A title or description
 * resource of -1 means none.
 */
public class TipPreferences {

    private static final String KEY_SUBMIT_TODO_TIP_SHOWN = "pref_tip_has_show_submit_todo_tip";
    private static final String KEY_SHOW_SUBMIT_TIP = "pref_tip_show_submit_tooltip";

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(GlobalContext.getInstance());
    }

    /** Records that the tip stored under the key has been shown. */
    public static void markShown(String key) {
        prefs().edit().putBoolean(key, true).apply();
    }

    /** Whether the tip on the submit screen's todo list has been shown. */
    public static boolean isTipShown() {
        return prefs().getBoolean(KEY_SUBMIT_TODO_TIP_SHOWN, false);
    }

    public static void setTipShown(boolean shown) {
        prefs().edit().putBoolean(KEY_SUBMIT_TODO_TIP_SHOWN, shown).apply();
    }

    /** Whether a finished pomo should point at the submit button (once). */
    public static boolean shouldShowSubmitTip() {
        return prefs().getBoolean(KEY_SHOW_SUBMIT_TIP, true);
    }

    public static void setShowSubmitTip(boolean show) {
        prefs().edit().putBoolean(KEY_SHOW_SUBMIT_TIP, show).apply();
    }

    private static String text(int resId) {
        return resId == -1 ? null : GlobalContext.getStr(resId);
    }

    public static e_2 createTip(int titleRes, int descriptionRes, View.OnClickListener listener) {
        return new e_2().setTitle(text(titleRes)).setDescription(text(descriptionRes)).setOnClickListener(listener);
    }

    public static e_2 createToolTip(String title, String description, String button, e_2.a_2 listener) {
        return new e_2().setTitle(title).setDescription(description).setButton(button, listener);
    }

    public static d_2 createOverlay() {
        return new d_2();
    }

    public static d_2 createCircleShape(int radius) {
        return new d_2().setHoleRadius(radius);
    }

    /**
     * A click guide with the overlay, a pointer when asked, and a tip when a title or description
     * is given; clicks on the overlay go to the listener.
     */
    public static f_2 createTourGuide(Activity activity, int titleRes, int descriptionRes, boolean pointer,
            d_2 overlay, View.OnClickListener listener) {
        f_2 guide = f_2.a(activity).a(f_2.b_2.Click).a(pointer ? new c_2() : null)
                .a(overlay.setOnClickListener(listener));
        if (titleRes != -1 || descriptionRes != -1) {
            guide.a(createTip(titleRes, descriptionRes, listener));
        }
        return guide;
    }

    public static f_2 showTip(Activity activity, int titleRes, int descriptionRes, View target, boolean pointer,
            View.OnClickListener listener) {
        return createTourGuide(activity, titleRes, descriptionRes, pointer, createOverlay(), listener).a(target);
    }

    /** A tip beside the target that goes away when tapped. */
    public static f_2 showTip(Activity activity, View target, int descriptionRes) {
        f_2 guide = f_2.a(activity);
        View.OnClickListener dismiss = v -> guide.b();
        return guide.a(createOverlay().setOnClickListener(dismiss))
                .a(createTip(-1, descriptionRes, dismiss)).a(target);
    }

    public static TutorialPrompt showTutorial(Activity activity, int titleRes, int descriptionRes, View target,
            float radius, TutorialPrompt.OnPromptClickListener listener) {
        return new TutorialPrompt(f_2.a(activity), createTip(titleRes, descriptionRes, null),
                createCircleShape((int) radius), listener).show(target);
    }

    /** The row shown for the list position, or null when it is not on screen. */
    public static View getListItemTarget(int position, ListView listView) {
        return listView.getChildAt(position - listView.getFirstVisiblePosition());
    }
}
