/*
 * Pass-through transformer for Photo streams: apply returns the upstream observable unchanged, and
 * one shared INSTANCE serves all users.
 */
package com.quarerio.dslr4k.pro.camera.usecase;

import com.quarerio.dslr4k.pro.camera.device.Photo;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

final class IdentityTransformer<Upstream, Downstream> implements ObservableTransformer<Photo, Photo> {
    public static final IdentityTransformer INSTANCE = new IdentityTransformer();

    IdentityTransformer() {
    }

    @Override
    public final Observable<Photo> apply(Observable<Photo> upstream) {
        return upstream;
    }
}
