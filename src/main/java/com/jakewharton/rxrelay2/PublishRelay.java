/*
 * Broadcasts each accepted value to the observers subscribed at that moment and keeps no value for
 * later subscribers. Subscribers live in an immutable array that add and remove replace by
 * copy-on-write compare-and-set loops, so accept iterates a snapshot without locking.
 * subscribeActual wraps the observer in a PublishDisposable, calls onSubscribe, then adds it.
 * dispose flips its flag once and asks the parent relay to remove it.
 */
package com.jakewharton.rxrelay2;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Forwards each value to the subscribers present at that moment and keeps no value itself.
 * @param <T> the value type to emit to subscribers
 */
public final class PublishRelay<T> extends Relay<T> {
    private final AtomicReference<PublishDisposable<T>[]> subscribers;

    private PublishRelay() {
        // Starts with the shared EMPTY array, so a new relay allocates no subscriber array.
        this.subscribers = new AtomicReference<PublishDisposable<T>[]>(EMPTY);
    }

    public static <T> PublishRelay<T> create() {
        return new PublishRelay<T>();
    }

    /**
     * Shared zero-length array; remove tests identity against it to return early and reuses it
     * when the last subscriber leaves.
     */
    private static final PublishDisposable[] EMPTY = new PublishDisposable[0];

    private void add(PublishDisposable<T> subscription) {
        // Copy-on-write: with 2 subscribers a new 3-slot array is built. If the CAS fails, another
        // thread replaced the array, so the loop retries on a fresh snapshot.
        for (;;) {
            PublishDisposable<T>[] current = subscribers.get();
            int n = current.length;

            @SuppressWarnings("unchecked")
            PublishDisposable<T>[] next = new PublishDisposable[n + 1];
            System.arraycopy(current, 0, next, 0, n);
            next[n] = subscription;

            if (subscribers.compareAndSet(current, next)) {
                return;
            }
        }
    }

    void remove(PublishDisposable<T> subscription) {
        for (;;) {
            PublishDisposable<T>[] current = subscribers.get();

            if (current == EMPTY) {
                return;
            }

            int n = current.length;
            int j = -1;

            // Matches by identity and removes only the first occurrence.
            for (int i = 0; i < n; i++) {
                if (current[i] == subscription) {
                    j = i;
                    break;
                }
            }

            // Not present, e.g. already removed by an earlier dispose, so the array stays
            // unchanged.
            if (j < 0) {
                return;
            }

            PublishDisposable<T>[] next;
            if (n == 1) {
                next = EMPTY;
            }
            else {
                next = new PublishDisposable[n - 1];
                System.arraycopy(current, 0, next, 0, j);
                // Example: n=4, j=1 copies index 0, then indices 2..3 into slots 1..2.
                System.arraycopy(current, j + 1, next, j, n - j - 1);
            }
            if (subscribers.compareAndSet(current, next)) {
                return;
            }
        }
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        PublishDisposable<T> ps = new PublishDisposable<T>(observer, this);
        // The observer may dispose inside onSubscribe, before add. That remove finds nothing, so
        // the check below removes the just-added entry.
        observer.onSubscribe(ps);
        add(ps);
        if (ps.isDisposed()) {
            remove(ps);
        }
    }

    @Override
    public void accept(T value) {
        if (value == null) {
            throw new NullPointerException("value == null");
        }
        // Iterates one snapshot: observers added during the loop miss this value, and disposed
        // ones still in it are skipped by PublishDisposable.onNext.
        PublishDisposable<T>[] current = subscribers.get();
        for (PublishDisposable<T> s : current) {
            s.onNext(value);
        }
    }

    /**
     * The boolean value true means disposed.
     */
    static final class PublishDisposable<T> extends AtomicBoolean implements Disposable {
        final Observer<? super T> downstream;
        final PublishRelay<T> parent;

        PublishDisposable(Observer<? super T> actual, PublishRelay<T> parent) {
            this.downstream = actual;
            this.parent = parent;
        }

        void onNext(T value) {
            if (!get()) {
                downstream.onNext(value);
            }
        }

        @Override
        public void dispose() {
            // The CAS lets only the first dispose call run remove, even under concurrent calls.
            if (compareAndSet(false, true)) {
                parent.remove(this);
            }
        }

        @Override
        public boolean isDisposed() {
            return get();
        }
    }
}
