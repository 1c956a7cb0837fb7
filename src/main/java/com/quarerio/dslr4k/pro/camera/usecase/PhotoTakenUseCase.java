/*
 * Use case whose photos pass through untouched via IdentityTransformer, while run returns the
 * Photo made by createDefaultPhoto.
 */
package com.quarerio.dslr4k.pro.camera.usecase;

import com.quarerio.dslr4k.pro.base.usecase.BaseUseCase;
import com.quarerio.dslr4k.pro.camera.device.Photo;
import io.reactivex.ObservableTransformer;

public final class PhotoTakenUseCase extends BaseUseCase {
    @Override
    protected ObservableTransformer<Photo, Photo> createTransformer() {
        return IdentityTransformer.INSTANCE;
    }

    protected Photo createDefaultPhoto() {
        return new Photo("");
    }

    @Override
    public Object run() {
        return createDefaultPhoto();
    }
}
