/*
 * Turns accelerometer and orientation sensor readings into callbacks for registered
 * RotationListener objects. startMonitoring creates a HandlerThread and registers both sensors on
 * its handler, so onSensorChanged runs there; stopMonitoring unregisters, quits that thread and
 * drops queued pool tasks. Accelerometer events give an angle in degrees, which is bucketed into
 * 0, 90, 180 or 270 and reported synchronously when the bucket changes and the pitch allows it;
 * the raw angle is then reported through the thread pool. Orientation events update pitch, which
 * both gates orientation changes and chooses between the tilt and flip callbacks. The thread,
 * handler, pool, queue and thread factory are static, so each new instance replaces the pool for
 * all instances.
 */
package com.quarerio.dslr4k.pro.imagesave;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import com.quarerio.dslr4k.pro.core.utils.common.AppUtils;
import com.quarerio.dslr4k.pro.base.util.logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * DeviceRotationManager manages the device rotation and notifies all its registered
 * listeners about the new change.
 */
public final class DeviceRotationManager implements SensorEventListener {

    /**
     * Empty holder; its constructor ignores the marker argument, so null is passed.
     */
    public static final DeviceRotationCompanion Companion = new DeviceRotationCompanion(null);
    private static final TimeUnit keepAliveUnit = TimeUnit.MILLISECONDS;
    private static HandlerThread sensorThread;
    private static Handler sensorHandler;
    /**
     * Rebuilt by each constructor call, so async notifications from every instance go through the
     * most recently built pool.
     */
    private static Executor threadPoolExecutor;
    private static BlockingQueue<Runnable> poolWorkQueue;
    private static ThreadFactory threadFactory;
    private final SensorManager sensorManager;
    private final List<RotationListener> listeners;
    /**
     * 360 means no orientation has been reported yet; otherwise it holds 0, 90, 180 or 270.
     */
    private int orientation;
    /**
     * Last pitch in degrees from the orientation sensor. It starts at 22.5, just outside the open
     * near-level band, so orientation changes are not held back before the first orientation
     * event.
     */
    private float pitch;
    /**
     * Guards startMonitoring against creating a second thread and registering the sensors twice.
     */
    private boolean running;

    public DeviceRotationManager(SensorManager sensorManager) {
        Intrinsics.checkParameterIsNotNull(sensorManager, "sensorManager");


        this.sensorManager = sensorManager;
        this.pitch = 22.5f;
        this.orientation = 360;
        this.listeners = new ArrayList();
        // Holds at most 128 waiting tasks. When all threads are busy and the queue is full,
        // execute throws RejectedExecutionException, which notifyListeners catches and logs.
        poolWorkQueue = new LinkedBlockingQueue(128);
        threadFactory = new ThreadFactory() {
            // Counts from 1, so each pool thread gets a distinct numbered name.
            private final AtomicInteger threadCounter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                Intrinsics.checkParameterIsNotNull(r, "r");
                return new Thread(r, new StringBuilder().append("DeviceRotationManagerTask #").append(this.threadCounter.getAndIncrement()).toString());
            }
        };

        int corePoolSize = AppUtils.THREAD_POOL_SIZE;
        int maximumPoolSize = AppUtils.THREAD_POOL_SIZE;
        // Measured in the unit below, so idle threads end after one second.
        int keepAliveTime = 1000;
        TimeUnit unit = keepAliveUnit;

        BlockingQueue<Runnable> poolWorkQueue = DeviceRotationManager.poolWorkQueue;
        // Both fields were assigned a few lines above, so these checks pass.
        if (poolWorkQueue == null) {
            Intrinsics.throwUninitializedPropertyAccessException("poolWorkQueue");
        }
        ThreadFactory threadFactory = DeviceRotationManager.threadFactory;
        if (threadFactory == null) {
            Intrinsics.throwUninitializedPropertyAccessException("threadFactory");
        }

        TimeUnit timeUnit = unit;
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, (long) keepAliveTime, timeUnit, poolWorkQueue, threadFactory);
        // Lets core threads time out too, so the pool holds no threads while no notifications
        // arrive.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        DeviceRotationManager.threadPoolExecutor = threadPoolExecutor;

    }

    /**
     * Gives the value reported as the old orientation on the first change: 0 maps to 90, 90 maps
     * to 0, and 180 maps to 270. 270, or any other value, maps to 0.
     */
    private final int toDisplayRotation(int rotation) {
        switch (rotation) {
            case 0:
                return 90;
            case 90:
                return 0;
            case 180:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Static accessor that the anonymous callback uses to read the field at call time.
     */
    public static final int getOrientation(DeviceRotationManager $this_apply) {
        return $this_apply.orientation;
    }

    /**
     * Truncates the angle toward zero and buckets it: [-25, 25) gives 0, [65, 115) gives 90,
     * [-115, -65) gives 270, and [155, 180) or [-180, -155) gives 180. Angles in the gaps, and
     * exactly 180, keep the current orientation. Example: 100.7 becomes 100 and gives 90; 40 keeps
     * the current value; -170 gives 180.
     */
    private final void updateOrientation(final float angle) {
        final int wholeAngle = (int) angle;
        Integer newOrientation = Integer.valueOf(-25 <= wholeAngle && 25 > wholeAngle ? 0 : (65 <= wholeAngle && 115 > wholeAngle ? 90 : (155 <= wholeAngle && 180 > wholeAngle ? 180 : (-180 <= wholeAngle && -155 > wholeAngle ? 180 : (-115 <= wholeAngle && -65 > wholeAngle ? 270 : this.orientation)))));

        // A change is reported only when the bucket differs and the pitch is neither near level
        // nor flipped; otherwise the stored orientation stays as it was.
        boolean shouldNotify = (newOrientation.intValue() != this.orientation && !isAmbiguousPitch());
        if (!shouldNotify) {
            newOrientation = null;
        }

        if (newOrientation != null) {
            final int newOrientation2 = newOrientation.intValue();

            Logger logger = Logger.INSTANCE;
            String simpleName = getClass().getSimpleName();
            Intrinsics.checkExpressionValueIsNotNull(simpleName, "javaClass.simpleName");
            logger.info(simpleName, "Device rotation received: " + angle + ", new orientation: " + newOrientation);
            // On the first reported change the stored 360 is replaced through toDisplayRotation,
            // so listeners get a real old angle; a first 90 is reported as new 90 and old 0.
            if (this.orientation == 360) {
                this.orientation = toDisplayRotation(newOrientation.intValue());
            }
            // Called synchronously, so each listener reads the old orientation before the field is
            // overwritten below.
            notifyListeners(new Function1<RotationListener, Unit>() {
                @Override
                public Unit invoke(RotationListener it) {
                    it.onOrientationChanged(newOrientation2, getOrientation(DeviceRotationManager.this));
                    return Unit.INSTANCE;
                }
            }, false);
            this.orientation = newOrientation.intValue();
        }
    }

    private final void handleAccelerometer(SensorEvent event) {

        float[] values = event.values;
        // atan2 of the x and y acceleration gives radians in -π to π. Example: x 9.8 and y 0 give
        // π/2, which becomes 90 degrees and orientation 90.
        double degree = Math.atan2(values[0], values[1]);
        // radians to degrees
        degree = degree / 0.017453292519943295d;
        // Orientation listeners are called before the raw angle is queued.
        updateOrientation((float) degree);

        final double finalDegree = degree;
        // Mask 2 makes this asynchronous, so onAngleChanged runs on pool threads rather than the
        // sensor thread.
        notifyListeners$default(this, new Function1<RotationListener, Unit>() {
            @Override
            public Unit invoke(RotationListener it) {
                it.onAngleChanged(finalDegree);
                return Unit.INSTANCE;
            }
        }, false, 2, null);

    }

    /**
     * The lock is held only while tasks are queued. Each async task takes its listener when it is
     * queued, so later changes to the list do not move it to another listener.
     */
    private final void notifyListeners(
            final Function1<? super RotationListener, Unit> function,
            final boolean async) {
        // The listener count is read once at the start. A failure for one listener, including a
        // rejected task, is logged and the loop goes on to the next listener. Synchronous
        // callbacks run on the caller's thread while the lock is held.
        synchronized (listeners) {
            int length = this.listeners.size();
            for (int index = 0; index < length; index++) {
                try {
                    if (async) {
                        Executor threadPoolExecutor = DeviceRotationManager.threadPoolExecutor;
                        if (threadPoolExecutor == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("THREAD_POOL_EXECUTOR");
                        }
                        final RotationListener listener = this.listeners.get(index);
                        threadPoolExecutor.execute(new Runnable() {
                            public final void run() {
                                try {
                                    function.invoke(listener);
                                } catch (Exception e) {
                                    Logger logger = Logger.INSTANCE;
                                    String simpleName = DeviceRotationManager.this.getClass().getSimpleName();
                                    Intrinsics.checkExpressionValueIsNotNull(simpleName, "javaClass.simpleName");
                                    logger.error(simpleName, "Failed to execute on async pool executor: ", e);
                                }
                            }
                        });
                    } else {
                        function.invoke(this.listeners.get(index));
                    }
                } catch (Exception e) {
                    Logger logger = Logger.INSTANCE;
                    String simpleName = getClass().getSimpleName();
                    Intrinsics.checkExpressionValueIsNotNull(simpleName, "javaClass.simpleName");
                    logger.error(simpleName, "Failed to notify observers: ", e);
                }
            }
        }

    }

    // When bit 2 of mask is set, async defaults to true.
    static void notifyListeners$default(DeviceRotationManager deviceRotationManager, Function1 function, boolean async, int mask, Object unused) {
        // Each call here passes mask 2 with async false, so async becomes true; a mask without
        // that bit keeps the value passed in.
        if ((mask & 2) != 0) {
            async = true;
        }
        deviceRotationManager.notifyListeners(function, async);
    }

    /**
     * Lets the local notifier classes read pitch when they run rather than when they were made.
     */
    public static final float getPitch(DeviceRotationManager $this_apply) {
        return $this_apply.pitch;
    }

    /**
     * Pitch is stored before anything else because isAmbiguousPitch reads it during the next
     * accelerometer event. Roll is captured in the notifier, but pitch is reread when the task
     * runs on the pool, so it can already reflect a later event.
     */
    private final void handleOrientationSensor(SensorEvent event) {
        this.pitch = event.values[1];
        final float roll = event.values[2];
        final class TiltNotifier extends Lambda<Unit> implements Function1<RotationListener, Unit> {

            TiltNotifier() {
                super(1);
            }

            @Override
            public Unit invoke(RotationListener it) {
                notifyTilt(it);
                return Unit.INSTANCE;
            }

            public final void notifyTilt(RotationListener it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                it.onTiltChanged(getPitch(DeviceRotationManager.this), roll);
            }
        }
        final class FlipNotifier extends Lambda<Unit> implements Function1<RotationListener, Unit> {

            FlipNotifier() {
                super(1);
            }

            @Override
            public Unit invoke(RotationListener it) {
                notifyFlip(it);
                return Unit.INSTANCE;
            }

            public final void notifyFlip(RotationListener it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                it.onFlipTiltChanged(getPitch(DeviceRotationManager.this), roll);
            }
        }

        // A pitch beyond ±90 sends onTiltChanged, otherwise onFlipTiltChanged; both go through the
        // pool.
        notifyListeners$default(this, isFlipped(this.pitch) ? new TiltNotifier() : new FlipNotifier(), false, 2, null);
    }

    private final boolean isFlipped(float pitch) {
        // The bounds are strict, so exactly 90 or -90 does not count as flipped.
        return pitch > 90f || pitch < -90f;
    }

    public static final List getListeners(DeviceRotationManager $this_apply) {
        return $this_apply.listeners;
    }

    private final boolean isAmbiguousPitch() {
        // Example: pitch 10 is near level and pitch 120 is flipped, so both are ambiguous; pitch
        // 45 is neither, so orientation changes can go through.
        return isFlipped(this.pitch) || isNearLevel(this.pitch);
    }

    private final boolean isNearLevel(float pitch) {
        return pitch < 22.5f && pitch > -22.5f;
    }

    /**
     * Callers hold the listeners lock, like removeFromListeners.
     */
    private final boolean addToListeners(RotationListener listener) {
        return this.listeners.add(listener);
    }

    /**
     * quit drops pending messages, and the static fields are cleared so the next startThread
     * begins fresh.
     */
    private final void stopThread() {
        HandlerThread handlerThread = sensorThread;
        if (handlerThread != null) {
            handlerThread.quit();
        }
        sensorThread = null;
        sensorHandler = null;
        Logger logger = Logger.INSTANCE;
        String simpleName = getClass().getSimpleName();
        Intrinsics.checkExpressionValueIsNotNull(simpleName, "javaClass.simpleName");
        logger.debug(simpleName, "Rotation Manager thread stopped.");
    }

    private final boolean removeFromListeners(RotationListener listener) {
        return this.listeners.remove(listener);
    }

    /**
     * Each call makes a new thread. getLooper blocks until that thread has prepared its looper, so
     * the handler is ready before sensors are registered on it. The null checks cannot fire
     * because the field was just set.
     */
    private final void startThread() {
        DeviceRotationManager.sensorThread = new HandlerThread("RotationManager");
        if (DeviceRotationManager.sensorThread == null) {
            Intrinsics.throwNpe();
        }
        final HandlerThread handlerThread = DeviceRotationManager.sensorThread;
        handlerThread.start();
        if (DeviceRotationManager.sensorThread == null) {
            Intrinsics.throwNpe();
        }
        final Looper looper = DeviceRotationManager.sensorThread.getLooper();
        DeviceRotationManager.sensorHandler = new Handler(looper);
        Logger logger = Logger.INSTANCE;
        String simpleName = getClass().getSimpleName();
        Intrinsics.checkExpressionValueIsNotNull(simpleName, "javaClass.simpleName");
        logger.debug(simpleName, "Rotation Manager thread started.");
    }

    /**
     * A second call while running only logs a warning and registers nothing.
     */
    public final void startMonitoring() {
        if (this.running) {
            Logger logger = Logger.INSTANCE;
            String simpleName = getClass().getSimpleName();
            Intrinsics.checkExpressionValueIsNotNull(simpleName, "javaClass.simpleName");
            logger.warning(simpleName, "WARNING! Attempted to start the ");
        } else {
            startThread();
            // The sampling period is 10000 µs, the max batching latency is 100000 µs, and events
            // arrive on sensorHandler's thread.
            this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), 10000, 100000, sensorHandler);
            // Both sensors report to this same object, so onSensorChanged tells them apart by
            // type.
            this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 10000, 100000, sensorHandler);
            this.running = true;
            Logger logger = Logger.INSTANCE;
            String simpleName = getClass().getSimpleName();
            Intrinsics.checkExpressionValueIsNotNull(simpleName, "javaClass.simpleName");
            logger.debug(simpleName, "Started sensors monitoring..");
        }
    }

    /**
     * Entries equal to one already registered are skipped, so each listener is called once per
     * event.
     */
    public final void addListener(RotationListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");

        synchronized (this.listeners) {
            if (!this.listeners.contains(listener)) {
                Logger logger = Logger.INSTANCE;
                String simpleName = getClass().getSimpleName();
                Intrinsics.checkExpressionValueIsNotNull(simpleName, "javaClass.simpleName");
                logger.debug(simpleName, "Listener " + listener + " added " + addToListeners(listener));
            }
        }

    }

    /**
     * Unregisters every sensor for this object, then quits the thread. Queued pool tasks are
     * dropped, but tasks already running finish. It runs even when monitoring was never started.
     */
    public final void stopMonitoring() {
        this.sensorManager.unregisterListener(this);
        Logger logger = Logger.INSTANCE;
        String simpleName = getClass().getSimpleName();
        Intrinsics.checkExpressionValueIsNotNull(simpleName, "javaClass.simpleName");
        logger.debug(simpleName, "Stopped sensors monitoring.");
        stopThread();
        BlockingQueue<Runnable> poolWorkQueue = DeviceRotationManager.poolWorkQueue;
        if (poolWorkQueue == null) {
            Intrinsics.throwUninitializedPropertyAccessException("poolWorkQueue");
        }
        poolWorkQueue.clear();
        this.running = false;
    }

    /**
     * Removes the first equal entry; the log shows false when none was registered.
     */
    public final void removeListener(RotationListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        synchronized (this.listeners) {
            Logger logger = Logger.INSTANCE;
            String simpleName = getClass().getSimpleName();
            Intrinsics.checkExpressionValueIsNotNull(simpleName, "javaClass.simpleName");
            logger.debug(simpleName, "Listener " + listener + " removed: " + removeFromListeners(listener));
        }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Runs on the sensor thread created in startMonitoring.
     */
    public void onSensorChanged(SensorEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        Sensor sensor = event.sensor;
        Intrinsics.checkExpressionValueIsNotNull(sensor, "event.sensor");
        // Only accelerometer and orientation events are handled; any other type is ignored.
        if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            handleAccelerometer(event);
            return;
        }
        sensor = event.sensor;
        Intrinsics.checkExpressionValueIsNotNull(sensor, "event.sensor");
        if (sensor.getType() == Sensor.TYPE_ORIENTATION) {
            handleOrientationSensor(event);
        }
    }

    /**
     * Only onOrientationChanged must be implemented; the other callbacks default to the empty
     * methods in RotationListenerDefaults.
     */
    public interface RotationListener {

        final class RotationListenerDefaults {
            public static void onAngleChanged(RotationListener $this, double degree) {
            }

            public static void onTiltChanged(RotationListener $this, float x, float y) {
            }

            public static void onOrientationChanged(RotationListener $this, int newOrientation, int oldOrientation) {
            }

            public static void onFlipTiltChanged(RotationListener $this, float x, float y) {
            }
        }

        default void onAngleChanged(double degree) {
            RotationListenerDefaults.onAngleChanged(this, degree);
        }

        default void onFlipTiltChanged(float x, float y) {
            RotationListenerDefaults.onFlipTiltChanged(this, x, y);
        }

        /**
         * oldOrientation is the previous bucket, or the toDisplayRotation value on the first
         * change.
         */
        void onOrientationChanged(int newOrientation, int oldOrientation);

        default void onTiltChanged(float x, float y) {
            RotationListenerDefaults.onTiltChanged(this, x, y);
        }
    }

    public static final class DeviceRotationCompanion {
        private DeviceRotationCompanion() {
        }

        public DeviceRotationCompanion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
