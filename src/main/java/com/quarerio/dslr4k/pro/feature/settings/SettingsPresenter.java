/*
 * Drives the settings screen. onViewReady sets up the toolbar and then appends the preference,
 * help, store, version and community sections to the view, giving each item a handler. The
 * histogram and location switches write to the user preferences repository and send an analytics
 * event through track. Turning location on without the permission starts a request whose outcome
 * comes back through onRequestPermissionsResult under request code 3, and onResume realigns the
 * location switch with the stored value. Taps on the version item run a per-instance countdown
 * that turns developer mode on, and the feedback item opens an email that carries device details.
 */
package com.quarerio.dslr4k.pro.feature.settings;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quarerio.dslr4k.pro.R;
import com.quarerio.dslr4k.pro.core.extensions.PresenterExtensions;
import com.quarerio.dslr4k.pro.common.util.device.DeviceUtils;
import com.quarerio.dslr4k.pro.data.settings.UserPreferencesRepository;
import com.quarerio.dslr4k.pro.camera.usecase.LoadCameraSettingsUseCase;
import com.quarerio.dslr4k.pro.feature.TrackingFeature;
import com.kyleduo.switchbutton.SwitchButton;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * getView, track and closeActivity are called without a qualifier, so they come from
 * TrackingFeature, as do the lifecycle callbacks overridden below.
 */
public final class SettingsPresenter extends TrackingFeature<SettingsFragment> {

    public static final Companion Companion = new Companion(null);
    /**
     * These device and OS values are read once, when the class loads, and are used only to build
     * the feedback email body.
     */
    private static final String manufacturer = Build.MANUFACTURER;
    private static final String model = Build.MODEL;
    private static final String releaseVersion = Build.VERSION.RELEASE;
    private static final int sdkVersion = Build.VERSION.SDK_INT;
    private final UserPreferencesRepository userPreferences;
    private final LoadCameraSettingsUseCase cameraSettingsUseCase;
    /**
     * Holds the version-item taps still needed before developer mode turns on. It starts at 10 for
     * each presenter instance, only goes down, and stops at zero.
     */
    private int devModeTaps;

    public SettingsPresenter(UserPreferencesRepository userPreferencesRepository, LoadCameraSettingsUseCase getCameraSettingsUseCase) {
        super();
        Intrinsics.checkParameterIsNotNull(userPreferencesRepository, "userPreferencesRepository");
        Intrinsics.checkParameterIsNotNull(getCameraSettingsUseCase, "getCameraSettingsUseCase");

        userPreferences = userPreferencesRepository;
        cameraSettingsUseCase = getCameraSettingsUseCase;
        devModeTaps = 10;
    }

    /**
     * Finds the location switch through a tag equal to the location label text. It flips the
     * switch only when the checked state and the stored value disagree: a checked switch with a
     * stored false gets one flip, and a checked switch with a stored true gets none.
     */
    private final void syncLocationSwitch(boolean isLocationEnabled) {
        ScrollView scrollView = (ScrollView) getView().findCachedView(R.id.scrollView);
        SwitchButton toggle = scrollView.findViewWithTag(getView().getString(R.string.location_txt));

        Intrinsics.checkExpressionValueIsNotNull(toggle, "toggle");
        if (toggle.isChecked() && !isLocationEnabled || !toggle.isChecked() && isLocationEnabled) {
            toggle.toggleNoEvent();
        }
    }

    /**
     * Builds a mailto URI with a fixed subject and the message as its body, then starts it as a
     * view intent from the view's activity context.
     */
    private final void launchEmail(String message) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("mailto:feedback@camera-app.example?subject=Camera Android Feedback&body=" + message));

        ContextCompat.startActivity(getView().getActivityContext(), intent, null);
    }

    /**
     * Turning the switch on saves true only if the location permission is already held. Otherwise
     * it asks for the permission and leaves the stored value unchanged until
     * onRequestPermissionsResult reports the outcome.
     */
    private final void handleLocationToggle(boolean isLocationEnabled) {
        if (isLocationEnabled) {
            DeviceUtils.Companion deviceUtils = DeviceUtils.Companion;
            FragmentActivity fragmentActivity = getView().getActivity();
            // A fragment with no activity makes this throw a null pointer exception instead of
            // passing null on to the permission check.
            if (fragmentActivity == null) {
                Intrinsics.throwNpe();
            }
            Intrinsics.checkExpressionValueIsNotNull(fragmentActivity, "this.view.activity!!");
            if (deviceUtils.hasPermissions(fragmentActivity, new String[]{DeviceUtils.Companion.getLocationPermission()})) {
                saveLocationSetting(true);
            } else {
                requestLocationPermission();
            }
        } else {
            // Turning location off only saves false; the permission itself is not revoked or
            // touched.
            saveLocationSetting(false);
        }
    }

    /**
     * Writes the preference first, then sends the analytics event with the same value;
     * saveLocationSetting below follows the same order.
     */
    private final void saveHistogramSetting(boolean isHistogramEnabled) {
        userPreferences.setHistogramEnabled(isHistogramEnabled);
        trackHistogramSetting(isHistogramEnabled);
    }

    private final void saveLocationSetting(boolean isLocationEnabled) {
        userPreferences.setLocationEnabled(isLocationEnabled);
        trackLocationSetting(isLocationEnabled);
    }

    /**
     * Wraps the value in a function object that track later runs against an AnalyticsTracker.
     */
    private final void trackHistogramSetting(boolean enabled) {
        track(new HistogramTracker(enabled));
    }

    private final void trackLocationSetting(boolean enabled) {
        track(new LocationTracker(enabled));
    }

    /**
     * Builds the sections one after another in this order. Every section except the community
     * image ends with its own divider, and the version section can be left out entirely.
     */
    private final void setupSettingsItems() {
        addPreferenceItems();
        addHelpItems();
        addStoreItems();
        addVersionItem();
        addCommunityItem();
    }

    private final void addPreferenceItems() {
        getView().addTitle(getView().getString(R.string.settings_preferences_title));

        // The histogram switch is shown only when a capture-ready device is cached, and it starts
        // from the stored preference.
        if (isHistogramAvailable()) {
            boolean isHistogramEnabled = userPreferences.getUserPreferences().isHistogramEnabled();

            getView().addToggleItem(R.drawable.ico_android_settings_histogram,
                    getView().getString(R.string.histogram_txt), isHistogramEnabled, new Function2() {
                        @Override
                        public Object invoke(Object p1, Object p2) {
                            invoke((CompoundButton) p1, ((Boolean) p2).booleanValue());
                            return Unit.INSTANCE;
                        }

                        public final void invoke(CompoundButton receiver, boolean enabled) {
                            Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
                            saveHistogramSetting(enabled);
                        }
                    });
        }

        // The location switch is always added and starts unchecked; syncLocationSwitch in onResume
        // brings it to the stored value. The same location string is the tag that
        // syncLocationSwitch and onLocationPermissionDenied look up.
        getView().addToggleItem(R.drawable.ico_android_settings_location,
                getView().getString(R.string.location_txt), false, new Function2() {
                    @Override
                    public Object invoke(Object p1, Object p2) {
                        invoke((CompoundButton) p1, ((Boolean) p2).booleanValue());
                        return Unit.INSTANCE;
                    }

                    public final void invoke(CompoundButton receiver, boolean enabled) {
                        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
                        handleLocationToggle(enabled);
                    }
                });

        getView().addDivider();
    }

    /**
     * True only when the cached camera settings hold a device and that device reports it is ready
     * for capture. A missing device returns false before isReadyForCapture is called.
     */
    private final boolean isHistogramAvailable() {
        return !(cameraSettingsUseCase.getCachedSettings().getDevice() == null ||
                !cameraSettingsUseCase.getCachedSettings().getDevice().isReadyForCapture());
    }

    /**
     * Request code 3 is the value onRequestPermissionsResult checks to recognise this request.
     */
    private final void requestLocationPermission() {
        DeviceUtils.Companion deviceUtils = DeviceUtils.Companion;
        FragmentActivity fragmentActivity = getView().getActivity();
        if (fragmentActivity == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(fragmentActivity, "this.view.activity!!");
        deviceUtils.requestPermissions(fragmentActivity, new String[]{DeviceUtils.Companion.getLocationPermission()}, 3, R.string.location_permission_txt);
    }

    /**
     * Runs after a refused request, which came from the user switching location on. The switch is
     * flipped back without checking its state, unlike in syncLocationSwitch.
     */
    private final void onLocationPermissionDenied() {
        ScrollView scrollView = (ScrollView) getView().findCachedView(R.id.scrollView);
        SwitchButton toggle = scrollView.findViewWithTag(getView().getString(R.string.location_txt));
        toggle.toggleNoEvent();

        DeviceUtils.Companion deviceUtils = DeviceUtils.Companion;
        FragmentActivity fragmentActivity = getView().getActivity();
        if (fragmentActivity == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(fragmentActivity, "this.view.activity!!");
        // The toast text depends on whether the permission is still missing (the permission text)
        // or is now held (the explanation text).
        String text = !deviceUtils.hasPermissions(fragmentActivity, new String[]{DeviceUtils.Companion.getLocationPermission()}) ? getView().getString(R.string.location_permission_txt) : getView().getString(R.string.permissions_locationExplanationText);

        Intrinsics.checkExpressionValueIsNotNull(text, "text");
        PresenterExtensions.showToast(this, text, 0, 2, null);
    }

    /**
     * Adds three text items: a getting-started page and a rating page opened through openUrl, and
     * a feedback item that composes an email containing device details.
     */
    private final void addHelpItems() {
        getView().addTitle(getView().getString(R.string.settings_help_support_title));

        getView().addTextItem(getView().getString(R.string.settings_getting_started_txt), new Function1() {
            @Override
            public Object invoke(Object p1) {
                invoke((View) p1);
                return Unit.INSTANCE;
            }

            public final void invoke(View it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                openUrl("https://links.example/getting-started");
            }
        });

        getView().addTextItem(getView().getString(R.string.settings_feedback_txt), new Function1() {
            @Override
            public Object invoke(Object p1) {
                invoke((View) p1);
                return Unit.INSTANCE;
            }

            public final void invoke(View it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                sendFeedbackEmail();
            }
        });

        getView().addTextItem(getView().getString(R.string.settings_rateus_txt), new Function1() {
            @Override
            public Object invoke(Object p1) {
                invoke((View) p1);
                return Unit.INSTANCE;
            }

            public final void invoke(View it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                openUrl("http://links.example/rate");
            }
        });

        getView().addDivider();
    }

    /**
     * Adds two text items, each opening its page through openUrl.
     */
    private final void addStoreItems() {
        getView().addTitle(getView().getString(R.string.settings_moment_title));

        getView().addTextItem(getView().getString(R.string.settings_shop_gear_txt), new Function1() {
            @Override
            public Object invoke(Object p1) {
                invoke((View) p1);
                return Unit.INSTANCE;
            }

            public final void invoke(View it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                openUrl("http://links.example/shop");
            }
        });

        getView().addTextItem(getView().getString(R.string.settings_momentist_txt), new Function1() {
            @Override
            public Object invoke(Object p1) {
                invoke((View) p1);
                return Unit.INSTANCE;
            }

            public final void invoke(View it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                openUrl("http://links.example/stories");
            }
        });

        getView().addDivider();
    }

    /**
     * Reads the app version as a name and code pair. A negative code skips the whole section,
     * including its title and divider.
     */
    private final void addVersionItem() {
        Pair<String, Integer> versionData = DeviceUtils.Companion.getAppVersion(getView().getActivityContext());
        if (versionData.getSecond().intValue() < 0) {
            return;
        }

        getView().addTitle(getView().getString(R.string.settings_version_title));
        getView().addVersionItem(versionData.getFirst(),
                versionData.getSecond().intValue(), new Function1() {
                    @Override
                    public Object invoke(Object p1) {
                        invoke((View) p1);
                        return Unit.INSTANCE;
                    }

                    // Each tap on the version item moves the developer-mode countdown on by one.
                    public final void invoke(View it) {
                        Intrinsics.checkParameterIsNotNull(it, "it");
                        unlockDeveloperMode();
                    }
                });

        getView().addDivider();
    }

    /**
     * Adds a single image item with no title or divider; tapping it opens the community page.
     */
    private final void addCommunityItem() {
        getView().addImageItem(new Function1() {
            @Override
            public Object invoke(Object p1) {
                invoke((View) p1);
                return Unit.INSTANCE;
            }

            public final void invoke(View it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                openUrl("http://links.example/community");
            }
        });
    }

    /**
     * Makes the up button close the activity, shows the title and hides the right-hand text
     * button.
     */
    private final void setupToolbar() {
        ((ImageView) getView().findCachedView(R.id.upNavigationButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                closeActivity();
            }
        });

        TextView titleText = (TextView) getView().findCachedView(R.id.titleText);
        Intrinsics.checkExpressionValueIsNotNull(titleText, "this.view.titleText");
        // The title comes from the view's title string id.
        titleText.setText(getView().getString(getView().getTitleResId()));

        titleText.setVisibility(View.VISIBLE);

        TextView rightTextButton = (TextView) getView().findCachedView(R.id.rightTextButton);
        Intrinsics.checkExpressionValueIsNotNull(rightTextButton, "this.view.rightTextButton");
        rightTextButton.setVisibility(View.GONE);
    }

    private final void sendFeedbackEmail() {
        launchEmail(buildDeviceInfo());
    }

    /**
     * The version Pair is joined in as it is, so the body shows the Pair's own string form, with
     * name and code inside parentheses. The other lines use the Build values cached at class load:
     * the manufacturer and model, then the SDK level followed by the release in parentheses.
     */
    private final String buildDeviceInfo() {
        return "\n\n----------------------------------------------\n" +
                "\nApp Version: " + DeviceUtils.Companion.getAppVersion(getView().getActivityContext()) +
                "\nPhone Model: " + SettingsPresenter.manufacturer + " " + SettingsPresenter.model +
                "\nAndroid Version: " + SettingsPresenter.sdkVersion + " (" + SettingsPresenter.releaseVersion + ")";
    }

    // Each tap on the version item counts down; developer mode turns on when the count reaches zero.
    private final void unlockDeveloperMode() {
        // Once developer mode is on, or the countdown has reached zero, every further tap shows
        // only the already-a-developer toast.
        if (!userPreferences.getUserPreferences().isDeveloperModeEnabled() && devModeTaps > 0) {
            devModeTaps--;

            // Traced from 10: the 3rd tap leaves 7 and shows the first toast, the 7th leaves 3,
            // and the 10th leaves 0 and turns developer mode on. Every other count shows nothing.
            switch (devModeTaps) {
                case 0:
                    userPreferences.getUserPreferences().setDeveloperMode(true);
                    PresenterExtensions.showToast(this, "Welcome to the dark side..!", 0, 2, null);
                    return;
                case 3:
                    PresenterExtensions.showToast(this, "Almost there.. :)", 0, 2, null);
                    return;
                case 7:
                    PresenterExtensions.showToast(this, "Enabling dev mode..", 0, 2, null);
                    return;
            }
        } else {
            PresenterExtensions.showToast(this, "You are already a developer in this session!", 0, 2, null);
        }
    }

    /**
     * Sets up the toolbar first, then builds the settings list.
     */
    @Override
    public void onViewReady() {
        setupToolbar();
        setupSettingsItems();
    }

    /**
     * Handles only request code 3, the location request, and returns true for it; every other code
     * is passed to the superclass.
     */
    @Override
    public boolean onRequestPermissionsResult(int requestCode,
                                              String[] permissions, int[] grantResults) {

        Intrinsics.checkParameterIsNotNull(permissions, "permissions");
        Intrinsics.checkParameterIsNotNull(grantResults, "grantResults");

        if (requestCode == 3) {

            // An empty result array, from an interrupted request, counts as not granted.
            boolean isPermissionGranted = grantResults.length > 0;
            int length = grantResults.length;
            for (int i = 0; i < length; i++) {
                // A single non-granted entry makes the whole result count as denied, so [granted,
                // denied] gives false.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isPermissionGranted = false;
                }
            }

            if (isPermissionGranted) {
                // The switch is already on from the user's tap, so only the preference and the
                // analytics event need updating.
                saveLocationSetting(true);

            } else {
                onLocationPermissionDenied();
            }

            return true;
        }

        return super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Corrects the unchecked starting state of the location switch and any difference from the
        // stored value after the screen returns.
        syncLocationSwitch(userPreferences.getUserPreferences().isLocationEnabled());
    }

    /**
     * Holds no members; the marker constructor only delegates to the private one and is used to
     * create the static Companion field.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
