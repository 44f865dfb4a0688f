/*
 * Keeps which tips have been shown as booleans in the default SharedPreferences, and builds
 * TourGuide overlays and tooltips that point at views. The helpers stack on each other: text turns
 * a resource id into a string, createTip builds the tooltip, createTourGuide puts overlay, pointer
 * and tip together, and showTip plays the guide on a target view. showTutorial wraps the same
 * parts in a TutorialPrompt with a round hole in the overlay.
 */
package com.dorleto.setting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.dorleto.utils.GlobalContext;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Pointer;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;
import prompt.tutorial.TutorialPrompt;

/**
 * The tips and tutorial overlays, and which of them the user has seen. A title or description
 * resource of -1 means none.
 */
public class TipPreferences {

    private static final String KEY_SUBMIT_TODO_TIP_SHOWN = "pref_tip_has_show_submit_todo_tip";
    /**
     * Starts true, so the submit tip shows until setShowSubmitTip(false) is stored.
     */
    private static final String KEY_SHOW_SUBMIT_TIP = "pref_tip_show_submit_tooltip";

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(GlobalContext.getInstance());
    }

    /** Records that the tip stored under the key has been shown. */
    public static void markShown(String key) {
        // Works with any key, not only the two above; a key never marked reads as false through
        // getBoolean defaults.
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
        // -1 becomes null, so the tooltip gets no title or no description instead of a resource
        // lookup.
        return resId == -1 ? null : GlobalContext.getStr(resId);
    }

    public static ToolTip createTip(int titleRes, int descriptionRes, View.OnClickListener listener) {
        // Both texts may be null here; the same listener is set on the tooltip that
        // createTourGuide also puts on the overlay.
        return new ToolTip().setTitle(text(titleRes)).setDescription(text(descriptionRes)).setOnClickListener(listener);
    }

    public static ToolTip createToolTip(String title, String description, String button, ToolTip.OnButtonClickListener listener) {
        return new ToolTip().setTitle(title).setDescription(description).setButton(button, listener);
    }

    public static Overlay createOverlay() {
        return new Overlay();
    }

    public static Overlay createCircleShape(int radius) {
        return new Overlay().setHoleRadius(radius);
    }

    /**
     * A click guide with the overlay, a pointer when asked, and a tip when a title or description
     * is given; clicks on the overlay go to the listener.
     */
    public static TourGuide createTourGuide(Activity activity, int titleRes, int descriptionRes, boolean pointer,
            Overlay overlay, View.OnClickListener listener) {
        // With pointer false a null pointer is passed. The given overlay is changed in place: its
        // click listener is replaced with this listener.
        TourGuide guide = TourGuide.init(activity).with(TourGuide.Technique.Click).setPointer(pointer ? new Pointer() : null)
                .setOverlay(overlay.setOnClickListener(listener));
        // With both ids -1 no tooltip is added, and the guide has only the overlay and, if asked,
        // the pointer.
        if (titleRes != -1 || descriptionRes != -1) {
            guide.setToolTip(createTip(titleRes, descriptionRes, listener));
        }
        return guide;
    }

    public static TourGuide showTip(Activity activity, int titleRes, int descriptionRes, View target, boolean pointer,
            View.OnClickListener listener) {
        return createTourGuide(activity, titleRes, descriptionRes, pointer, createOverlay(), listener).playOn(target);
    }

    /** A tip beside the target that goes away when tapped. */
    public static TourGuide showTip(Activity activity, View target, int descriptionRes) {
        TourGuide guide = TourGuide.init(activity);
        // The lambda captures this same guide, so a tap on the overlay or on the tooltip cleans up
        // the guide it belongs to.
        View.OnClickListener dismiss = v -> guide.cleanUp();
        return guide.setOverlay(createOverlay().setOnClickListener(dismiss))
                .setToolTip(createTip(-1, descriptionRes, dismiss)).playOn(target);
    }

    public static TutorialPrompt showTutorial(Activity activity, int titleRes, int descriptionRes, View target,
            float radius, TutorialPrompt.OnPromptClickListener listener) {
        // The radius is cut to an int, so 24.7f becomes a 24-pixel hole. The tooltip gets no click
        // listener; clicks reach the prompt's listener.
        return new TutorialPrompt(TourGuide.init(activity), createTip(titleRes, descriptionRes, null),
                createCircleShape((int) radius), listener).show(target);
    }

    /** The row shown for the list position, or null when it is not on screen. */
    public static View getListItemTarget(int position, ListView listView) {
        // Turns an adapter position into a child index: position 12 with first visible 10 gives
        // child 2. A row scrolled off screen gives an index out of range, and getChildAt returns
        // null.
        return listView.getChildAt(position - listView.getFirstVisiblePosition());
    }
}
