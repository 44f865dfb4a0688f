/*
 * Binds RunningPresenter.Listener to the activity passed in, so the presenter injected into
 * RunningActivity calls back into that same activity.
 */
package com.dorleto.utils.inject;

import com.dorleto.ui.activities.RunningActivity;

import dagger.Module;
import dagger.Provides;

/** The running screen, as its session's listener. */
@Module
public class RunningModule {

    private final RunningActivity activity;

    public RunningModule(RunningActivity activity) {
        this.activity = activity;
    }

    @Provides
    public RunningPresenter.Listener provideListener() {
        return activity;
    }
}
