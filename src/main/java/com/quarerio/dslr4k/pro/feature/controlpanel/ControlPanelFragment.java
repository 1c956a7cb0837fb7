/*
 * Fragment for the control-panel header, with its layout given by getLayoutId. It caches view
 * lookups by id in a map that lives only as long as its view hierarchy. findCachedView fills the
 * cache lazily from getView, and onDestroyView empties it so a recreated view never gets
 * references from the old one.
 */
package com.quarerio.dslr4k.pro.feature.controlpanel;

import android.view.View;

import com.quarerio.dslr4k.pro.R;
import com.quarerio.dslr4k.pro.mvp.BaseFragment;

import java.util.HashMap;

public final class ControlPanelFragment extends BaseFragment {
    public static final Companion companion = new Companion();
    // Views already looked up by id in this fragment's root view.
    private HashMap viewCache;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_camera_header_control_panel;
    }

    @Override
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public View findCachedView(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        // The int id is autoboxed as the key. An id that findViewById cannot find is stored as
        // null, which reads back as a miss, so that id is looked up again on every call.
        View view = (View) viewCache.get(i);
        if (view == null) {
            View root = getView();
            // Before the view exists or after it is destroyed there is no root, so null is
            // returned and nothing is cached.
            if (root == null) {
                return null;
            }
            view = root.findViewById(i);
            viewCache.put(i, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the cached references once the hierarchy is gone, so the fragment does not keep
        // destroyed views alive.
        clearViewCache();
    }

    public static final class Companion {
        private Companion() {
        }

        public final ControlPanelFragment newInstance() {
            return new ControlPanelFragment();
        }
    }
}
