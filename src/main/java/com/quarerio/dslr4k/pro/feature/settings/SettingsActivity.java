/*
 * Runs the settings screen as a single-fragment activity, reporting its analytics screen id and
 * caching view lookups by id in a map created on first use.
 */
package com.quarerio.dslr4k.pro.feature.settings;

import android.view.View;

import com.quarerio.dslr4k.pro.R;
import com.quarerio.dslr4k.pro.mvp.SingleFragmentActivity;

import java.util.HashMap;

public final class SettingsActivity extends SingleFragmentActivity {

	@Override
	public int getScreenAnalyticsTrackId() {
		return R.string.settings_screen_ga_id;
	}

	private HashMap viewCache;

	@Override
	public View findCachedView(int id) {
		if (this.viewCache == null)
			this.viewCache = new HashMap<>();

		View view = (View) this.viewCache.get(id);
		// A missing view is cached as null, which reads back as a miss and is looked up again.
		if (view == null) {
			view = this.findViewById(id);
			this.viewCache.put(id, view);
		}

		return view;
	}
}
