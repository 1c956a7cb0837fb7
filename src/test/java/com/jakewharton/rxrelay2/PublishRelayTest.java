/*
 * Checks that a PublishRelay passes each value only to the subscribers present when it is
 * accepted, and that accepting null throws NullPointerException.
 */
package com.jakewharton.rxrelay2;

import static org.junit.Assert.assertEquals;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PublishRelayTest {

    @Test
    public void valuesReachTheSubscribersPresentAndNoneAfterDispose() {
        PublishRelay<String> relay = PublishRelay.create();
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        Disposable firstSubscription = relay.subscribe(first::add);
        relay.accept("a");
        // This subscriber joins after "a", so its list starts at "b".
        relay.subscribe(second::add);
        relay.accept("b");
        // After dispose the first list stops growing, so "c" reaches only the second subscriber.
        firstSubscription.dispose();
        relay.accept("c");
        assertEquals(Arrays.asList("a", "b"), first);
        assertEquals(Arrays.asList("b", "c"), second);
    }

    @Test(expected = NullPointerException.class)
    public void aNullValueIsRefused() {
        PublishRelay.<String>create().accept(null);
    }
}
