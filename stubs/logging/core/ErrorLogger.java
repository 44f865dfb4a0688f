package logging.core;

import timber.log.Timber;

/** Stands in for an outside error-logging library (not available here): it writes to the log. */
public class ErrorLogger {

    private ErrorLogger() {
    }

    public static void log(String message) {
        Timber.e(message);
    }

    public static void log(Throwable e) {
        Timber.e(e);
    }
}
