package com.quarerio.dslr4k.pro.base.mvp;

import android.support.v4.app.Fragment;

import com.quarerio.dslr4k.pro.mvp.ActivityHelper;

import dagger.android.DispatchingAndroidInjector;

/**
 * Gives an activity the injector its fragments are injected with.
 */
public final class ActivityFragmentInjector {
    public static void injectFragments(ActivityHelper activity, DispatchingAndroidInjector<Fragment> injector) {
        activity.fragmentInjector = injector;
    }
}
