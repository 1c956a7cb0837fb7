/*
 * Drives the camera screen's container from lifecycle callbacks and RxJava streams. onResume
 * attaches the level listener, starts sensor monitoring, and then either starts the camera or asks
 * for the missing permissions; onPause undoes this in the reverse order. bindDisposables
 * subscribes accept to settings events and histogramConsumer to histogram data. accept turns each
 * event type into calls on the view, while showGrid and the listeners reach the overlay widgets
 * through findView, which returns null once the activity is gone. externalLensVisible and
 * permissionsRequested are the only fields that change after construction.
 */
package com.quarerio.dslr4k.pro.feature.camera;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.quarerio.dslr4k.pro.R;
import com.quarerio.dslr4k.pro.base.util.logging.Logger;
import com.quarerio.dslr4k.pro.camera.device.CameraSettings;
import com.quarerio.dslr4k.pro.camera.device.CameraSettingsEvent;
import com.quarerio.dslr4k.pro.camera.device.HistogramData;
import com.quarerio.dslr4k.pro.camera.usecase.HistogramUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.LoadCameraSettingsUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.PhotoTakenUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.UpdateCameraSettingsUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.SetCameraSettingsUseCase;
import com.quarerio.dslr4k.pro.common.util.device.DeviceUtils;
import com.quarerio.dslr4k.pro.core.utils.common.AppUtils;
import com.quarerio.dslr4k.pro.data.settings.UserPreferencesRepository;
import com.quarerio.dslr4k.pro.imagesave.DeviceRotationManager;
import com.quarerio.dslr4k.pro.mvp.BasePresenter;
import com.quarerio.dslr4k.pro.thirdparty.cameraroll.data.provider.AlbumLoader;
import com.quarerio.dslr4k.pro.utils.ui.widgets.GridLevelOverlayView;
import com.quarerio.dslr4k.pro.utils.ui.widgets.GridOverlayView;
import com.quarerio.dslr4k.pro.utils.ui.widgets.HistogramView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Presenter of the camera screen's container: it starts and stops the camera with the screen, and
 * carries each camera event to the preview and the overlays.
 */
public final class CameraViewPresenter extends BasePresenter<CameraPreviewContainerFragment> implements Consumer<CameraSettingsEvent> {
    // The settings screen's location request uses 3.
    private static final int CAMERA_PERMISSIONS_REQUEST = 1;
    /**
     * Source of the settings events; bindDisposables subscribes this presenter to it.
     */
    private final UpdateCameraSettingsUseCase actionCameraUseCase;
    private final HistogramUseCase histogramUseCase;
    /**
     * Gives the cached settings when an event carries none of its own.
     */
    private final LoadCameraSettingsUseCase getCameraSettingsUseCase;
    /**
     * Shared sensor source; levelListener is attached to it only between onResume and onPause.
     */
    private final DeviceRotationManager deviceRotationManager;
    /**
     * The lens overlay state the view last reported. CONFIGURE_LENS asks for the opposite of this
     * value, not of what was last requested.
     */
    private boolean externalLensVisible;
    // Asked once per screen, so a denial does not bring the system dialog straight back.
    private boolean permissionsRequested;

    public CameraViewPresenter(UpdateCameraSettingsUseCase actionCameraUseCase, HistogramUseCase histogramUseCase,
                               SetCameraSettingsUseCase setCameraSettingsUseCase, LoadCameraSettingsUseCase getCameraSettingsUseCase,
                               DeviceRotationManager deviceRotationManager, PhotoTakenUseCase photoTakenUseCase,
                               UserPreferencesRepository userPreferencesRepository) {
        this.actionCameraUseCase = actionCameraUseCase;
        this.histogramUseCase = histogramUseCase;
        this.getCameraSettingsUseCase = getCameraSettingsUseCase;
        this.deviceRotationManager = deviceRotationManager;
    }

    /**
     * The level overlay follows the sensors.
     */
    private final DeviceRotationManager.RotationListener levelListener = new DeviceRotationManager.RotationListener() {
        @Override
        public void onAngleChanged(double degree) {
            // Each callback looks the level view up again, so a recreated view is still found. A
            // null result means the activity or view is gone, and that reading is dropped.
            GridLevelOverlayView level = findView(R.id.gridLevelOverlayView);
            if (level != null) {
                level.setAzimuth(degree);
            }
        }

        @Override
        public void onTiltChanged(float x, float y) {
            GridLevelOverlayView level = findView(R.id.gridLevelOverlayView);
            if (level != null) {
                level.setTilt(x, y);
            }
        }

        @Override
        public void onFlipTiltChanged(float x, float y) {
            GridLevelOverlayView level = findView(R.id.gridLevelOverlayView);
            if (level != null) {
                level.setOrientation(x, y);
            }
        }

        // Orientation changes are not passed on to the overlay.
        @Override
        public void onOrientationChanged(int newOrientation, int oldOrientation) {
        }
    };

    private final Consumer<HistogramData> histogramConsumer = new Consumer<HistogramData>() {
        @Override
        public void accept(final HistogramData data) {
            // This consumer can be called off the main thread, so it only checks the data here and
            // hands the view work to runOnUiThread.
            final Activity activity = getView().getActivity();
            // A histogram with zero samples carries nothing to draw and is dropped before any UI
            // work.
            if (activity == null || data.getSamples() == 0) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewGroup container = activity.findViewById(R.id.histogramContainer);
                    // A null container stops the loop before its first pass. Every HistogramView
                    // child receives the same data object, and all other children are skipped.
                    for (int i = 0; container != null && i < container.getChildCount(); i++) {
                        if (container.getChildAt(i) instanceof HistogramView) {
                            ((HistogramView) container.getChildAt(i)).setData(data);
                        }
                    }
                }
            });
        }
    };

    @SuppressWarnings("unchecked")
    private <T extends View> T findView(int id) {
        // The cast is unchecked, so a view of another type at this id throws ClassCastException at
        // the caller's assignment. A null activity returns null, and every caller checks for it.
        Activity activity = getView().getActivity();
        return activity != null ? (T) activity.findViewById(id) : null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is added before monitoring starts, so the very first readings already reach
        // the level overlay.
        deviceRotationManager.addListener(levelListener);
        deviceRotationManager.startMonitoring();
        String[] missing = missingPermissions();
        // The overlay is shown whenever anything is missing, including when the request below is
        // skipped because it was already made.
        getView().setPermissionsOverlayVisible(missing.length > 0);
        // Example: camera granted, storage not. missing is [WRITE_EXTERNAL_STORAGE] with length 1,
        // the overlay shows, and on the first resume the request goes out with code 1.
        if (missing.length == 0) {
            getView().startCamera();
        } else if (!permissionsRequested) {
            permissionsRequested = true;
            DeviceUtils.Companion.requestPermissions(getView().getActivity(), missing, CAMERA_PERMISSIONS_REQUEST, R.string.permissions_overlay_txt);
        }
    }

    /**
     * The camera, and storage where the photo folder needs it.
     */
    private String[] missingPermissions() {
        Activity activity = getView().getActivity();
        // The order is camera first, then storage. When both are missing, the request array lists
        // them in that order.
        List<String> missing = new ArrayList<>();
        if (!AppUtils.hasPermissions(activity, new String[]{Manifest.permission.CAMERA})) {
            missing.add(Manifest.permission.CAMERA);
        }
        // Storage is judged by AlbumLoader.checkPermission, and WRITE_EXTERNAL_STORAGE is what
        // gets requested when that check fails.
        if (!AlbumLoader.checkPermission(activity)) {
            missing.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return missing.toArray(new String[0]);
    }

    /**
     * Denied, the overlay stays and says why. Granted, the camera starts; on a phone the screen is
     * paused while the system asks, and onResume starts it instead.
     */
    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any other request code go to the base presenter, and its return value is
        // passed back.
        if (requestCode != CAMERA_PERMISSIONS_REQUEST) {
            return super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // The outcome is read again from the system rather than from grantResults, so a partial
        // grant leaves the overlay up until both permissions are held. This request code always
        // returns true.
        if (missingPermissions().length == 0) {
            getView().setPermissionsOverlayVisible(false);
            if (getView().isResumed()) {
                getView().startCamera();
            }
        }
        return true;
    }

    @Override
    public void onPause() {
        // The camera is paused first, then monitoring stops and the listener is removed, which
        // reverses the order used in onResume.
        getView().pauseCamera();
        deviceRotationManager.stopMonitoring();
        deviceRotationManager.removeListener(levelListener);
        super.onPause();
    }

    @Override
    public void bindDisposables(List<Disposable> disposableList) {
        // Settings events go to this presenter's accept, and histogram data goes to
        // histogramConsumer. Both Disposables are handed to the caller's list, so the
        // subscriptions end only when that list is disposed.
        disposableList.add(actionCameraUseCase.subscribe(this));
        disposableList.add(histogramUseCase.subscribe(histogramConsumer));
    }

    /**
     * Called by the view once the external lens overlay has faded in or out.
     */
    public void setExternalLensVisible(boolean visible) {
        externalLensVisible = visible;
    }

    @Override
    public void accept(CameraSettingsEvent event) {
        // An event without settings falls back to the cache. If both are null, the cases that read
        // settings throw inside the try and end up in the log.
        CameraSettings settings = event.getCameraSettings() != null ? event.getCameraSettings() : getCameraSettingsUseCase.getCachedSettings();
        // A failure is logged here, so the subscription keeps receiving the next events.
        try {
            // The event type's ordinal is mapped through SwitchMaps.EVENT_TYPE to the case numbers
            // below. A type the table maps to 5 or to any unlisted value takes the default branch.
            switch (SwitchMaps.EVENT_TYPE[event.getType().ordinal()]) {
                case 1: // FLASH
                case 2: // SETTING_AFFECTED_EXPOSURE
                case 8: // RESET_ALL
                case 11: // ADVANCED_SETTING_CHANGE
                    getView().applySettings(settings);
                    break;
                case 3: // CONFIGURE_LENS
                    // This asks for the opposite of the state the view last confirmed through
                    // setExternalLensVisible.
                    getView().setExternalLensVisible(!externalLensVisible);
                    break;
                case 4: // GRID
                    showGrid(settings.getGridMode());
                    break;
                case 6: // INVERT
                    getView().toggleCamera();
                    break;
                case 7: // SHOOT
                    // The event's settings are applied before the shot, so the capture uses them.
                    getView().applySettings(settings);
                    getView().takePicture(true);
                    break;
                case 9: // REOPEN
                    // A reopen reapplies everything, hides the histogram and redraws the grid from
                    // the settings.
                    getView().applySettings(settings);
                    getView().setHistogramVisible(false);
                    showGrid(settings.getGridMode());
                    break;
                case 10: // SHOW_HISTOGRAM
                    getView().setHistogramVisible(true);
                    break;
                default: // DELAY reaches the shutter through the footer
                    break;
            }
        } catch (Exception e) {
            // Only the event type is logged along with the exception; the event's settings are
            // not.
            Logger.INSTANCE.error(getClass().getSimpleName(), "Failed to apply camera event " + event.getType(), e);
        }
    }

    private void showGrid(CameraSettings.GridMode gridMode) {
        GridOverlayView grid = findView(R.id.gridOverlayView);
        GridLevelOverlayView level = findView(R.id.gridLevelOverlayView);
        // Without the grid view the method returns early, so the level overlay's mode is not
        // changed either.
        if (grid == null) {
            return;
        }
        // The level overlay and the grid both follow the same mapped mode value.
        int mode = SwitchMaps.GRID_MODE[gridMode.ordinal()];
        if (level != null) {
            level.setMode(mode);
        }
        switch (mode) {
            case GridLevelOverlayView.MODE_SQUARE:
                grid.setVisibility(View.VISIBLE);
                grid.showSquareGrid();
                break;
            case GridLevelOverlayView.MODE_THIRDS:
                grid.setVisibility(View.VISIBLE);
                grid.showThirdsGrid();
                break;
            case GridLevelOverlayView.MODE_GOLDEN:
                grid.setVisibility(View.VISIBLE);
                grid.showGoldenGrid();
                break;
            // Any mode other than the three named constants goes to toggleGrid.
            default:
                grid.toggleGrid();
                break;
        }
    }
}
