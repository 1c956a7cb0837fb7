/*
 * Application entry point that builds the dependency graph at startup, exposes the activity
 * injector and lazily creates an analytics tracker. onCreate stores the GoogleAnalytics instance
 * in a static field, then builds the component with a SystemServiceProvider wrapping this
 * application and calls inject on it. activityInjector() throws while its field is still unset.
 */
package com.quarerio.dslr4k.pro;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;

import android.app.Activity;
import android.app.Application;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.quarerio.dslr4k.pro.di2.ApplicationInjector;
import com.quarerio.dslr4k.pro.di2.ApplicationComponent;
import com.quarerio.dslr4k.pro.di2.AppComponent;
import com.quarerio.dslr4k.pro.di2.SystemServiceProvider;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class MomentApplication extends Application implements HasActivityInjector {
    /**
     * Companion declares no members of its own.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Shared by all callers and created on the first getTracker call.
     */
    private static Tracker tracker;
    private static GoogleAnalytics analytics;

    /**
     * Set by initComponent; it must implement ApplicationComponent for the cast there.
     */
    public ApplicationInjector component;

    public DispatchingAndroidInjector<Activity> activityInjector;

    @Override
    public AndroidInjector<Activity> activityInjector() {
        DispatchingAndroidInjector<Activity> injector = activityInjector;
        // Throws if called before the field is assigned.
        if (injector == null) Intrinsics.throwUninitializedPropertyAccessException("activityInjector");
        return injector;
    }

    @Override public void onCreate() {
        super.onCreate();
        // Runs before initComponent, so analytics exists before injection happens.
        initialize();
        initComponent();
    }

    private void initialize() {
        analytics = GoogleAnalytics.getInstance(this);
    }

    /**
     * synchronized so concurrent first calls create a single tracker. Throws if onCreate has not
     * yet set analytics.
     */
    public final synchronized Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = MomentApplication.analytics;
            if (analytics == null) {
                Intrinsics.throwNpe();
            }
            tracker = analytics.newTracker(R.xml.global_tracker);
        }
        Tracker it = tracker;
        if (it == null) {
            Intrinsics.throwNpe();
        }
        return it;
    }

    protected void initComponent() {
        ApplicationComponent built = AppComponent.builder().systemServiceProvider(new SystemServiceProvider(this)).build();
        // Throws if the builder returned null.
        Intrinsics.checkExpressionValueIsNotNull(built, "DaggerAppComponent.build…(AppModule(this)).build()");
        this.component = built;
        ApplicationInjector current = this.component;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("component");
        }
        // The cast requires the built component to implement ApplicationComponent, or a
        // ClassCastException is thrown.
        ApplicationComponent injector = (ApplicationComponent)current;
        if (injector != null) {
            injector.inject(this);
        }

    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
