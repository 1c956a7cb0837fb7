/*
 * Rotates the settings snackbar once its translation has finished. onAnimationEnd starts a 125 ms
 * rotation to an angle chosen from the translation that was used, and the other three callbacks do
 * nothing.
 */
package com.quarerio.dslr4k.pro.feature.controlpanel;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.widget.TextView;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import com.quarerio.dslr4k.pro.base.util.logging.Logger;
import com.quarerio.dslr4k.pro.imagesave.CollectiveRotationHelper;

public final class SnackbarAnimatorListener implements Animator.AnimatorListener {
    final Pair translation;
    final TextView view;
    final HeaderOrientationListener listener;
    final int rotation;
    final int orientation;


    SnackbarAnimatorListener(Pair translation, TextView snackbar, HeaderOrientationListener listener, int rotation, int orientation) {
        this.translation = translation;
        this.view = snackbar;
        this.listener = listener;
        this.rotation = rotation;
        this.orientation = orientation;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {

        try {
            final AnimatorSet rotateAnimation = new AnimatorSet();

            float targetRotation = 0f;

            // the default translation keeps the plain rotation, a moved snackbar gets the computed one
            if (Intrinsics.areEqual(this.translation, CameraControlsPresenter.Companion.getSnackbarTranslation())) {
                targetRotation = rotation;
            } else {
                targetRotation = CollectiveRotationHelper.Companion.angleDifference(rotation, orientation);
            }

            // Animates from the current rotation to the target.
            ObjectAnimator rotateAnimationLocked = ObjectAnimator.ofFloat(view, "rotation", new float[]{targetRotation});

            Intrinsics.checkExpressionValueIsNotNull(rotateAnimationLocked, "rotateAnimation");
            rotateAnimationLocked.setDuration(125L);

            rotateAnimation.playTogether(new Animator[] {rotateAnimationLocked});
            rotateAnimation.start();

        } catch (Exception ex) {
            // Failures are logged and not rethrown, so they do not escape the animator callback.
            Logger.INSTANCE.error(SnackbarAnimatorListener.this.getClass().getSimpleName(), "Failed to finish animation", ex);
        }

    }

}
