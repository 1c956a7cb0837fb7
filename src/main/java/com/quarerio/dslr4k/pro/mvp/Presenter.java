package com.quarerio.dslr4k.pro.mvp;

import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Presenter side of the MVP pair. The fragment calls the lifecycle methods; BasePresenter hands each
 * one on to the hooks the presenters implement.
 */
public interface Presenter {

    void attachView(ActivityNavigator view);

    /** The saved state the fragment restores, before onCreate(); it may come more than once. */
    void restoreState(Bundle savedInstanceState);

    void onCreate();

    void onCreate(Bundle savedInstanceState);

    void saveState(Bundle outState);

    void onSaveState(Bundle outState);

    /** The fragment's view exists; the presenter sets it up. */
    void onViewCreated();

    default void onViewReady() {
    }

    default void initViews() {
    }

    default void setupViews() {
    }

    void onStart();

    void onStop();

    void onResume();

    void onPause();

    void onDestroy();

    void destroy();

    default boolean isReady() {
        return true;
    }

    default boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    default boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return false;
    }

    boolean onBackPressed();

    void initAnalytics();

    void registerUseCases();

    void disposeUseCases();
}
