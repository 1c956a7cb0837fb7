package com.quarerio.dslr4k.pro.analytics;

import app.util.collections.g;
import app.util.collections.j;
import com.quarerio.dslr4k.pro.base.util.logging.Logger;
import com.google.android.gms.analytics.e;
import com.google.android.gms.analytics.h;

import java.util.Map;

public final class AnalyticsTracker {

    private final h tracker;

    /**
     * Shared factory instance.
     */
    public static final AnalyticsTracker.Factory Factory = new AnalyticsTracker.Factory(null);


    public AnalyticsTracker(h tracker) {
        j.b(tracker, "tracker");
        this.tracker = tracker;
    }

    /**
     * Any Exception from the tracker is logged and swallowed, so a failed page view never reaches
     * the caller.
     */
    public final void trackPageView(String name) {
        j.b(name, "name");

        try {
            this.tracker.a(name);
            this.tracker.a(new e.d().a());
        } catch (Exception exception) {
            Logger.instance.error(
                    this.getClass().getSimpleName(),
                    "Failed to send page view to analytics: ",
                    exception
            );
        }
    }

    /**
     * Failures are logged, not rethrown, so the caller cannot tell whether the event was sent.
     */
    public final void trackEvent(String category,
                                 String action,
                                 String label,
                                 long value) {
        try {
            this.tracker.a(new e.a_2().a(category).b(action).c(label).a(value).a());
        } catch (Exception exception) {
            Logger.instance.error(
                    this.getClass().getSimpleName(),
                    "Failed to send event to analytics: ",
                    exception
            );
        }
    }

    /**
     * Sends one event per entry, with the key as action, the value as label and a value of 0. An
     * empty map sends nothing. Each send catches its own failure, so the remaining entries still
     * go out.
     */
    public final void trackEvents(String category, Map<String, String> valueActions) {
        for (Map.Entry<String, String> entry : valueActions.entrySet()) {
            trackEvent(category, entry.getKey(), entry.getValue(), 0L);
        }

    }

    /**
     * Creates tracker instances.
     */
    public static final class Factory {
        private Factory() {
        }

        public Factory(g marker) {
            this();
        }

        public final AnalyticsTracker create(h tracker) {
            j.b(tracker, "tracker");
            return new AnalyticsTracker(tracker);
        }
    }
}
