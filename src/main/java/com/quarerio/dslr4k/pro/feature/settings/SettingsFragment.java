/*
 * Builds the settings screen by inflating one row per call and appending it to the settings
 * container, so rows appear in the order the add methods are called. Text, image and toggle rows
 * pass clicks or switch changes to a Kotlin function from the caller, and the version row does so
 * only in debug builds; dividers come only from explicit addDivider calls. Views are found through
 * findCachedView, which returns null while the fragment has no view. The add methods therefore
 * throw unless called between view creation and onDestroyView, where the cache is emptied.
 */
package com.quarerio.dslr4k.pro.feature.settings;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.quarerio.dslr4k.pro.R;
import com.quarerio.dslr4k.pro.core.utils.common.AppUtils;
import com.quarerio.dslr4k.pro.mvp.BaseFragment;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.Arrays;
import java.util.HashMap;

public final class SettingsFragment extends BaseFragment {

	/**
	 * Shared static builder; each newInstance call creates a separate fragment.
	 */
	public static final SettingsFragmentBuilder builder = new SettingsFragmentBuilder(null);

	/**
	 * Only the image inside the row is clickable, not the row itself.
	 */
	public final void addImageItem(final Function1<? super View, Unit> onClick) {
		Intrinsics.checkParameterIsNotNull(onClick, "onClick");
		LinearLayout linearLayout = (LinearLayout) findCachedView(R.id.settingsContainer);
		Intrinsics.checkExpressionValueIsNotNull(linearLayout, "this.settingsContainer");

		View item = BaseFragment.inflateView(this,
				R.layout.component_settings_section_image_epigraph_item,
				linearLayout, false, 4, null);
		((ImageView) item.findViewById(R.id.mainImage))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View view) {
						Intrinsics.checkExpressionValueIsNotNull(view, "v");
						onClick.invoke(view);
					}
				});
		((LinearLayout) findCachedView(R.id.settingsContainer))
				.addView(item);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_settings;
	}

	public final void addVersionItem(String versionName,
			int versionCode, final Function1<? super View, Unit> onClick) {
		String versionCodeStr = "";

		Intrinsics.checkParameterIsNotNull(versionName, "versionName");
		Intrinsics.checkParameterIsNotNull(onClick, "onClick");
		LinearLayout linearLayout = (LinearLayout) findCachedView(R.id.settingsContainer);
		Intrinsics.checkExpressionValueIsNotNull(linearLayout, "this.settingsContainer");

		View item = BaseFragment.inflateView(this,
				R.layout.component_settings_section_double_text_item,
				linearLayout, false, 4, null);

		// Example: versionCode 42 gives "(42)" in a debug build; otherwise the second format
		// argument stays the empty string.
		if (AppUtils.FeatureFlags.isDebugBuild()) {
			Object[] codeArgs = new Object[1];
			codeArgs[0] = Integer.valueOf(versionCode);
			// Arrays.copyOf only copies the argument array, so this equals String.format("(%s)",
			// versionCode).
			String formattedCode = String.format("(%s)", Arrays.copyOf(codeArgs, codeArgs.length));
			Intrinsics.checkExpressionValueIsNotNull(formattedCode, "java.lang.String.format(format, *args)");
			versionCodeStr = formattedCode;
		}

		TextView mainTextView = (TextView) item.findViewById(R.id.mainText);
		Intrinsics.checkExpressionValueIsNotNull(mainTextView, "view.mainText");
		// The layout's text serves as the format template; since each call inflates a fresh row,
		// the template is never text that was already formatted.
		String template = mainTextView.getText().toString();
		Object[] textArgs = new Object[2];
		textArgs[0] = versionName;
		textArgs[1] = versionCodeStr;
		// versionName is the first format argument and versionCodeStr the second; a template
		// needing more than two throws MissingFormatArgumentException, and unused arguments are
		// ignored.
		String versionText = String.format(template, Arrays.copyOf(textArgs, textArgs.length));
		Intrinsics.checkExpressionValueIsNotNull(versionText, "java.lang.String.format(format, *args)");
		mainTextView.setText(versionText);

		// In release builds the row gets no listener, so onClick is checked for null but never
		// invoked.
		if (AppUtils.FeatureFlags.isDebugBuild()) {
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					Intrinsics.checkExpressionValueIsNotNull(view, "v");
					onClick.invoke(view);
				}
			});
		}

		((LinearLayout) findCachedView(R.id.settingsContainer))
				.addView(item);
	}

	public final void addTextItem(String text,
			final Function1<? super View, Unit> onClick) {
		Intrinsics.checkParameterIsNotNull(text, "text");
		Intrinsics.checkParameterIsNotNull(onClick, "onClick");
		LinearLayout linearLayout = (LinearLayout) findCachedView(R.id.settingsContainer);
		Intrinsics.checkExpressionValueIsNotNull(linearLayout, "this.settingsContainer");

		View item = BaseFragment
				.inflateView(
						this,
						R.layout.component_settings_section_text_item,
						linearLayout, false, 4, null);
		TextView mainTextView = (TextView) item.findViewById(R.id.mainText);
		Intrinsics.checkExpressionValueIsNotNull(mainTextView, "view.mainText");
		mainTextView.setText(text);
		// The whole row is clickable, unlike the image row where only the image is.
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				Intrinsics.checkExpressionValueIsNotNull(view, "v");
				onClick.invoke(view);
			}
		});
		((LinearLayout) findCachedView(R.id.settingsContainer))
				.addView(item);
	}

	public final void addToggleItem(int iconRes, String text,
			boolean isChecked, final Function2<? super CompoundButton, ? super Boolean, Unit> onToggle) {
		Intrinsics.checkParameterIsNotNull(text, "text");
		Intrinsics.checkParameterIsNotNull(onToggle, "onToggle");
		LinearLayout linearLayout = (LinearLayout) findCachedView(R.id.settingsContainer);
		Intrinsics.checkExpressionValueIsNotNull(linearLayout, "this.settingsContainer");
		View item = BaseFragment.inflateView(this,
				R.layout.component_settings_toggle_item,
				linearLayout, false, 4, null);
		((ImageView) item.findViewById(R.id.mainImage)).setImageResource(iconRes);
		TextView mainTextView = (TextView) item
				.findViewById(R.id.mainText);
		Intrinsics.checkExpressionValueIsNotNull(mainTextView, "view.mainText");
		mainTextView.setText(text);
		((SwitchButton) item.findViewById(R.id.toggle))
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public final void onCheckedChanged(CompoundButton cb, boolean isChecked) {
						Intrinsics.checkExpressionValueIsNotNull(cb, "cb");
						// This isChecked is the switch's new state from the event, shadowing the
						// initial value passed to addToggleItem.
						onToggle.invoke(cb, isChecked);
					}
				});
		// The initial state is set without an event, so onToggle hears only the user.
		SwitchButton toggle = (SwitchButton) item.findViewById(R.id.toggle);
		Intrinsics.checkExpressionValueIsNotNull(toggle, "view.toggle");
		toggle.setCheckedNoEvent(isChecked);
		// Tagging the switch with its label text lets it be found with findViewWithTag(text); with
		// duplicate texts such a lookup reaches the first one.
		toggle.setTag(text);
		((LinearLayout) findCachedView(R.id.settingsContainer))
				.addView(item);
	}

	/**
	 * Title rows take no callback and get no click listener here.
	 */
	public final void addTitle(String title) {
		Intrinsics.checkParameterIsNotNull(title, "title");
		LinearLayout linearLayout = (LinearLayout) this.findCachedView(R.id.settingsContainer);
		Intrinsics.checkExpressionValueIsNotNull(linearLayout, "this.settingsContainer");

		View view = BaseFragment.inflateView(this,
				R.layout.component_settings_section_title, linearLayout,
				false, 4, null);
		TextView tv = (TextView) view.findViewById(R.id.mainText);
		Intrinsics.checkExpressionValueIsNotNull(tv, "view.mainText");
		tv.setText(title);
		((LinearLayout) this.findCachedView(R.id.settingsContainer))
				.addView(view);
	}

	@Override
	public int getTitleResId() {
		return R.string.settings_title;
	}

	/**
	 * Maps view ids to views under the fragment's root; built on first lookup and emptied by
	 * clearViewCache.
	 */
	private HashMap viewCache;

	@Override
	public void clearViewCache() {
		if (viewCache != null) {
			viewCache.clear();
		}

	}

	// Appends a section divider to the settings container.
	public final void addDivider() {
		LinearLayout linearLayout = (LinearLayout) findCachedView(R.id.settingsContainer);
		Intrinsics.checkExpressionValueIsNotNull(linearLayout, "this.settingsContainer");

		View view = BaseFragment.inflateView(this,
				R.layout.component_settings_section_divider, linearLayout, false, 4,
				null);
		linearLayout.addView(view);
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
			// finds it.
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
		// Drops views of the destroyed hierarchy so the next view is looked up afresh.
		this.clearViewCache();
	}

	public static final class SettingsFragmentBuilder {

		private SettingsFragmentBuilder() {
		}

		public SettingsFragmentBuilder(DefaultConstructorMarker marker) {
			this();
		}

		public final SettingsFragment newInstance() {
			return new SettingsFragment();
		}
	}
}
