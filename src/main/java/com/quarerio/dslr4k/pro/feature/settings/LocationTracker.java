/*
 * Reports a change to the location access setting as an analytics event. An instance holds the new
 * on/off value, and invoking it with an AnalyticsTracker sends a Settings event labelled On or
 * Off; the untyped invoke casts its argument and returns Unit.
 */
package com.quarerio.dslr4k.pro.feature.settings;

import com.quarerio.dslr4k.pro.analytics.AnalyticsTracker;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class LocationTracker extends Lambda implements Function1 {

    final boolean enabled;

    LocationTracker(boolean enabled) {
        super(1);
        this.enabled = enabled;
    }

    @Override
    public Object invoke(Object p1) {
        invoke((AnalyticsTracker) p1);
        return Unit.INSTANCE;
    }

    public final void invoke(AnalyticsTracker receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        AnalyticsTracker.trackEvent(receiver, "Settings", "Location Access Setting", enabled ? "On" : "Off", 0L, 8, null);
    }
}
