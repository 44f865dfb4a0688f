package com.errorreport.handler;

import android.util.Log;

/**
 * Stands in for an outside error-report handler (not available here): there is no reporting
 * service here, so a handled error goes to the log.
 */
public class ErrorHandler {

    private ErrorHandler() {
    }

    public static void handle(Throwable e) {
        Log.w("ErrorReport", e);
    }
}
