/*
 * Supplies the settings presenter to the Dagger graph: each get() pulls a preferences repository
 * and a camera-settings use case from their providers, passes them to SettingsModule in that order
 * and returns the presenter.
 */
package com.quarerio.dslr4k.pro.feature.settings;

import com.quarerio.dslr4k.pro.camera.usecase.LoadCameraSettingsUseCase;
import com.quarerio.dslr4k.pro.data.settings.UserPreferencesRepository;
import com.quarerio.dslr4k.pro.mvp.Presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SettingsPresenterFactory implements Factory<Presenter> {

	private final SettingsModule module;
	/**
	 * Held as providers rather than instances, so each presenter gets whatever the providers
	 * return at the moment it is built.
	 */
	private final Provider<UserPreferencesRepository> userPreferencesRepositoryProvider;
	private final Provider<LoadCameraSettingsUseCase> getCameraSettingsUseCaseProvider;

	public static SettingsPresenterFactory create(
			SettingsModule module,
			Provider<UserPreferencesRepository> userPreferencesRepositoryProvider,
			Provider<LoadCameraSettingsUseCase> getCameraSettingsUseCaseProvider) {
		return new SettingsPresenterFactory(module,
				userPreferencesRepositoryProvider,
				getCameraSettingsUseCaseProvider);
	}

	public Presenter createPresenter() {
		// A null presenter throws NullPointerException with this message; nothing is cached, so
		// every call builds a new one.
		return Preconditions.checkNotNull(
				module.provideSettingsPresenter(
						userPreferencesRepositoryProvider.get(),
						getCameraSettingsUseCaseProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public Presenter get() {
		return createPresenter();
	}

	public SettingsPresenterFactory(
			SettingsModule module,
			Provider<UserPreferencesRepository> userPreferencesRepositoryProvider,
			Provider<LoadCameraSettingsUseCase> getCameraSettingsUseCaseProvider) {
		this.module = module;
		this.userPreferencesRepositoryProvider = userPreferencesRepositoryProvider;
		this.getCameraSettingsUseCaseProvider = getCameraSettingsUseCaseProvider;
	}

}
