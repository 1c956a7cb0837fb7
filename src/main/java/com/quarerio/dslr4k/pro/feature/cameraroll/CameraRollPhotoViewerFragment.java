/*
 * Shows media details as label and value rows appended, in call order, to the media info
 * container; each row is tagged with its label so setItemClickListener and setItemValue can find
 * it later. Every lookup goes through findCachedView, which returns null while the fragment has no
 * view. The row methods therefore throw if called before the view exists or after onDestroyView,
 * which also empties the cache.
 */
package com.quarerio.dslr4k.pro.feature.cameraroll;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.quarerio.dslr4k.pro.R;
import com.quarerio.dslr4k.pro.mvp.BaseFragment;

import java.util.HashMap;

public final class CameraRollPhotoViewerFragment extends BaseFragment {

	/**
	 * Shared static builder; each newInstance call creates a separate fragment.
	 */
	public static final CameraRollPhotoViewerBuilder builder = new CameraRollPhotoViewerBuilder(null);

	/**
	 * A label used twice gives two rows with the same tag, and the later lookups by that label
	 * reach the first of them in container order.
	 */
	public final void addInfoItem(String label,
			String value, boolean showDivider) {
		Intrinsics.checkParameterIsNotNull(label, "label");
		Intrinsics.checkParameterIsNotNull(value, "value");
		LinearLayout linearLayout = (LinearLayout) findCachedView(R.id.mediaInfoContainer);
		Intrinsics.checkExpressionValueIsNotNull(linearLayout, "this.mediaInfoContainer");

		View item = BaseFragment.inflateView(this,
				R.layout.component_media_info_item, linearLayout,
				false, 4, null);
		TextView textView = (TextView) item.findViewById(R.id.mediaLabel);
		Intrinsics.checkExpressionValueIsNotNull(textView, "item.mediaLabel");
		textView.setText(label);
		TextView valueView = (TextView) item.findViewById(R.id.mediaValue);
		Intrinsics.checkExpressionValueIsNotNull(valueView, "item.mediaValue");
		valueView.setText(value);
		item.setTag(label);
		((LinearLayout) findCachedView(R.id.mediaInfoContainer))
				.addView(item);

		if (showDivider) {
			addDivider();
		}
	}

	/**
	 * Always follows the row with a divider.
	 */
	public final void addInfoItem(String label, String value) {
		addInfoItem(label, value, true);
	}

	public final View findCachedViewById(int id) {
		return findCachedView(id);
	}

	// Default-argument bridge: bit 4 of the mask leaves showDivider at true.
	public static void addInfoItem(CameraRollPhotoViewerFragment thisRef,
			String label, String value, boolean showDivider, int mask,
			Object marker) {
		// Example: mask 4 forces showDivider to true whatever was passed; mask 0 keeps the passed
		// value, so false adds no divider.
		if ((mask & 4) != 0)
			showDivider = true;
		thisRef.addInfoItem(label, value, showDivider);
	}

	// Appends a divider to the media info container.
	private final void addDivider() {
		LinearLayout linearLayout = (LinearLayout) findCachedView(R.id.mediaInfoContainer);
		Intrinsics.checkExpressionValueIsNotNull(linearLayout, "this.mediaInfoContainer");
		linearLayout
				.addView(BaseFragment
						.inflateView(
								this,
								R.layout.component_media_details_divider,
								linearLayout,
								false,
								4,
								null));
	}

	/**
	 * Only the label text reacts to clicks, not the whole row. If no row carries this label,
	 * findViewWithTag returns null and the next line throws NullPointerException.
	 */
	public final void setItemClickListener(String label,
			View.OnClickListener listener) {
		Intrinsics.checkParameterIsNotNull(label, "label");
		Intrinsics.checkParameterIsNotNull(listener, "listener");
		ConstraintLayout item = (ConstraintLayout) ((LinearLayout) findCachedView(R.id.mediaInfoContainer))
				.findViewWithTag(label);
		item.findViewById(R.id.mediaLabel)
				.setOnClickListener(listener);
	}

	/**
	 * Changes only the value text of the row tagged with this label; the row must already exist
	 * through addInfoItem, or the lookup returns null and this throws.
	 */
	public final void setItemValue(String label,
			String value) {
		Intrinsics.checkParameterIsNotNull(label, "label");
		Intrinsics.checkParameterIsNotNull(value, "value");
		ConstraintLayout item = (ConstraintLayout) ((LinearLayout) findCachedView(R.id.mediaInfoContainer))
				.findViewWithTag(label);
		View tv = item.findViewById(R.id.mediaValue);
		Intrinsics.checkExpressionValueIsNotNull(tv, "this.mediaInfoContainer.\u2026extView>(R.id.mediaValue)");
		((TextView) tv).setText(value);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_camera_roll_photo_viewer;
	}

	private HashMap viewCache;

	@Override
	public void clearViewCache() {
		if (viewCache != null) {
			viewCache.clear();
		}

	}

	@Override
	public View findCachedView(int viewId) {
		if (viewCache == null) {
			viewCache = new HashMap<>();
		}

		View view = (View) viewCache.get(viewId);
		if (view == null) {
			View root = this.getView();
			// Without a root view nothing is cached, so a call made after the view exists still
			// finds the real view.
			if (root == null) {
				return null;
			}

			view = root.findViewById(viewId);
			viewCache.put(viewId, view);
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Lets the next view hierarchy be looked up afresh instead of reusing views from the
		// destroyed one.
		this.clearViewCache();
	}

	public static final class CameraRollPhotoViewerBuilder {

		private CameraRollPhotoViewerBuilder() {
		}

		public CameraRollPhotoViewerBuilder(DefaultConstructorMarker marker) {
			this();
		}

		public final CameraRollPhotoViewerFragment newInstance() {
			return new CameraRollPhotoViewerFragment();
		}
	}
}
