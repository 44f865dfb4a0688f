/*
 * Each method writes one info-level line through Timber with the given method or channel filled
 * in; no state is kept and nothing else is called.
 */
package com.dorleto.utils;

import timber.log.Timber;

/** Usage events. No analytics service is used here: each event is written to the log. */
public class AnalyticsHelper {

    /**
     * Private, so the static-only class is never instantiated.
     */
    private AnalyticsHelper() {
    }

    public static void logLogin(String method) {
        Timber.i("Analytics: login (%s)", method);
    }

    public static void logSignUp(String method) {
        Timber.i("Analytics: sign up (%s)", method);
    }

    public static void logInviteShare(String channel) {
        Timber.i("Analytics: invite shared (%s)", channel);
    }

    public static void recordSubmit() {
        Timber.i("Analytics: pomo submitted");
    }
}
