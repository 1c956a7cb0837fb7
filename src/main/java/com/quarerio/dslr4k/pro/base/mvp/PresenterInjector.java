package com.quarerio.dslr4k.pro.base.mvp;

import com.quarerio.dslr4k.pro.mvp.BaseFragment;
import com.quarerio.dslr4k.pro.mvp.Presenter;

/**
 * Sets the presenter the dependency graph built for a fragment.
 */
public final class PresenterInjector {
    public static void injectPresenter(BaseFragment fragment, Presenter presenter) {
        fragment.presenter = presenter;
    }
}
