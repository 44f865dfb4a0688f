package com.e.a;

import android.util.Log;

/**
 * Stand-in for an outside crash reporter (obfuscated as com.e.a.a_2): there is no reporting
 * service here, so a reported throwable goes to the log.
 */
public final class a_2 {

    private a_2() {
    }

    public static void a(Throwable throwable) {
        Log.w("ErrorReport", throwable);
    }
}
