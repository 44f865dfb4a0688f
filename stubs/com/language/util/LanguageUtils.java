package com.language.util;

import android.content.Context;

/**
 * Stand-in for an outside app-language helper: the language the user chose for the app, kept in
 * the helper's own preferences as an index (0: the system's language, 1: English, 2: Simplified
 * Chinese).
 */
public final class LanguageUtils {

    private static final String PREFS = "app_language";
    private static final String KEY_INDEX = "language_index";

    private LanguageUtils() {
    }

    /** Whether the app follows the system's language (no language chosen). */
    public static boolean followsSystemLanguage(Context context) {
        return getLanguageIndex(context) == 0;
    }

    /** The index of the chosen language. */
    public static int getLanguageIndex(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_INDEX, 0);
    }
}
