/*
 * Holds a snapshot of the pomodoro service settings. Each field is set when the object is
 * constructed, from static settings accessors, so later changes to the settings do not reach an
 * existing instance. The @Parcel annotation lets the generated wrapper carry it between
 * components. That wrapper builds an instance with the no-argument constructor, which reads the
 * settings again, and then overwrites every field from the parcel. The fields are package-private
 * so that the wrapper in the same package can reach them directly.
 */
package com.dorleto.service.helper;

import com.timeformat.util.TimeFormatUtils;
import com.dorleto.service.WakeLockHelper;
import com.dorleto.setting.AppSettings;
import com.dorleto.setting.PomoSettings;
import com.dorleto.setting.GeneralSettings;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class PomoServiceHelper {
    boolean shouldWakeLock = WakeLockHelper.shouldWakeLock(PomoSettings.getWakeLockOption());
    /**
     * Ticking and app blocking are true only when their feature is on and a pomo is running at
     * construction time.
     */
    boolean shouldPlayTick = com.dorleto.setting.TickingSettings.isTickingEnabled() && PomoSettings.isPomoRunning();
    boolean shouldBlockApps = GeneralSettings.isBlockAppsEnabled() && PomoSettings.isPomoRunning();
    boolean isEnableLockScreen = GeneralSettings.isLockScreenEnabled();
    boolean isPomoRunning = PomoSettings.isPomoRunning();
    long finishTimeInMillis = TimeFormatUtils.toMillis(AppSettings.getEndTime());
    int tickingSoundResId = com.dorleto.setting.TickingSettings.getTickingSoundResId();
    /**
     * The list is copied into a new ArrayList, so the getter returns this object's own mutable
     * list rather than the settings source.
     */
    List<String> blockAppList = new ArrayList<>(GeneralSettings.getBlockAppList());
    boolean isShowCountdownNoti = PomoSettings.isShowCountdownNoti();
    boolean isEnableAndroidWear = GeneralSettings.isAndroidWearEnabled();
    boolean isLastMinEnabled = PomoSettings.isLastMinEnabled();

    public boolean isEnableAndroidWear() {
        return isEnableAndroidWear;
    }

    public boolean isShouldWakeLock() {
        return shouldWakeLock;
    }

    public boolean isShouldPlayTick() {
        return shouldPlayTick;
    }

    public boolean isShouldBlockApps() {
        return shouldBlockApps;
    }

    public boolean isEnableLockScreen() {
        return isEnableLockScreen;
    }

    public boolean isPomoRunning() {
        return isPomoRunning;
    }

    public boolean isShowCountdownNoti() {
        return isShowCountdownNoti;
    }

    public long getFinishTimeInMillis() {
        return finishTimeInMillis;
    }

    public int getTickingSoundResId() {
        return tickingSoundResId;
    }

    public List<String> getBlockAppList() {
        return blockAppList;
    }

    public boolean isLastMinEnabled() {
        return isLastMinEnabled;
    }
}
