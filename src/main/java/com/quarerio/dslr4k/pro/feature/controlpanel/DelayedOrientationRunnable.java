/*
 * Carries a rotation and orientation pair so the snackbar animation in HeaderOrientationListener
 * can run later from a Handler post. Any Throwable thrown during that animation is logged instead
 * of escaping the posted task.
 */
package com.quarerio.dslr4k.pro.feature.controlpanel;

import com.quarerio.dslr4k.pro.base.util.logging.Logger;

final class DelayedOrientationRunnable implements Runnable {
    final HeaderOrientationListener listener;
    final int rotation;
    final int orientation;


    DelayedOrientationRunnable(HeaderOrientationListener listener, int rotation, int orientation) {
        this.listener = listener;
        this.rotation = rotation;
        this.orientation = orientation;
    }

    @Override
    public final void run() {
        try {
            HeaderOrientationListener.animateOrientation(this.listener, this.rotation, this.orientation);
        } catch (Throwable error) {
            Logger.INSTANCE.error(listener.getClass().getSimpleName(), "Failed to perform snackbar animation", error);
        }
    }
}
