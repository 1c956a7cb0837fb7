/*
 * RxJava consumer that copies hardware-reported values into those presenter settings that are in
 * AUTO mode, then applies each one through the presenter. When the updated setting is the ISO
 * setting, it posts SliderUpdateTask to the UI thread so the slider is reset.
 */
package com.quarerio.dslr4k.pro.feature.camerasettings

import com.quarerio.dslr4k.pro.camera.device.AdvancedCameraSetting
import com.quarerio.dslr4k.pro.camera.device.SettingMode
import com.quarerio.dslr4k.pro.base.util.logging.Logger
import com.quarerio.dslr4k.pro.camera.usecase.HardwareSettingChange
import io.reactivex.functions.Consumer

/**
 * The presenter is internal so that SliderUpdateTask can reach its view.
 */
class SliderUpdateConsumer(internal val presenter: AdvancedCameraSettingsPresenter) : Consumer<HardwareSettingChange> {

	override fun accept(event: HardwareSettingChange) {
		presenter.settings
				.filter { setting -> setting.mode == SettingMode.AUTO }
				.forEach { setting ->
					// A missing value leaves this setting as it is and goes on with the others.
					val value = event.settings?.getSettingValue(setting.name) ?: return@forEach
					setting.currentValue = value
					presenter.applyAdvancedSetting(setting)
					updateAutoSetting(setting)
				}
	}

	private fun updateAutoSetting(setting: AdvancedCameraSetting) {
		try {
			// Only ISO triggers a reset; with no activity nothing is posted, and errors while
			// reaching the view are logged rather than thrown, so the loop goes on.
			if (setting == presenter.isoSetting) {
				val view = presenter.view
				val activity = view.activity
				activity?.runOnUiThread(SliderUpdateTask(this))
			}
		} catch (e: Exception) {
			Logger.error(SliderUpdateConsumer::class.java.simpleName, "Failed to update slider", e)
		}
	}
}
