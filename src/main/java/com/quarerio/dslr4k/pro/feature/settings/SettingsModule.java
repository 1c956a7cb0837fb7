/*
 * Holds the settings screen's provider methods: the presenter is built from the user preferences
 * repository and the camera-settings loading use case, and the fragment comes new from
 * SettingsFragment's builder.
 */
package com.quarerio.dslr4k.pro.feature.settings;

import kotlin.jvm.internal.Intrinsics;

import com.quarerio.dslr4k.pro.camera.usecase.LoadCameraSettingsUseCase;
import com.quarerio.dslr4k.pro.data.settings.UserPreferencesRepository;
import com.quarerio.dslr4k.pro.mvp.BaseFragment;
import com.quarerio.dslr4k.pro.mvp.Presenter;

public final class SettingsModule {

	public final Presenter provideSettingsPresenter(
			UserPreferencesRepository userPreferencesRepository,
			LoadCameraSettingsUseCase getCameraSettingsUseCase) {
		// Both arguments are checked before the presenter is built, so a null fails here under its
		// parameter name.
		Intrinsics.checkParameterIsNotNull(userPreferencesRepository, "userPreferencesRepository");
		Intrinsics.checkParameterIsNotNull(getCameraSettingsUseCase, "getCameraSettingsUseCase");
		return new SettingsPresenter(userPreferencesRepository,
				getCameraSettingsUseCase);
	}

	public final BaseFragment provideSettingsFragment() {
		return SettingsFragment.builder.newInstance();
	}
}
