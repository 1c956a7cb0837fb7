/*
 * Supplies the camera roll fragment to the Dagger graph: get() and createFragment() both ask
 * CameraRollModule for the fragment and reject a null result.
 */
package com.quarerio.dslr4k.pro.feature.cameraroll;

import com.quarerio.dslr4k.pro.mvp.BaseFragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CameraRollFragmentFactory implements Factory<BaseFragment> {

	private final CameraRollModule module;

	public static CameraRollFragmentFactory create(
			CameraRollModule module) {
		return new CameraRollFragmentFactory(module);
	}

	public BaseFragment createFragment() {
		// Nothing is cached, so each call returns a new fragment from the module, and a null
		// result throws NullPointerException with the message below.
		return Preconditions.checkNotNull(
				module.provideCameraRollFragment(), "Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public BaseFragment get() {
		return createFragment();
	}

	public CameraRollFragmentFactory(CameraRollModule module) {
		this.module = module;
	}
}
