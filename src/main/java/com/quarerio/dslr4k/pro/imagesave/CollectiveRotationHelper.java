/*
 * Rotates every view in a stored list to match a device rotation: visible views are animated and
 * the others have their rotation set directly. Callers set rotation and orientation and then call
 * rotate. For each visible view, the target angle is worked out on an AsyncTask pool thread, and
 * its animator is built and started through view.post. Hidden views get setRotation posted the
 * same way. One static HandlerThread, shared by all instances, is started on the first rotate and
 * stopped by reset, and its handler only gates whether any posting happens.
 */
package com.quarerio.dslr4k.pro.imagesave;

import android.animation.Animator;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.quarerio.dslr4k.pro.base.util.logging.Logger;

import java.util.ArrayList;

/**
 * Animates a group of views together so that they match the rotation angle.
 */
public final class CollectiveRotationHelper {

    /**
     * Holds the angle math; its constructor ignores the marker argument, so null is passed.
     */
    public static final AngleMath Companion = new AngleMath(null);
    private static final AccelerateDecelerateInterpolator defaultInterpolator = new AccelerateDecelerateInterpolator();
    /**
     * Static, so one thread and one handler serve every instance; the thread is created lazily in
     * startBackgroundThread and cleared by stopBackgroundThread.
     */
    private static HandlerThread backgroundThread;
    private static Handler backgroundHandler;
    /**
     * Marks a rotate pass in progress; clearAnimations resets it, so each rotate call runs a full
     * pass.
     */
    private boolean animating;
    private final Interpolator interpolator;
    private final long duration;
    private int rotation;
    private int orientation;
    private final ArrayList<View> views;

    public static final class AngleMath {
        private AngleMath() {
        }

        public AngleMath(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns rotation minus orientation, shifted by 180 when it lies outside ±180, with the
         * sign flipped for the 270/0 pair. Example: rotation 270 and orientation 0 give 270,
         * shifted to 90, then flipped to -90. Rotation 0 and orientation 270 give -270, shifted to
         * -90, then flipped to 90. Rotation 90 and orientation 0 give 90 unchanged.
         */
        public final float angleDifference(int rotation, int orientation) {
            float diff = (float) rotation - orientation;
            if (diff > 180.0f) {
                diff -= 180.0f;
            }
            if (diff < -180.0f) {
                diff += 180.0f;
            }
            if (rotation == 270 && orientation == 0 || (rotation == 0 && orientation == 270)) {
                diff *= -1;
            }
            return diff;
        }

    }

    public CollectiveRotationHelper(ArrayList<View> views) {
        Intrinsics.checkParameterIsNotNull(views, "views");
        this.views = views;
        this.interpolator = defaultInterpolator;
        // In milliseconds, as ViewPropertyAnimator.setDuration takes them, so every animated
        // rotation lasts 250 ms.
        this.duration = 250;
    }

    public final int getRotation() {
        return this.rotation;
    }

    public final void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public final int getOrientation() {
        return this.orientation;
    }

    public final void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Sets up the view's animator with this helper's interpolator and duration; the caller starts
     * it by giving a target through rotation(). It is called from a view.post runnable, so it runs
     * on the view's UI thread.
     */
    private final ViewPropertyAnimator createAnimator(float angle, final View view, final int orientation, int rotation) {
        ViewPropertyAnimator animate = view.animate();
        Intrinsics.checkExpressionValueIsNotNull(animate, "rotationAnimation");
        animate.setInterpolator(this.interpolator);
        animate.setDuration(this.duration);
        // setListener replaces any listener already on the view's animator, so only the latest
        // rotation's end handler stays attached.
        animate.setListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                try {
                    view.clearAnimation();
                } catch (Exception e) {
                    Logger logger = Logger.INSTANCE;
                    String simpleName = getClass().getSimpleName();
                    Intrinsics.checkExpressionValueIsNotNull(simpleName, "javaClass.simpleName");
                    logger.error(simpleName, "Failed to clear animation", e);
                }
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
            }
        });
        return animate;
    }

    /**
     * Posts a direct setRotation to the view's thread, which reads the rotation field when the
     * runnable runs. Returns the result of post, or null when no background handler exists.
     */
    private final Boolean postRotation(final View view) {
        if (backgroundHandler != null) {
            return Boolean.valueOf(view.post(new Runnable() {
                public void run() {
                    // No animation here: the view jumps straight to the rotation value.
                    view.setRotation(CollectiveRotationHelper.this.getRotation());
                }
            }));
        }
        return null;
    }

    /**
     * Runs on an AsyncTask pool thread; the target is computed there and the animator work is
     * handed to the view's thread.
     */
    private final void animateView(final View view, int rotation, final int orientation) {
        float angle = Companion.angleDifference(rotation, orientation);
        // For 90 and 270 the view turns to the signed difference, otherwise to the rotation
        // itself. Example: rotation 270 with orientation 0 targets -90, while rotation 180 targets
        // 180 whatever the orientation.
        final float target = (rotation == 90 || rotation == 270) ? angle : (float) rotation;

        try {
            // Nothing is posted while backgroundHandler is null.
            if (backgroundHandler != null) {
                // A view's animator is set up and started on the view's UI thread.
                view.post(new Runnable() {
                    public void run() {
                        try {
                            final ViewPropertyAnimator animator = createAnimator(angle, view, orientation, rotation);
                            animator.rotation(target);
                        } catch (Exception e) {
                            Logger logger = Logger.INSTANCE;
                            String simpleName = CollectiveRotationHelper.this.getClass().getSimpleName();
                            Intrinsics.checkExpressionValueIsNotNull(simpleName, "javaClass.simpleName");
                            logger.error(simpleName, new StringBuilder().append("Failed to rotate view: ").append(view).toString(), e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger logger = Logger.INSTANCE;
            String simpleName = getClass().getSimpleName();
            Intrinsics.checkExpressionValueIsNotNull(simpleName, "javaClass.simpleName");
            logger.error(simpleName, "Failed to animate: ", e);
        }
    }

    /**
     * Moves the angle work off the caller's thread; rotation and orientation are read when the
     * task runs, so a setter call made before then is picked up.
     */
    private final void rotateViewAsync(final View view) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            public void run() {
                try {
                    animateView(view, getRotation(), getOrientation());
                } catch (Exception e) {
                    Logger logger = Logger.INSTANCE;
                    String simpleName = CollectiveRotationHelper.this.getClass().getSimpleName();
                    Intrinsics.checkExpressionValueIsNotNull(simpleName, "javaClass.simpleName");
                    logger.error(simpleName, "Failed to rotate view: ", e);
                }
            }
        });
    }

    /**
     * Cancels animations on every view only when a pass is marked active, and always leaves
     * animating false afterwards.
     */
    private final void clearAnimations() {
        if (this.animating) {
            int i = 0;
            int len = this.views.size();
            while (i < len) {
                this.views.get(i).clearAnimation();
                i++;
            }
            this.animating = false;
        }
    }

    private final void rotateViews() {

        // Makes sure the shared handler exists before the per-view calls check it.
        startBackgroundThread();
        clearAnimations();
        // clearAnimations has just left animating false, so this branch runs on every call.
        if (!this.animating) {
            this.animating = true;
            int i = 0;
            int len = this.views.size();
            while (i < len) {
                // Visible views animate, and the others get the rotation set directly.
                if (this.views.get(i).getVisibility() == View.VISIBLE) {
                    rotateViewAsync(this.views.get(i));
                } else {
                    postRotation(this.views.get(i));
                }
                i++;
            }
        }

    }

    /**
     * Creates and starts the thread once across all instances; getLooper blocks until the started
     * thread's looper is ready. The null checks pass because the field was assigned just above.
     */
    private final void startBackgroundThread() {
        if (backgroundThread == null) {
            backgroundThread = new HandlerThread("CollectiveRotationHelperBackground");
            HandlerThread handlerThread = backgroundThread;
            if (handlerThread != null) {
                handlerThread.start();
            }
            HandlerThread handlerThread2 = backgroundThread;
            backgroundHandler = new Handler(handlerThread2 != null ? handlerThread2.getLooper() : null);
        }
    }

    /**
     * quitSafely lets messages already due finish, and join blocks the caller until the thread
     * ends, which can throw InterruptedException. backgroundHandler keeps its value afterwards.
     */
    private final void stopBackgroundThread() throws InterruptedException {
        if (backgroundThread != null) {
            HandlerThread handlerThread = backgroundThread;
            if (handlerThread != null) {
                handlerThread.quitSafely();
            }
            handlerThread = backgroundThread;
            if (handlerThread != null) {
                handlerThread.join();
            }
            // Clearing the field lets the next startBackgroundThread create a fresh thread.
            backgroundThread = null;
        }
    }

    /**
     * Applies whatever rotation and orientation were set beforehand to all views in the list.
     */
    public final void rotate() {
        rotateViews();
    }

    /**
     * The list given to the constructor is stored, not copied, so clearing it here empties the
     * caller's list too. Later rotate calls then touch no views. The shared thread is then stopped
     * for every instance.
     */
    public final void reset() throws InterruptedException {
        this.views.clear();
        stopBackgroundThread();
    }
}
