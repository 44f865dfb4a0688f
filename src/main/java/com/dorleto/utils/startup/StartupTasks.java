/*
 * Plants one Timber DebugTree per process. Because run is synchronized, the tree-count check and
 * the plant happen together, so two threads can't plant two trees.
 */
package com.dorleto.utils.startup;

import timber.log.Timber;

/** Work done once per process before the first screen needs it. */
public class StartupTasks {

    private StartupTasks() {
    }

    /** Sends the app's Timber logging to logcat; later calls do nothing. */
    public static synchronized void run() {
        if (Timber.treeCount() == 0) Timber.plant(new Timber.DebugTree());
    }
}
