/*
 * Runs the camera roll screen as a single-fragment activity, reporting its analytics screen id and
 * caching view lookups by id in a map created on first use.
 */
package com.quarerio.dslr4k.pro.feature.cameraroll;

import android.view.View;

import com.quarerio.dslr4k.pro.R;
import com.quarerio.dslr4k.pro.mvp.SingleFragmentActivity;

import java.util.HashMap;

public final class CameraRollActivity extends SingleFragmentActivity {

	@Override
	public int getScreenAnalyticsTrackId() {
		return R.string.camera_roll_screen_ga_id;
	}

	private HashMap viewCache;

	@Override
	public View findCachedView(int viewId) {
		if (this.viewCache == null)
			this.viewCache = new HashMap<>();

		View view = (View) this.viewCache.get(viewId);
		// A missing view is cached as null, which reads back as a miss, so the next call runs
		// findViewById again.
		if (view == null) {
			view = findViewById(viewId);
			this.viewCache.put(viewId, view);
		}

		return view;
	}
}
