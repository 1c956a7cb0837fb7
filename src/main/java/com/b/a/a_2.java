package com.b.a;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Forwards each value to the subscribers present at that moment and keeps no value itself.
 * @param <T> the value type to emit to subscribers
 */
public final class a_2<T> extends b_2<T> {
    /**
     * Subscriber array; only ever replaced by compare-and-set, never changed in place, so readers
     * iterate a stable snapshot.
     */
    private final AtomicReference<a_3<T>[]> b;

    private a_2() {
        this.b = new AtomicReference<a_3<T>[]>(a);
    }

    public static <T> a_2<T> a() {
        return new a_2<T>();
    }

    /**
     * Shared empty array; removal compares against it by identity.
     */
    private static final a_3[] a = new a_3[0];

    /**
     * Retries the copy when another thread swapped the array first.
     */
    private void b(a_3<T> subscription) {
        for (;;) {
            a_3<T>[] current = b.get();
            int n = current.length;

            @SuppressWarnings("unchecked")
            a_3<T>[] next = new a_3[n + 1];
            System.arraycopy(current, 0, next, 0, n);
            next[n] = subscription;

            if (b.compareAndSet(current, next)) {
                return;
            }
        }
    }

    void a(a_3<T> subscription) {
        for (;;) {
            a_3<T>[] current = b.get();

            if (current == a) {
                return;
            }

            int n = current.length;
            int j = -1;

            for (int i = 0; i < n; i++) {
                if (current[i] == subscription) {
                    j = i;
                    break;
                }
            }

            if (j < 0) {
                return;
            }

            a_3<T>[] next;
            // Removing the last subscriber restores the shared empty array rather than allocating
            // a new one.
            if (n == 1) {
                next = a;
            }
            else {
                next = new a_3[n - 1];
                System.arraycopy(current, 0, next, 0, j);
                // For n = 4, j = 1: index 0 stays, and indices 2 and 3 move to 1 and 2.
                System.arraycopy(current, j + 1, next, j, n - j - 1);
            }
            if (b.compareAndSet(current, next)) {
                return;
            }
        }
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        a_3<T> ps = new a_3<T>(observer, this);
        // The observer gets its handle before being added; a disposal during that call is caught
        // below and undone by removal.
        observer.onSubscribe(ps);
        b(ps);
        if (ps.isDisposed()) {
            a(ps);
        }
    }

    @Override
    public void accept(T value) {
        if (value == null) {
            throw new NullPointerException("value == null");
        }
        // Subscribers added while this loop runs miss this value.
        a_3<T>[] current = b.get();
        for (a_3<T> s : current) {
            s.a(value);
        }
    }

    static final class a_3<T> extends AtomicBoolean implements Disposable {
        final Observer<? super T> a;
        final a_2<T> b;

        a_3(Observer<? super T> actual, a_2<T> parent) {
            this.a = actual;
            this.b = parent;
        }

        void a(T value) {
            if (!get()) {
                a.onNext(value);
            }
        }

        @Override
        public void dispose() {
            // Only the first dispose removes the subscriber.
            if (compareAndSet(false, true)) {
                b.a(this);
            }
        }

        @Override
        public boolean isDisposed() {
            return get();
        }
    }
}
