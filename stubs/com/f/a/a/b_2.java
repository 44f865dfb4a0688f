package com.f.a.a;

import android.content.Context;

/**
 * Stand-in for an outside app-language helper (obfuscated as com.f.a.a.b_2): the language the
 * user chose for the app, kept in the helper's own preferences as an index (0: the system's
 * language, 1: English, 2: Simplified Chinese).
 */
public final class b_2 {

    private static final String PREFS = "app_language";
    private static final String KEY_INDEX = "language_index";

    private b_2() {
    }

    /** Whether the app follows the system's language (no language chosen). */
    public static boolean b(Context context) {
        return d(context) == 0;
    }

    /** The index of the chosen language. */
    public static int d(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_INDEX, 0);
    }
}
