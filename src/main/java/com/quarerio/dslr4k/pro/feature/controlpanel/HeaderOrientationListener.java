/*
 * Keeps the header buttons and the settings snackbar turned to match the device orientation. On
 * each orientation change while the presenter's view is bound, onOrientationChanged builds a
 * CollectiveRotationHelper over the five header buttons the first time, rotates them at once, and
 * posts a DelayedOrientationRunnable to run 100 ms later. That runnable calls
 * animateSnackbarOrientation, which slides the snackbar in 125 ms to the offset from
 * calculateSnackbarTranslation; SnackbarAnimatorListener then rotates it. The angle, tilt and flip
 * callbacks only forward to RotationListenerDefaults.
 */
package com.quarerio.dslr4k.pro.feature.controlpanel;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import com.quarerio.dslr4k.pro.R;
import com.quarerio.dslr4k.pro.base.util.logging.Logger;
import com.quarerio.dslr4k.pro.imagesave.CollectiveRotationHelper;
import com.quarerio.dslr4k.pro.imagesave.DeviceRotationManager;
import com.quarerio.dslr4k.pro.imagesave.DeviceRotationManager.RotationListener.RotationListenerDefaults;

import java.util.ArrayList;

public final class HeaderOrientationListener implements DeviceRotationManager.RotationListener {
    final CameraControlsPresenter presenter;

    HeaderOrientationListener(CameraControlsPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * For 90 and 270, the snackbar's height is subtracted from viewFinder's width and its width
     * from the height, because a quarter turn swaps its sides. Example: a 1080 by 1920 finder, a
     * snackbar 600 wide and 100 high, and a margin of 20 give (470, 640). Any other rotation, or
     * any exception, returns the shared default.
     */
    private Pair<Float, Float> calculateSnackbarTranslation(View snackbar, int rotation) {
        if (rotation == 90 || rotation == 270) {
            try {
                FragmentActivity activity = this.presenter.getView().getActivity();
                // A null activity throws here. The catch below logs it and the method falls back
                // to the default translation.
                if (activity == null)
                    Intrinsics.throwNpe();

                View viewFinder = activity.findViewById(R.id.viewFinder);
                Intrinsics.checkExpressionValueIsNotNull(viewFinder, "viewFinder");
                float widthOffset = ((float) viewFinder.getWidth() - snackbar.getHeight()) / 2 - CameraControlsPresenter.Companion.getSnackbarMargin();
                float heightOffset = ((float) viewFinder.getHeight() - snackbar.getWidth()) / 2 - CameraControlsPresenter.Companion.getSnackbarMargin();
                return new Pair<Float, Float>(widthOffset, heightOffset);
            } catch (Exception e) {
                Logger.INSTANCE.error(this.getClass().getSimpleName(), "Failed to calculate snackbar translation: ", e);
            }
        }
        return CameraControlsPresenter.Companion.getSnackbarTranslation();
    }

    public static final void animateOrientation(HeaderOrientationListener listener, int rotation, int orientation) {
        listener.animateSnackbarOrientation(rotation, orientation);
    }

    @Override
    public void onAngleChanged(double angle) {
        RotationListenerDefaults.onAngleChanged(this, angle);
    }

    @Override
    public void onTiltChanged(float leftRightAngle, float pitch) {
        RotationListenerDefaults.onTiltChanged(this, leftRightAngle, pitch);
    }

    @Override
    public void onOrientationChanged(final int rotation, final int orientation) {
        // With no bound view, nothing happens: no helper is built and no animation is scheduled.
        if (!CameraControlsPresenter.isViewActive(this.presenter)) {
            return;
        } else {
            Logger.INSTANCE.info(this.getClass().getSimpleName(), "Changing header views orientation " + orientation + " -> " + rotation);
            // The helper captures the five buttons once, and later calls reuse it until
            // onDestroyPresenter clears it.
            if (CameraControlsPresenter.getHeaderViews(this.presenter) == null) {
                CameraControlsPresenter owner = this.presenter;
                View[] elements = new View[]{
                        owner.getView().findCachedView(R.id.gridButton),
                        owner.getView().findCachedView(R.id.flashButton),
                        owner.getView().findCachedView(R.id.delayButton),
                        owner.getView().findCachedView(R.id.formatButton),
                        owner.getView().findCachedView(R.id.externalLensButton)
                };
                ArrayList<View> headerViews = CollectionsKt.arrayListOf(elements);
                CameraControlsPresenter.setHeaderViews(owner, new CollectiveRotationHelper(headerViews));
            }

            // The snackbar animation starts 100 ms after the header buttons begin to rotate.
            CameraControlsPresenter.Companion.getHandler().postDelayed(new DelayedOrientationRunnable(this, rotation, orientation), 100L);


            // Read again because the helper may have been created just above.
            CollectiveRotationHelper collectiveRotationHelper = CameraControlsPresenter.getHeaderViews(this.presenter);
            if (collectiveRotationHelper != null) {
                collectiveRotationHelper.setRotation(rotation);
                collectiveRotationHelper.setOrientation(orientation);
                collectiveRotationHelper.rotate();
            }
        }
    }

    private void animateSnackbarOrientation(int rotation, int orientation) {
        final TextView snackbar = (TextView) this.presenter.getView().findCachedView(R.id.cameraSettingsChangedSnackbar);

        // If there is no snackbar view, nothing is animated and no listener is attached.
        if (snackbar == null) {
            return;
        } else {
            Pair<Float, Float> snackbarTranslation = calculateSnackbarTranslation(snackbar, rotation);
            // ofFloat with a single value animates from the current translation to an absolute
            // target, so repeated changes move the snackbar to a position instead of adding
            // offsets.
            ObjectAnimator translateX = ObjectAnimator.ofFloat(snackbar, "translationX", new float[]{snackbarTranslation.getFirst()});
            Intrinsics.checkExpressionValueIsNotNull(translateX, "translateX");
            translateX.setDuration(125L);
            ObjectAnimator translateY = ObjectAnimator.ofFloat(snackbar, "translationY", new float[]{snackbarTranslation.getSecond()});
            Intrinsics.checkExpressionValueIsNotNull(translateY, "translateY");
            translateY.setDuration(125L);

            final AnimatorSet hideAnimation = new AnimatorSet();
            hideAnimation.playTogether(new Animator[]{translateX, translateY});
            // The rotation waits until both translations end, through this listener.
            hideAnimation.addListener(new SnackbarAnimatorListener(snackbarTranslation, snackbar, this, rotation, orientation));
            hideAnimation.start();
        }
    }

    @Override
    public void onFlipTiltChanged(float flipLeftRight, float flipForwardBack) {
        RotationListenerDefaults.onFlipTiltChanged(this, flipLeftRight, flipForwardBack);
    }
}
