/*
 * Dagger component that injects RunningActivity from AppModule and RunningModule. RunningModule
 * has no no-argument constructor, so build fails unless runningModule has been set on the builder.
 */
package com.dorleto.utils.inject;

import com.dorleto.module.AppModule;
import com.dorleto.ui.activities.RunningActivity;

import dagger.Component;

/** Gives the running screen its session (RunningActivity.sessionHelper). */
@Component(modules = {AppModule.class, RunningModule.class})
public interface RunningInjector {

    void inject(RunningActivity activity);

    @Component.Builder
    interface Builder {
        Builder appModule(AppModule module);

        Builder runningModule(RunningModule module);

        RunningInjector build();
    }

    /** Dagger's generated component. */
    static Builder builder() {
        return DaggerRunningInjector.builder();
    }
}
