package com.quarerio.dslr4k.pro.mvp;

/**
 * The activity a BaseFragment lives in; it carries out the fragment's navigation and toasts.
 */
public interface BaseActivity extends ActivityNavigator {
}
