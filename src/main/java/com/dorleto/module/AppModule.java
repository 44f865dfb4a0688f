/*
 * Dagger module that hands every injection point asking for a Context the single instance passed
 * to its constructor.
 */
package com.dorleto.module;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

/** The application context. */
@Module
public class AppModule {

    private final Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    @Provides
    public Context provideContext() {
        return context;
    }
}
