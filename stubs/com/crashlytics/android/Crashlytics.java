// Stand-in for Crashlytics (not served by any registry): keeps logged messages and exceptions in memory.
package com.crashlytics.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Crashlytics {
    private static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
    private static final List<Throwable> exceptions = Collections.synchronizedList(new ArrayList<Throwable>());

    private Crashlytics() {
    }

    /**
     * Only stores the message in memory, whereas Crashlytics attaches logged messages to crash
     * reports.
     */
    public static void log(String message) {
        messages.add(message);
    }

    public static void logException(Throwable throwable) {
        exceptions.add(throwable);
    }

    public static List<String> getMessages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    public static List<Throwable> getExceptions() {
        synchronized (exceptions) {
            return new ArrayList<>(exceptions);
        }
    }
}
