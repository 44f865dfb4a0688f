package com.errorreport.handler;

import timber.log.Timber;

/** Stands in for an outside error-report handler (not available here): it logs the error. */
public class ErrorHandler {

    private ErrorHandler() {
    }

    public static void handle(Throwable e) {
        Timber.e(e, "Handled error");
    }
}
