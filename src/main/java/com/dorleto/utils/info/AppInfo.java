/*
 * Keeps a plain-text log file in the app's files folder: log appends timestamped lines, readLog
 * returns the whole file as a string, and isLogEmpty checks its size. log and readLog are
 * synchronized on the class, so within the process a read never sees half of a write. Failures are
 * logged with Timber and swallowed: log drops the line and readLog returns an empty string.
 */
package com.dorleto.utils.info;

import com.dorleto.utils.GlobalContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

/**
 * The app's own event log, a text file in the app's files folder: the services append to it and
 * the feedback screen shows and sends it.
 */
public class AppInfo {

    private static final String LOG_FILE = "app_log.txt";

    private AppInfo() {
    }

    public static File getLogFile() {
        return new File(GlobalContext.getInstance().getFilesDir(), LOG_FILE);
    }

    /** Appends one line, prefixed with the time. */
    public static synchronized void log(String message) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        // true opens the file in append mode, creating it if it is missing.
        try (FileWriter writer = new FileWriter(getLogFile(), true)) {
            writer.write(time + " " + message + "\n");
        } catch (IOException e) {
            Timber.w(e, "Could not write the app log");
        }
    }

    public static boolean isLogEmpty() {
        // A missing file has length 0, so it counts as empty.
        return getLogFile().length() == 0;
    }

    /** The whole log, or "" when there is none. */
    public static synchronized String readLog() {
        File file = getLogFile();
        if (!file.exists()) return "";
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            // The file is read in 8 KB chunks and decoded as UTF-8 only once it has been fully
            // read.
            return out.toString("UTF-8");
        } catch (IOException e) {
            Timber.w(e, "Could not read the app log");
            return "";
        }
    }
}
