package com.quarerio.dslr4k.pro.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.quarerio.dslr4k.pro.R;

import java.util.Collections;
import java.util.List;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;
import dagger.android.support.HasSupportFragmentInjector;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Base of every screen: injects the activity when the graph maps it, hands its fragments the
 * injector the graph gave it, and carries out the navigation and toasts of its fragments.
 */
public abstract class ActivityHelper extends FragmentActivity implements BaseActivity, HasSupportFragmentInjector {

    public DispatchingAndroidInjector<Fragment> fragmentInjector;
    private boolean portraitMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate, which attaches restored fragments that inject
        // themselves through this activity. Activities the graph does not map are left alone.
        ((DispatchingAndroidInjector<Activity>) ((HasActivityInjector) getApplication()).activityInjector()).maybeInject(this);
        for (Fragment fragment : createFragments()) {
            attachFragment(fragment);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        return fragmentInjector;
    }

    /**
     * A fragment the system restored after recreation takes the place of the new one of the same
     * class, so the screen keeps its state.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        for (Fragment own : getFragments()) {
            if (own != fragment && !own.isAdded() && own.getClass() == fragment.getClass()) {
                attachFragment(fragment);
            }
        }
        onFragmentAdded(fragment);
    }

    public void attachFragment(Fragment fragment) {
    }

    public List<Fragment> getFragments() {
        return Collections.emptyList();
    }

    protected List<Fragment> createFragments() {
        return Collections.emptyList();
    }

    protected void onFragmentAdded(Fragment fragment) {
    }

    public View findCachedView(int id) {
        return findViewById(id);
    }

    /**
     * Back goes to the presenter of each of the screen's fragments first.
     */
    @Override
    public void onBackPressed() {
        for (Fragment fragment : getFragments()) {
            if (fragment instanceof BaseFragment && ((BaseFragment) fragment).presenter.onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Must run before super.onCreate: without system UI the screen is fullscreen.
     */
    public void configureBeforeCreate(boolean showSystemUi) {
        if (!showSystemUi) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void setPortraitMode(boolean portrait) {
        portraitMode = portrait;
    }

    /**
     * Outside portrait mode the layout is held in portrait; the controls turn with the sensors.
     */
    public void applyLandscapeMode() {
        if (!portraitMode) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public Context getActivityContext() {
        return this;
    }

    @Override
    public void startActivityForResult(Intent intent, boolean animate, int requestCode) {
        startActivityForResult(intent, requestCode);
        if (animate) {
            overridePendingTransition(R.anim.slide_in_left, R.anim.stay);
        }
    }

    public void launchIntent(Intent intent, boolean animate) {
        startActivityForResult(intent, animate, -1);
    }

    @Override
    public void showFragment(int containerId, BaseFragment fragmentToLoad, boolean addToBackStack, String tag, boolean animate) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.stay);
        }
        transaction.replace(containerId, fragmentToLoad, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    @Override
    public void showToast(String text, int duration) {
        Toast.makeText(this, text, duration).show();
    }

    /**
     * Runs the block with the activity; does nothing when there is no activity.
     */
    public static void withActivity(Activity activity, Function1<? super Activity, Unit> block) {
        if (activity != null) {
            block.invoke(activity);
        }
    }
}
