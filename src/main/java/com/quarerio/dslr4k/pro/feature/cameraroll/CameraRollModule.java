/*
 * Holds the camera roll screen's provider methods: one builds the presenter around a delete-media
 * use case, the other makes a new photo viewer fragment.
 */
package com.quarerio.dslr4k.pro.feature.cameraroll;

import kotlin.jvm.internal.Intrinsics;

import com.quarerio.dslr4k.pro.camera.usecase.DeleteMediaUseCase;
import com.quarerio.dslr4k.pro.mvp.BaseFragment;
import com.quarerio.dslr4k.pro.mvp.Presenter;

public final class CameraRollModule {

	public final Presenter provideCameraRollPresenter(
			DeleteMediaUseCase deleteMediaUseCase) {
		// Fails at once on a null use case instead of building a presenter without one.
		Intrinsics.checkParameterIsNotNull(deleteMediaUseCase, "deleteMediaUseCase");
		return new CameraRollPresenter(deleteMediaUseCase);
	}

	public final BaseFragment provideCameraRollFragment() {
		return CameraRollPhotoViewerFragment.builder
				.newInstance();
	}
}
