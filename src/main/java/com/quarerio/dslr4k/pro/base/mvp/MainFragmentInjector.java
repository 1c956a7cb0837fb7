package com.quarerio.dslr4k.pro.base.mvp;

import com.quarerio.dslr4k.pro.mvp.ActivityHelper;
import com.quarerio.dslr4k.pro.mvp.BaseFragment;

/**
 * Gives an activity the main fragment the graph built for it.
 */
public final class MainFragmentInjector {
    public static void injectMainFragment(ActivityHelper activity, BaseFragment fragment) {
        activity.attachFragment(fragment);
    }
}
