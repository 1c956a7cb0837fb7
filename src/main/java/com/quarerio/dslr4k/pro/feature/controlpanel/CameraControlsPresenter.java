/*
 * Drives the control panel's header buttons (flash, grid, delay, format, external lens) and a
 * short-lived settings snackbar. initViews wires each button to send a typed CameraSettingsEvent
 * carrying the cached settings to actionCameraUseCase, then draws the first icons. accept is
 * subscribed to that same use case in bindDisposables and, while the view is bound, redraws one
 * icon or shows a snackbar for each event it receives. The snackbar's visibility flag, hide
 * handler, margin and default translation are static, so every instance shares them, and
 * HeaderOrientationListener and SnackbarAnimatorListener read them through Companion. The rotation
 * listener is attached only between registerUseCases and disposeUseCases.
 */
package com.quarerio.dslr4k.pro.feature.controlpanel;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.quarerio.dslr4k.pro.R;
import com.quarerio.dslr4k.pro.camera.device.CameraSettings;
import com.quarerio.dslr4k.pro.camera.device.CameraSettingsEvent;
import com.quarerio.dslr4k.pro.camera.device.CameraSettingsEventType;
import com.quarerio.dslr4k.pro.mvp.ActivityHelper;
import com.quarerio.dslr4k.pro.core.utils.common.AppUtils;
import com.quarerio.dslr4k.pro.base.util.logging.Logger;
import com.quarerio.dslr4k.pro.imagesave.CollectiveRotationHelper;
import com.quarerio.dslr4k.pro.imagesave.DeviceRotationManager;
import com.quarerio.dslr4k.pro.analytics.AnalyticsTracker;
import com.quarerio.dslr4k.pro.camera.usecase.LoadCameraSettingsUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.UpdateCameraSettingsUseCase;
import com.quarerio.dslr4k.pro.feature.TrackingFeature;

import java.util.List;

public final class CameraControlsPresenter extends TrackingFeature<ControlPanelFragment> implements Consumer<CameraSettingsEvent> {

    private final UpdateCameraSettingsUseCase actionCameraUseCase;
    private final LoadCameraSettingsUseCase cameraSettingsUseCase;
    private final DeviceRotationManager deviceRotationManager;
    /**
     * Created once in the constructor so that the instance removed in disposeUseCases is the same
     * object that registerUseCases added.
     */
    private final DeviceRotationManager.RotationListener rotationListener;
    /**
     * Null until HeaderOrientationListener builds it on the first orientation change while the
     * view is bound; onDestroyPresenter resets it and sets it back to null.
     */
    private CollectiveRotationHelper headerViews;

    public CameraControlsPresenter(UpdateCameraSettingsUseCase actionCameraUseCase,
                                   LoadCameraSettingsUseCase getCameraSettingsUseCase,
                                   DeviceRotationManager deviceRotationManager) {

        // Each null dependency throws here, at construction, so the rest of the class uses these
        // fields without null checks.
        Intrinsics.checkParameterIsNotNull(actionCameraUseCase, "actionCameraUseCase");
        Intrinsics.checkParameterIsNotNull(getCameraSettingsUseCase, "getCameraSettingsUseCase");
        Intrinsics.checkParameterIsNotNull(deviceRotationManager, "deviceRotationManager");

        this.actionCameraUseCase = actionCameraUseCase;
        this.cameraSettingsUseCase = getCameraSettingsUseCase;
        this.deviceRotationManager = deviceRotationManager;
        this.rotationListener = new HeaderOrientationListener(this);
    }

    /**
     * Only AUTO and ON have icons of their own; every other AutoMode value falls to the off icon.
     */
    private int getFlashIcon(CameraSettings.AutoMode flashMode) {
        switch (flashMode) {
            case AUTO:
                return R.drawable.ico_flash_auto;
            case ON:
                return R.drawable.ico_flash_on;
            default:
                return R.drawable.ico_flash_off;
        }
    }

    /**
     * THRIRDS, GOLDEN and SQUARE each map to their own icon; any other GridMode value shows the
     * off icon.
     */
    private int getGridIcon(CameraSettings.GridMode gridMode) {
        switch (gridMode) {
            case THRIRDS:
                return R.drawable.ico_grid_3rds;
            case GOLDEN:
                return R.drawable.ico_grid_golden;
            case SQUARE:
                return R.drawable.ico_grid_square;
            default:
                return R.drawable.ico_grid_off;
        }
    }

    /**
     * Matches exact values only: 3000 and 10000 get their own icons, while 0, 5000 or any other
     * value falls to the off icon.
     */
    private int getTimerIcon(int timer) {
        switch (timer) {
            case 3000:
                return R.drawable.ico_timer_3s;
            case 10000:
                return R.drawable.ico_timer_10s;
            default:
                return R.drawable.ico_timer_off;
        }
    }

    /**
     * The icon follows the passed settings, but the enabled state and alpha follow
     * isAutoIsoAvailable of the cached settings, which need not be the same object. When it is
     * true the button is enabled at alpha 1.0; when false it is disabled and drawn at 0.5.
     */
    private void updateFlashButton(CameraSettings settings) {
        ImageView flashButton = (ImageView) getView().findCachedView(R.id.flashButton);
        // A null settings object or a null flash mode reaches throwNpe before any view is changed.
        CameraSettings.AutoMode flashMode = settings != null ? settings.getFlashMode() : null;
        if (flashMode == null)
            Intrinsics.throwNpe();
        flashButton.setImageResource(getFlashIcon(flashMode));

        flashButton = (ImageView) getView().findCachedView(R.id.flashButton);
        Intrinsics.checkExpressionValueIsNotNull(flashButton, "this.view.flashButton");
        flashButton.setEnabled(cameraSettingsUseCase.getCachedSettings().isAutoIsoAvailable());

        flashButton = (ImageView) getView().findCachedView(R.id.flashButton);
        Intrinsics.checkExpressionValueIsNotNull(flashButton, "this.view.flashButton");
        flashButton.setAlpha(cameraSettingsUseCase.getCachedSettings().isAutoIsoAvailable() ? 1.0f : 0.5f);
    }

    private void updateGridButton(CameraSettings settings) {
        ImageView gridButton = (ImageView) getView().findCachedView(R.id.gridButton);
        // As with flash, a null settings object or a null grid mode throws and leaves the icon as
        // it was.
        CameraSettings.GridMode gridMode = settings != null ? settings.getGridMode() : null;
        if (gridMode == null)
            Intrinsics.throwNpe();
        gridButton.setImageResource(getGridIcon(gridMode));
    }

    /**
     * The timer icon is picked from the value of getDelay. A null settings object or
     * null value throws.
     */
    private void updateDelayButton(CameraSettings settings) {
        ImageView delayButton = (ImageView) getView().findCachedView(R.id.delayButton);
        Integer delay = settings != null ? settings.getDelay() : null;
        if (delay == null)
            Intrinsics.throwNpe();
        // The Integer is unboxed for the switch, so a delay of 10000 shows ico_timer_10s.
        delayButton.setImageResource(getTimerIcon(delay));
    }

    /**
     * Reads the cached settings rather than any event's settings: RAW icon when isRawFormat is
     * true, JPG icon otherwise.
     */
    private void updateFormatButton() {
        ((ImageView) getView().findCachedView(R.id.formatButton))
                .setImageResource(cameraSettingsUseCase.getCachedSettings().isRawFormat() ?
                        R.drawable.ico_format_raw : R.drawable.ico_format_jpg);
    }

    /**
     * Only the five listed lens values change the icon, and any other value leaves the previous
     * icon in place. A null lens throws from the enum switch.
     */
    private void updateExternalLensButton() {
        switch (cameraSettingsUseCase.getCachedSettings().getLens()) {
            case MACRO:
                ((ImageView) getView().findCachedView(R.id.externalLensButton)).setImageResource(R.drawable.ico_moment_macro);
                break;
            case SUPER:
                ((ImageView) getView().findCachedView(R.id.externalLensButton)).setImageResource(R.drawable.ico_moment_superfish);
                break;
            case WIDE:
                ((ImageView) getView().findCachedView(R.id.externalLensButton)).setImageResource(R.drawable.ico_moment_wide);
                break;
            case NO_LENS:
                ((ImageView) getView().findCachedView(R.id.externalLensButton)).setImageResource(R.drawable.ico_moment_nolens);
                break;
            case TELE:
                ((ImageView) getView().findCachedView(R.id.externalLensButton)).setImageResource(R.drawable.ico_moment_tele);
                break;
        }
    }

    /**
     * Passes a FormatTrackingAction to the inherited track method. The action reads the image
     * format when it is invoked, not when it is created.
     */
    private void trackFormatChange() {
        track(new FormatTrackingAction());
    }

    @Override
    public void initViews() {
        // snackbarMargin is static, so the most recent initViews of any instance sets the margin
        // that HeaderOrientationListener subtracts when it places the snackbar.
        snackbarMargin = AppUtils.FeatureFlags.scaleDimension(getView().getResources().getDimension(R.dimen.advanced_button_margin_vertical), getView().getActivityContext());
        ((ImageView) getView().findCachedView(R.id.flashButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CameraSettingsEvent cameraSettingsEvent = new CameraSettingsEvent(CameraSettingsEventType.FLASH, cameraSettingsUseCase.getCachedSettings(), null, 4, null);
                actionCameraUseCase.execute(cameraSettingsEvent);
            }
        });

        ((ImageView) getView().findCachedView(R.id.gridButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CameraSettingsEvent cameraSettingsEvent = new CameraSettingsEvent(CameraSettingsEventType.GRID, cameraSettingsUseCase.getCachedSettings(), null, 4, null);
                actionCameraUseCase.execute(cameraSettingsEvent);
            }
        });

        ((ImageView) getView().findCachedView(R.id.delayButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                CameraSettingsEvent cameraSettingsEvent = new CameraSettingsEvent(CameraSettingsEventType.DELAY, cameraSettingsUseCase.getCachedSettings(), null, 4, null);
                actionCameraUseCase.execute(cameraSettingsEvent);
            }
        });

        ((ImageView) getView().findCachedView(R.id.formatButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CameraSettingsEvent cameraSettingsEvent = new CameraSettingsEvent(CameraSettingsEventType.FORMAT, cameraSettingsUseCase.getCachedSettings(), null, 4, null);
                actionCameraUseCase.execute(cameraSettingsEvent);
                // The format click also records an analytics event, and it does so after execute,
                // so the tracked format is read from the cache after the update request.
                onFormatChanged(CameraControlsPresenter.this);
            }
        });

        ((ImageView) getView().findCachedView(R.id.externalLensButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CameraSettingsEvent cameraSettingsEvent = new CameraSettingsEvent(CameraSettingsEventType.CONFIGURE_LENS, cameraSettingsUseCase.getCachedSettings(), null, 4, null);
                actionCameraUseCase.execute(cameraSettingsEvent);
            }
        });

        // The first icons come from the cached settings. The three settings-based updates throw if
        // the cached flash mode, delay or grid mode is null.
        updateFormatButton();
        updateExternalLensButton();
        updateFlashButton(cameraSettingsUseCase.getCachedSettings());
        updateDelayButton(cameraSettingsUseCase.getCachedSettings());
        updateGridButton(cameraSettingsUseCase.getCachedSettings());
    }

    @Override
    public void accept(CameraSettingsEvent cameraSettingsEvent) {
        String message = null;
        Intrinsics.checkParameterIsNotNull(cameraSettingsEvent, "cameraSettingsEvent");
        // Events are handled only while the view is bound. Event types without a case, and all
        // events that arrive while unbound, are dropped.
        if (isViewBound()) {
            switch (cameraSettingsEvent.getType()) {
                case RESET_ALL:
                    showSnackbar("AUTO SETUP");
                    // a reset also refreshes the flash button
                case FLASH:
                // FLASH and SETTING_AFFECTED_EXPOSURE both redraw the flash icon and recheck its
                // enabled state and alpha from the cache.
                case SETTING_AFFECTED_EXPOSURE:
                    updateFlashButton(cameraSettingsEvent.getCameraSettings());
                    break;
                case DELAY:
                    updateDelayButton(cameraSettingsEvent.getCameraSettings());
                    break;
                case GRID:
                    updateGridButton(cameraSettingsEvent.getCameraSettings());
                    break;
                case FORMAT:
                    // FORMAT redraws from the cached settings and ignores the settings carried by
                    // the event.
                    updateFormatButton();
                    break;
                case ZOOM_DISABLED:
                    message = getView().getString(R.string.zooom_disabled);
                    Intrinsics.checkExpressionValueIsNotNull(message, "view.getString(R.string.zooom_disabled)");
                    showSnackbar(message);
                    break;
                // Builds a one-line message for an advanced setting and shows it in the snackbar,
                // e.g. an EV value of 0.7 gives the setting text followed by ": +0.7".
                case ADVANCED_SETTING_CHANGE: {
                    Logger.INSTANCE.debug(getClass().getSimpleName(), "Advanced Setting Change action detected. Showing snackbar..");
                    String advancedKeyName = cameraSettingsEvent.getAdvancedKeyName();
                    // A null key throws before any lookup is made.
                    if (advancedKeyName == null)
                        Intrinsics.throwNpe();

                    CameraSettings settings = cameraSettingsEvent.getCameraSettings();
                    // Each of the three lookups rereads getCameraSettings and yields null when the
                    // event carries no settings. A null isAuto then counts as not auto.
                    Float value = settings != null ? settings.getSettingValue(advancedKeyName) : null;

                    settings = cameraSettingsEvent.getCameraSettings();
                    String valueString = settings != null ? settings.getSettingText(advancedKeyName) : null;

                    settings = cameraSettingsEvent.getCameraSettings();
                    Boolean isAuto = settings != null ? Boolean.valueOf(settings.isSettingAuto(advancedKeyName)) : null;

                    // An auto setting shows the key itself, e.g. "ISO: AUTO", and the value text
                    // is not used.
                    if (Intrinsics.areEqual(isAuto, true)) {
                        StringBuilder s = new StringBuilder();
                        s.append(cameraSettingsEvent.getAdvancedKeyName());
                        s.append(": AUTO");

                        message = s.toString();
                    } else {
                        StringBuilder s = new StringBuilder();
                        // The prefix here is getSettingText for the key, not the key itself. It is
                        // followed by ": " and a value formatted according to the key.
                        s.append(valueString);
                        s.append(": ");
                        // stays null for keys without their own format
                        String valueText = null;
                        String advancedKeyName1 = cameraSettingsEvent.getAdvancedKeyName();
                        if (advancedKeyName1 != null)
                            switch (advancedKeyName1.hashCode()) {

                                case 72805:
                                    if (advancedKeyName1.equals("ISO")) {
                                        // ISO truncates the float to an int: 400.0 gives "400" and
                                        // 399.9 gives "399".
                                        valueText = String.valueOf(value != null ? Integer.valueOf((int) value.floatValue()) : null);
                                    }
                                    break;

                                case 83:
                                    if (advancedKeyName1.equals("S")) {
                                        StringBuilder _s = new StringBuilder();
                                        // S is shown as a reciprocal: 250.0 gives "1/250s", and
                                        // the long cast drops any fraction.
                                        _s.append("1/");
                                        _s.append(value != null ? Long.valueOf((long) value.floatValue()) : null);
                                        _s.append('s');
                                        valueText = _s.toString();
                                    }
                                    break;

                                case 2225:
                                    if (advancedKeyName1.equals("EV")) {
                                        // EV requires a value and throws on null.
                                        if (value == null)
                                            Intrinsics.throwNpe();

                                        // Positive values get an explicit plus, so 0.7 gives
                                        // "+0.7". Zero and negative values use the format's own
                                        // sign: 0 gives "0.0" and -1.0 gives "-1.0". String.format
                                        // uses the default locale, so the decimal separator may be
                                        // a comma.
                                        if (value > 0) {
                                            StringBuilder _s = new StringBuilder();
                                            _s.append('+');
                                            String trimmedValue = String.format("%.1f", value);
                                            Intrinsics.checkExpressionValueIsNotNull(trimmedValue, "java.lang.String.format(this, *args)");
                                            _s.append(trimmedValue);
                                            valueText = _s.toString();
                                        } else {
                                            valueText = String.format("%.1f", value);
                                            Intrinsics.checkExpressionValueIsNotNull(valueText, "java.lang.String.format(this, *args)");
                                        }
                                    }
                                    break;

                                case 2763:
                                    if (advancedKeyName1.equals("WB")) {
                                        // WB also truncates to an int, e.g. 5500.0 gives "5500".
                                        valueText = String.valueOf(value != null ? Integer.valueOf((int) value.floatValue()) : null);
                                    }
                                    break;
                            }

                        // Keys without their own case show two decimals, e.g. 1.5 gives "1.50".
                        if (valueText == null) {
                            valueText = String.format("%.2f", value);
                            Intrinsics.checkExpressionValueIsNotNull(valueText, "java.lang.String.format(this, *args)");
                        }
                        s.append(valueText);
                        message = s.toString();
                    }

                    showSnackbar(message);
                    break;
                }
            }
        }

    }

    /**
     * Every call sets and shows the text, but a hide is scheduled only when none is pending.
     * Example: messages at 0 ms and 2000 ms. The second message replaces the text, and the
     * snackbar hides at 3000 ms, one second after it appeared.
     */
    private void showSnackbar(String message) {

        class ShowSnackbarAction extends Lambda implements Function1 {
            ShowSnackbarAction() {
                super(1);
            }

            @Override
            public Object invoke(Object activity) {
                this.invoke((Activity) activity);
                return Unit.INSTANCE;
            }

            public final void invoke(Activity it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                it.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        TextView cameraSettingsText = (TextView) CameraControlsPresenter.this.getView().findCachedView(R.id.cameraSettingsChangedSnackbar);
                        Intrinsics.checkExpressionValueIsNotNull(cameraSettingsText, "this.view.cameraSettingsChangedSnackbar");
                        cameraSettingsText.setText(message);
                        cameraSettingsText = (TextView) CameraControlsPresenter.this.getView().findCachedView(R.id.cameraSettingsChangedSnackbar);
                        Intrinsics.checkExpressionValueIsNotNull(cameraSettingsText, "this.view.cameraSettingsChangedSnackbar");
                        cameraSettingsText.setVisibility(View.VISIBLE);
                    }
                });

                // A hide is already pending, so the earlier 3000 ms timer also ends this message.
                if (CameraControlsPresenter.Companion.isSnackbarShown()) {
                    return;
                } else {
                    // The static flag is set before the hide is posted, so any call in the next
                    // 3000 ms, from any instance, sees it.
                    CameraControlsPresenter.Companion.setSnackbarShown(true);

                    class HideSnackbarAction extends Lambda implements Function1 {
                        HideSnackbarAction() {
                            super(1);
                        }

                        @Override
                        public Object invoke(Object activity) {
                            this.invoke((Activity) activity);
                            return Unit.INSTANCE;
                        }

                        public final void invoke(Activity it) {
                            Intrinsics.checkParameterIsNotNull(it, "it");
                            it.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    TextView cameraSettingsText = (TextView) CameraControlsPresenter.this.getView().findCachedView(R.id.cameraSettingsChangedSnackbar);
                                    Intrinsics.checkExpressionValueIsNotNull(cameraSettingsText, "view.cameraSettingsChangedSnackbar");
                                    cameraSettingsText.setVisibility(View.GONE);
                                    // The flag is cleared only inside this UI-thread hide, so the
                                    // next message after it schedules a fresh timer.
                                    CameraControlsPresenter.Companion.setSnackbarShown(false);
                                }
                            });
                        }
                    }

                    // The delayed task looks up the view's activity when it runs, 3000 ms later,
                    // not when showSnackbar is called.
                    CameraControlsPresenter.Companion.getHandler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            ActivityHelper.withActivity(CameraControlsPresenter.this.getView().getActivity(), new HideSnackbarAction());
                        }
                    }, 3000L);
                    return;
                }
            }
        }

        // All view changes go through runOnUiThread, which runs them at once on the UI thread or
        // posts them there from any other thread.
        ActivityHelper.withActivity(getView().getActivity(), new ShowSnackbarAction());
    }

    @Override
    public void bindDisposables(List<Disposable> disposableList) {
        Intrinsics.checkParameterIsNotNull(disposableList, "disposableList");
        // This presenter is subscribed as the Consumer. The Disposable is handed back through
        // disposableList instead of being kept in a field.
        disposableList.add(this.actionCameraUseCase.subscribe(this));
    }

    @Override
    public void registerUseCases() {
        super.registerUseCases();
        // The listener is added after super here and removed before super in disposeUseCases, so
        // the two calls mirror each other's order.
        this.deviceRotationManager.addListener(this.rotationListener);
    }

    @Override
    public void disposeUseCases() {
        this.deviceRotationManager.removeListener(this.rotationListener);
        super.disposeUseCases();
    }

    @Override
    protected void onDestroyPresenter() throws InterruptedException {
        // The helper is reset before its reference is dropped. A later orientation change rebuilds
        // it from the views that are bound at that time.
        if (headerViews != null) {
            headerViews.reset();
        }

        this.headerViews = null;
        super.onDestroyPresenter();
    }

    public static final CameraControlsPresenter.Companion Companion = new CameraControlsPresenter.Companion((DefaultConstructorMarker) null);
    /**
     * Shared by all instances to post the 3000 ms snackbar hide and the 100 ms orientation
     * animation.
     */
    private static final Handler handler = new Handler();
    /**
     * True from the moment a hide is scheduled until that hide runs on the UI thread.
     */
    private static boolean snackbarShown;

    private static float snackbarMargin;
    /**
     * The shared (0, 0) fallback translation. SnackbarAnimatorListener compares a translation
     * against it to choose the rotation angle.
     */
    private static final Pair<Float, Float> snackbarTranslation = new Pair<Float, Float>(0f, 0f);

    /**
     * Gives HeaderOrientationListener and SnackbarAnimatorListener access to the private static
     * snackbar state.
     */
    public static final class Companion {

        public final Handler getHandler() {
            return CameraControlsPresenter.handler;
        }

        public final void setSnackbarShown(boolean shown) {
            CameraControlsPresenter.snackbarShown = shown;
        }

        public final boolean isSnackbarShown() {
            return CameraControlsPresenter.snackbarShown;
        }


        public final float getSnackbarMargin() {
            return snackbarMargin;
        }

        public final Pair<Float, Float> getSnackbarTranslation() {
            return snackbarTranslation;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    /**
     * Sends a "Photo Format" event whose value is the cached image format, read when the tracker
     * invokes this action.
     */
    class FormatTrackingAction extends Lambda implements Function1 {

        FormatTrackingAction() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            this.invoke((AnalyticsTracker) o);
            return Unit.INSTANCE;
        }

        public final void invoke(AnalyticsTracker it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            AnalyticsTracker.trackEvent(it, "Photo Format", "Standard Photo Format", cameraSettingsUseCase.getCachedSettings().getImageFormat(), 0L, 8, (Object) null);
        }
    }

    /**
     * Static bridge used by the format button's click listener.
     */
    public static void onFormatChanged(final CameraControlsPresenter presenter) {
        presenter.trackFormatChange();
    }

    /**
     * These three static accessors let HeaderOrientationListener store and read headerViews and
     * check whether the view is bound.
     */
    public static final void setHeaderViews(CameraControlsPresenter owner, CollectiveRotationHelper helper) {
        owner.headerViews = helper;
    }

    public static final boolean isViewActive(CameraControlsPresenter owner) {
        return owner.isViewBound();
    }

    public static final CollectiveRotationHelper getHeaderViews(CameraControlsPresenter owner) {
        return owner.headerViews;
    }

}
