/*
 * Sends screen views and events to a Google Analytics Tracker, wrapping each send in a catch that
 * logs any Exception through Logger instead of throwing it to the caller. Instances come from the
 * nested Factory or the static create. The four-argument trackEvent is the single path that the
 * other event overload, the static mask form and trackEvents all funnel into.
 */
package com.quarerio.dslr4k.pro.analytics;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.quarerio.dslr4k.pro.base.util.logging.Logger;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

public final class AnalyticsTracker {

    private final Tracker tracker;

    /**
     * Shared factory instance.
     */
    public static final AnalyticsTracker.Factory Factory = new AnalyticsTracker.Factory(null);


    public AnalyticsTracker(Tracker tracker) {
        Intrinsics.checkParameterIsNotNull(tracker, "tracker");
        this.tracker = tracker;
    }

    /**
     * The screen name is set on the tracker first so that the following screen-view hit carries
     * it; it also stays set on the tracker for hits sent afterwards.
     */
    public final void trackPageView(String name) {
        Intrinsics.checkParameterIsNotNull(name, "name");

        try {
            this.tracker.setScreenName(name);
            this.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception exception) {
            Logger.instance.error(
                    this.getClass().getSimpleName(),
                    "Failed to send page view to analytics: ",
                    exception
            );
        }
    }

    /**
     * Only building and sending the hit are guarded; category, action and label are not
     * null-checked here and go to the builder as given.
     */
    public final void trackEvent(String category,
                                 String action,
                                 String label,
                                 long value) {
        try {
            this.tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value).build());
        } catch (Exception exception) {
            Logger.instance.error(
                    this.getClass().getSimpleName(),
                    "Failed to send event to analytics: ",
                    exception
            );
        }
    }

    /**
     * Three-argument form that sends 0 as the event value.
     */
    public final void trackEvent(String category, String action, String label) {
        trackEvent(category, action, label, 0L);
    }

    /**
     * Java form of the default value: bit 8 of mask sends 0 in place of value.
     */
    public static void trackEvent(AnalyticsTracker tracker, String category, String action, String label, long value, int mask, Object marker) {
        // For example, mask 8 or 9 has bit 8 set and sends 0, while mask 0 forwards value
        // unchanged; marker is ignored.
        tracker.trackEvent(category, action, label, (mask & 8) != 0 ? 0L : value);
    }

    public static AnalyticsTracker create(Tracker tracker) {
        return Factory.create(tracker);
    }

    public final void trackEvents(String category, Map<String, String> valueActions) {
        // Each entry becomes one event with the key as action and the value as label, sent in the
        // map's iteration order; an empty map sends nothing.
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

        /**
         * The marker is ignored; the shared Factory field is built through this constructor with
         * null.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final AnalyticsTracker create(Tracker tracker) {
            Intrinsics.checkParameterIsNotNull(tracker, "tracker");
            return new AnalyticsTracker(tracker);
        }
    }
}
