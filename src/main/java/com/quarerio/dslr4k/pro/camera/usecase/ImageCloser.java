/*
 * Runnable that closes the captured Image on whichever thread executes it.
 */
package com.quarerio.dslr4k.pro.camera.usecase;

import android.media.Image;

final class ImageCloser implements Runnable {
    final Image image;

    ImageCloser(Image image) {
        this.image = image;
    }

    @Override
    public final void run() {
        this.image.close();
    }
}
