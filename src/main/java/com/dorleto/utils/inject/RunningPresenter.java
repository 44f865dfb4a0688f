/*
 * Links the running screen to the global timer: start makes this presenter GlobalContext's current
 * screen and stop removes it again. Its actions change the stored run through PomoActions and then
 * call the listener to redraw or to start the next pomo. The Context and Listener come through the
 * @Inject constructor from RunningInjector.
 */
package com.dorleto.utils.inject;

import android.content.Context;

import com.dorleto.setting.AppSettings;
import com.dorleto.utils.GlobalContext;
import com.dorleto.utils.PomoActions;

import javax.inject.Inject;

/**
 * The running screen's session while it is shown: it is the current screen (refreshed when the
 * run changes elsewhere) and the pomo controller (the notification's buttons act on the screen).
 */
public class RunningPresenter implements GlobalContext.Screen {

    public interface Listener {
        void refreshUi();

        void startNextPomo();
    }

    private final Context context;
    private final Listener listener;

    @Inject
    public RunningPresenter(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void start() {
        GlobalContext.setCurrentScreen(this);
    }

    public void stop() {
        // Cleared only if it is still current, so a screen registered since then isn't removed.
        if (GlobalContext.getCurrentScreen() == this) GlobalContext.setCurrentScreen(null);
    }

    @Override
    public void refresh() {
        listener.refreshUi();
    }

    /** A break still going ends first. */
    @Override
    public void startNewPomo() {
        if (AppSettings.isResting()) PomoActions.stop(context);
        listener.startNextPomo();
    }

    @Override
    public void stopPomo() {
        PomoActions.stop(context);
        listener.refreshUi();
    }
}
