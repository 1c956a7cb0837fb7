/*
 * Shares one AutoCloseable among holders and closes it after the last release. The count starts at
 * zero, with the creator holding an implicit reference. The referent is therefore closed once
 * close has been called one more time than acquire: two acquires followed by three closes reach -1
 * and close it.
 */
package com.quarerio.dslr4k.pro.utils;

import com.quarerio.dslr4k.pro.base.util.logging.Logger;

public class RefCounted<T extends AutoCloseable> implements AutoCloseable {

    private T referent;
    private long refCount = 0;

    public RefCounted(T referent) {
        if (referent == null) {
            throw new NullPointerException();
        }
        this.referent = referent;
    }

    public synchronized T acquire() {
        // A negative count means the referent is closed; acquire then returns null and close does
        // nothing.
        if (refCount < 0) {
            return null;
        }
        refCount += 1;
        Logger.instance.debug(getClass().getSimpleName(), String.format("RefCountedAutoClosable: References to object %s were %s and now are %s", referent, (refCount - 1), (refCount)));
        return referent;
    }

    public synchronized T peek() {
        // Does not change the count; returns null once the referent is closed.
        return referent;
    }

    @Override
    public synchronized void close() {
        if (refCount < 0) {
            return;
        }
        refCount -= 1;
        Logger.instance.debug(getClass().getSimpleName(), String.format("RefCountedAutoClosable: References to object %s were %s and now are %s", referent, (refCount + 1), (refCount)));
        if (refCount < 0) {
            try {
                Logger.instance.debug(getClass().getSimpleName(), "RefCountedAutoClosable: Closing held object " + referent);
                referent.close();
            } catch (Exception e) {
                // A close failure surfaces unchecked, but the finally block still drops the
                // referent and the count stays negative.
                throw new RuntimeException(e);
            } finally {
                Logger.instance.debug(getClass().getSimpleName(), "RefCountedAutoClosable: Closed held object " + referent);
                referent = null;
            }
        }
    }
}
