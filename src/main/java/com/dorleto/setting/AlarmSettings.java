/*
 * Reads and writes the alarm preferences in the default SharedPreferences of the application
 * context, opening them on every call, so nothing is cached here.
 */
package com.dorleto.setting;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.dorleto.utils.GlobalContext;

/**
 * The sound played when a pomo or a break ends.
 */
public class AlarmSettings {

    private static final String KEY_ALARM = "pref_alarm";
    private static final String KEY_ALARM_SOUND = "pref_alarm_sound";
    private static final String KEY_ALARM_STREAM = "pref_alarm_stream";

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(GlobalContext.getInstance());
    }

    public static boolean isAlarmEnabled() {
        // Alarms are on until the user turns them off.
        return prefs().getBoolean(KEY_ALARM, true);
    }

    /** The picked sound; the system notification sound until one is picked, "" for silence. */
    public static Uri getAlarmUri() {
        // A stored string always wins, so the system notification URI applies only until
        // setAlarmSound first runs; the string is parsed again on every call.
        return Uri.parse(prefs().getString(KEY_ALARM_SOUND, Settings.System.DEFAULT_NOTIFICATION_URI.toString()));
    }

    public static void setAlarmSound(String uri) {
        prefs().edit().putString(KEY_ALARM_SOUND, uri).apply();
    }

    /** An AudioManager stream type (STREAM_ALARM by default). */
    public static int getAudioStream() {
        // The stream type is kept as a string, the form a list preference stores; a non-numeric
        // value throws NumberFormatException.
        return Integer.parseInt(prefs().getString(KEY_ALARM_STREAM, String.valueOf(AudioManager.STREAM_ALARM)));
    }
}
