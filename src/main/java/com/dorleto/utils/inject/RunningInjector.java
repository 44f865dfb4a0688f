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

    /**
     * Dagger's generated component; found by name so this source also compiles where the
     * annotation processor does not run.
     */
    static Builder builder() {
        try {
            return (Builder) Class.forName(RunningInjector.class.getPackage().getName()
                    + ".DaggerRunningInjector").getMethod("builder").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
