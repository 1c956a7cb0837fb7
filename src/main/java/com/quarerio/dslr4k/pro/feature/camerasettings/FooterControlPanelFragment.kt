/*
 * Fragment for the camera footer panel: it exposes the shutter, gallery, settings and slider
 * views, cycles the lens label, and switches the gallery thumbnail between a bitmap, a placeholder
 * and a loading spinner. The view getters and the gallery and spinner methods all go through
 * findCachedView, which fills viewCache on the first lookup of each id. onDestroyView clears that
 * cache so views from a destroyed layout are not handed out later. Both gallery updates end by
 * hiding the spinner, whether or not the image change worked.
 */
package com.quarerio.dslr4k.pro.feature.camerasettings

import android.app.Activity
import android.graphics.Bitmap
import android.support.v7.widget.AppCompatImageView
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.quarerio.dslr4k.pro.R
import com.quarerio.dslr4k.pro.mvp.ActivityHelper
import com.quarerio.dslr4k.pro.mvp.BaseFragment
import com.quarerio.dslr4k.pro.utils.ui.widgets.CameraSettingSliderLayout
import com.quarerio.dslr4k.pro.utils.ui.widgets.ShuttleButtonView
import com.quarerio.dslr4k.pro.base.util.logging.Logger
import com.crashlytics.android.Crashlytics

class FooterControlPanelFragment : BaseFragment() {

	/**
	 * Created lazily in findCachedView and emptied in onDestroyView through clearViewCache.
	 */
	private var viewCache: HashMap<Int, View?>? = null;
	/**
	 * The order of these three entries is the cycle order used by getNextLensName, and the getters
	 * below read them by index.
	 */
	private val lensOptionsTexts: ArrayList<Int> = arrayListOf(R.string.dual_lens_toggle_txt,
			R.string.x1_dual_lens_toggle_txt, R.string.x2_dual_lens_toggle_txt)
	/**
	 * Resolved on each read; without an attached activity each label is null.
	 */
	private val dualLensTxt: String? get() = activity?.getString(this.lensOptionsTexts[0])
	private val x1DualLensTxt: String? get() = activity?.getString(this.lensOptionsTexts[1])
	private val x2DualLensTxt: String? get() = activity?.getString(this.lensOptionsTexts[2])

	override fun getLayoutId() =  R.layout.fragment_camera_footer_control_panel

	/**
	 * These getters throw if the view is not found, such as before the layout exists or after it
	 * is destroyed, because !! and non-null casts reject null, so use them only while the view
	 * exists.
	 */
	val settingsButton: View get() = findCachedView(R.id.settingsButton)!!
	val shutterButton: ShuttleButtonView get() = findCachedView(R.id.shutterButton) as ShuttleButtonView
	val galleryButtonPreview: AppCompatImageView get() = findCachedView(R.id.galleryButtonPreview) as AppCompatImageView
	val invertCameraButton: View get() = findCachedView(R.id.invertCameraButton)!!
	val advancedCameraSettingsSlider: CameraSettingSliderLayout get() = findCachedView(R.id.advancedCameraSettingsSlider) as CameraSettingSliderLayout
	val advancedCameraSettingsControls: ViewGroup get() = findCachedView(R.id.advancedCameraSettingsControls) as ViewGroup
	val advancedCameraSettingsControlsScrollView: HorizontalScrollView get() = findCachedView(R.id.advancedCameraSettingsControlsScrollView) as HorizontalScrollView
	val shuttlePanel: View get() = findCachedView(R.id.shuttlePanel)!!
	val footerPanel: View get() = findCachedView(R.id.footerPanel)!!

	override fun clearViewCache() { viewCache?.clear() }

	// Returns the label of the lens option that follows the one currently shown by the lens indicator
	fun getNextLensName(): String? {
		val lensIndicator = this.activity?.findViewById<FrameLayout>(R.id.lensIndicator)
		val lensIndicatorLabel = lensIndicator?.getChildAt(0) as TextView?
		val currentIndicatorTxt = lensIndicatorLabel?.text
		// The cycle is dual, then x1, then x2, then dual again, and an unknown or missing label
		// also gives the dual label. Without an activity, the null text equals the null dual
		// label, so the result is the null x1 label.
		return if(currentIndicatorTxt == dualLensTxt) x1DualLensTxt
				else if (currentIndicatorTxt == x1DualLensTxt) x2DualLensTxt
				    else dualLensTxt
	}

	fun showNoPhotosPreview() {
		// Wrapped in runOnUiThread so it can be called from any thread; the spinner is hidden
		// after the try, so it goes away even if the placeholder could not be set.
		ActivityHelper.withActivity(activity) { activity: Activity ->
			activity.runOnUiThread {
				try {
					(findCachedView(R.id.galleryButtonPreview) as AppCompatImageView)
							.setImageBitmap(null)
					(findCachedView(R.id.galleryButtonPreview) as AppCompatImageView)
							.background = activity.resources
							.getDrawable(R.drawable.shape_gallery_placeholder)
					(findCachedView(R.id.galleryButtonPreview) as AppCompatImageView).isEnabled = false
				} catch (e: Exception) {
					Logger.error(FooterControlPanelFragment::class.java.simpleName,
							"Failed to show no photos preview", e)
				}
				setSpinnerVisible(false)
			}
		}
	}

	/**
	 * Touches views directly without switching threads, so the caller must already be on the UI
	 * thread; it clears the placeholder background and re-enables the button that
	 * showNoPhotosPreview disabled.
	 */
	fun showGalleryPreview(bitmap: Bitmap) {
		try {
			Crashlytics.log("")
			(findCachedView(R.id.galleryButtonPreview) as AppCompatImageView)
					.setImageBitmap(bitmap)
			(findCachedView(R.id.galleryButtonPreview) as AppCompatImageView)
					.background = null
			(findCachedView(R.id.galleryButtonPreview) as AppCompatImageView)
					.isEnabled = true
		} catch (e: Exception) {
			Logger.error(FooterControlPanelFragment::class.java.simpleName,
					"Failed to show gallery button preview", e)
		}
		setSpinnerVisible(false)
	}

	/**
	 * Looks up the id in viewCache and falls back to the fragment's root view; a miss returns null
	 * without caching, so a later call retries once the view exists, and a cached null counts as a
	 * miss.
	 */
	override fun findCachedView(id: Int): View? {
		if (viewCache == null) {
			viewCache = HashMap()
		}
		var cachedView = viewCache!!.get(id)
		if (cachedView == null) {
			cachedView = view?.findViewById<View>(id) ?: return null
			viewCache!![id] = cachedView
		}
		return cachedView
	}

	/**
	 * A missing spinner is ignored; GONE rather than INVISIBLE, so it takes no layout space.
	 */
	fun setSpinnerVisible(visible: Boolean) {
		val spinner = findCachedView(R.id.galleryButtonPreviewSpinner) as ProgressBar?
						spinner?.visibility = if (visible) View.VISIBLE
									else View.GONE
	}

	override fun onDestroyView() {
		super.onDestroyView()
		clearViewCache()
	}

	companion object {
		fun create(): FooterControlPanelFragment {
			return FooterControlPanelFragment()
		}
	}
}
