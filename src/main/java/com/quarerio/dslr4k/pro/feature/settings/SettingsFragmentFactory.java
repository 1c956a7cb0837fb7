/*
 * Supplies the settings fragment to the Dagger graph: get() and createFragment() ask
 * SettingsModule for it and turn a null result into a NullPointerException.
 */
package com.quarerio.dslr4k.pro.feature.settings;

import com.quarerio.dslr4k.pro.mvp.BaseFragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SettingsFragmentFactory  implements Factory<BaseFragment> {

	private final SettingsModule module;

	public static SettingsFragmentFactory create(
			SettingsModule module) {
		return new SettingsFragmentFactory(module);
	}

	public BaseFragment createFragment() {
		// Nothing is cached, so each call returns a new fragment from the module.
		return Preconditions
				.checkNotNull(module.provideSettingsFragment(), "Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public BaseFragment get() {
		return createFragment();
	}

	public SettingsFragmentFactory(SettingsModule module) {
		this.module = module;
	}

}
