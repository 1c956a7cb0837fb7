/*
 * Places the histogram above the footer, aligns the lens indicator to the same y, and tags the
 * histogram with a vertical offset that HistogramRotateTask adds to its translationY. It reads
 * measured heights, so it only gives sensible values after layout, and any failure is logged and
 * reported instead of thrown.
 */
package com.quarerio.dslr4k.pro.feature.camerasettings

import android.view.View
import com.quarerio.dslr4k.pro.R
import com.quarerio.dslr4k.pro.base.util.logging.Logger
import com.crashlytics.android.Crashlytics

class HistogramPositionTask(private val histogramView: View,
							private val presenter: AdvancedCameraSettingsPresenter)
	: Runnable {

	override fun run() {
		try {
			val rootViewHeight = (histogramView.parent as View).height
			val view = presenter.view as FooterControlPanelFragment
			val footerSolidPanelHeight = view.activity
					?.findViewById<View>(R.id.footerSolidPanel)!!.height
			val navigationBarHeight = view.resources.getDimension(R.dimen.navigation_bar_height)
			val histogramHeight = view.resources.getDimension(R.dimen.histogram_height)
			// Example: root 2000, footer 300, histogram 200, navigation bar 100 and start margin
			// 20 give y = 2000 - 300 - 200 - 100 - 20 = 1380.
			val floatViewY = rootViewHeight - footerSolidPanelHeight - histogramHeight -
													navigationBarHeight - view.resources
					.getDimension(R.dimen.histogram_start_margin)
			// This reduces to -(footer + navigation bar + start margin); with the numbers above,
			// 200 + 1380 - 2000 = -420, stored truncated to Int.
			val margin = histogramHeight + floatViewY - rootViewHeight.toFloat()
			Logger.debug(presenter.javaClass.simpleName,
					"Histogram position adjusted to y=" + floatViewY + ", tagged margin=" + margin.toInt())
			histogramView.y = floatViewY
			histogramView.tag = margin.toInt()
			view.activity!!.findViewById<View>(R.id.lensIndicator).y = floatViewY
		} catch (e: Exception) {
			Logger.error(presenter.javaClass.simpleName,
					"Failed to adjust floating components")
			Crashlytics.logException(e)
		}

	}
}
