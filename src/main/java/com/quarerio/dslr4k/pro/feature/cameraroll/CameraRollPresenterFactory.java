/*
 * Supplies the camera roll presenter to the Dagger graph: each get() pulls a delete-media use case
 * from its provider, hands it to CameraRollModule and returns the presenter built from it.
 */
package com.quarerio.dslr4k.pro.feature.cameraroll;

import com.quarerio.dslr4k.pro.camera.usecase.DeleteMediaUseCase;
import com.quarerio.dslr4k.pro.mvp.Presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CameraRollPresenterFactory implements Factory<Presenter> {

	private final CameraRollModule module;
	private final Provider<DeleteMediaUseCase> deleteMediaUseCaseProvider;

	public static CameraRollPresenterFactory create(
			CameraRollModule module,
			Provider<DeleteMediaUseCase> deleteMediaUseCaseProvider) {
		return new CameraRollPresenterFactory(module, deleteMediaUseCaseProvider);
	}

	public Presenter createPresenter() {
		// A null presenter throws NullPointerException with this message; nothing is cached, so
		// each call builds a new presenter.
		return Preconditions.checkNotNull(
				module.provideCameraRollPresenter(deleteMediaUseCaseProvider
						.get()), "Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public Presenter get() {
		return createPresenter();
	}

	public CameraRollPresenterFactory(
			CameraRollModule module,
			Provider<DeleteMediaUseCase> deleteMediaUseCaseProvider) {
		this.module = module;
		this.deleteMediaUseCaseProvider = deleteMediaUseCaseProvider;
	}

}
