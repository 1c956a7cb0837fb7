package com.quarerio.dslr4k.pro;

import dagger.android.DispatchingAndroidInjector;

import android.app.Activity;

/**
 * Sets the members of {@link MomentApplication} that come from the dependency graph.
 */
public final class MomentApplicationInjector {
    /**
     * Assigns the injector that MomentApplication.activityInjector() later returns; nothing here checks for null.
     */
    public static void setActivityInjector(MomentApplication receiver,
                                           DispatchingAndroidInjector<Activity> injector) {
        receiver.activityInjector = injector;
    }
}
