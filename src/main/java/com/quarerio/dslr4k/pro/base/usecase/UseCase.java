package com.quarerio.dslr4k.pro.base.usecase;

import io.reactivex.disposables.Disposable;

/**
 * Helpers for the subscriptions presenters hold on use cases.
 */
public final class UseCase {
    private UseCase() {
    }

    /**
     * Ends one subscription; calling it again for the same one does nothing.
     */
    public static void dispose(Disposable disposable) {
        if (!disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
