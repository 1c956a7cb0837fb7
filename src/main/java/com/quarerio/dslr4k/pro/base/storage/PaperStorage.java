package com.quarerio.dslr4k.pro.base.storage;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.quarerio.dslr4k.pro.base.util.logging.Logger;

import io.paperdb.Paper;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Class encapsulating some complexity of underlying Paper library
 */
public final class PaperStorage implements Storage {

    public static final Companion Companion = new Companion(null);
    /**
     * Cache cap; reaching it clears the whole cache rather than evicting single entries.
     */
    private static final int MAX_SIZE = 50;
    /**
     * True means Paper.init has yet to run; the first instance runs it and clears the flag for
     * later ones.
     */
    private static boolean paperNeedsInit = true;
    /**
     * Entries are keyed by the key string, so keys that share a hash code stay apart.
     */
    private HashMap<String, Object> cache;

    public PaperStorage(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        cache = new HashMap<>(MAX_SIZE);
        if (paperNeedsInit) {
            Paper.init(context);
            paperNeedsInit = false;
        }
    }

    /**
     * Method returns stored object
     *
     * @param key          is the key, under which the object is stored
     * @param defaultValue is the default value, which is returned, when the object was not found
     * @return the object for the <code>key</code>
     */
    @Override
    public Object get(String key, Object defaultValue) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(defaultValue, "defaultValue");
        try {
            Object result;
            synchronized (this.cache) {
                Object cached = this.cache.get(key);
                // A miss reads Paper with defaultValue as fallback and caches whatever comes back,
                // defaultValue included, so later calls for that key return it from the cache.
                if (cached == null) {
                    Object stored = Paper.book().read(key, defaultValue);
                    this.cache.put(key, stored);
                    cached = stored;
                }

                try {
                    if (cached == null) {
                        cached = defaultValue;
                    }

                    result = cached;
                } catch (Exception e) {
                    Logger logger = Logger.instance;
                    String simpleName = this.getClass().getSimpleName();
                    Intrinsics.checkExpressionValueIsNotNull(simpleName, "javaClass.simpleName");
                    Object[] args = new Object[]{key, defaultValue};
                    String message = String.format("Failed to load <%s,%s> pair", Arrays.copyOf(args, args.length));
                    Intrinsics.checkExpressionValueIsNotNull(message, "java.lang.String.format(format, *args)");
                    logger.log(simpleName, message);
                    throw new IllegalMonitorStateException();
                }
            }

            return result;
        } catch (Exception e) {
            Logger logger = Logger.instance;
            String simpleName = this.getClass().getSimpleName();
            Intrinsics.checkExpressionValueIsNotNull(simpleName, "javaClass.simpleName");
            Object[] args = new Object[]{key, defaultValue};
            String message = String.format("Failed to load <%s,%s> pair", Arrays.copyOf(args, args.length));
            Intrinsics.checkExpressionValueIsNotNull(message, "java.lang.String.format(format, *args)");
            logger.log(simpleName, message);
            return defaultValue;
        }
    }

    /**
     * Method stores the <code>key</code>-<code>value</code> pair into the storage
     *
     * @param key   is the key under which the object should be stored
     * @param value is the value which should be stored
     */
    @Override
    public void put(String key, Object value) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(value, "value");
        try {
            synchronized (this.cache) {
                // Writes to Paper first, so a failed write jumps to the catch and leaves the cache
                // untouched.
                Paper.book().write(key, value);
                // With 50 entries cached, the next put starts a fresh cache holding only the new
                // entry, even if that key was already cached.
                if (this.cache.size() + 1 > MAX_SIZE) {
                    this.cache = new HashMap<>();
                }

                this.cache.put(key, value);
            }
        } catch (Exception e) {
            Logger logger = Logger.instance;
            String simpleName = this.getClass().getSimpleName();
            Intrinsics.checkExpressionValueIsNotNull(simpleName, "javaClass.simpleName");
            Object[] args = new Object[]{key, value};
            String message = String.format("Failed to save <%s,%s> pair", Arrays.copyOf(args, args.length));
            Intrinsics.checkExpressionValueIsNotNull(message, "java.lang.String.format(format, *args)");
            logger.log(simpleName, message, e);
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
