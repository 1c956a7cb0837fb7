/*
 * Robolectric tests that BaseFragment and SingleFragmentActivity call the BasePresenter hooks in
 * lifecycle order and pass on back presses and permission results. HostActivity supplies one
 * RecordingFragment and, through its injector, gives it a RecordingPresenter, which appends the
 * name of each hook to the shared calls list. The tests then compare that list with the expected
 * order, including the saved item carried across a recreation.
 */
package com.quarerio.dslr4k.pro.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.quarerio.dslr4k.pro.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import dagger.android.AndroidInjector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PresenterRoutingTest {
    /**
     * Static, so it outlives activity instances; each test clears it first.
     */
    static final List<String> calls = new ArrayList<>();

    public static class RecordingPresenter extends BasePresenter<RecordingFragment> {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            // The expected "onCreate null" shows that the first creation passes a bundle without
            // "item": getString gives null and the concatenation prints "null".
            calls.add("onCreate " + savedInstanceState.getString("item"));
        }

        @Override
        public void onViewReady() {
            calls.add("onViewReady");
        }

        @Override
        public void registerUseCases() {
            calls.add("registerUseCases");
        }

        @Override
        public void disposeUseCases() {
            calls.add("disposeUseCases");
        }

        @Override
        public void onSaveState(Bundle outState) {
            // The saved "photo" comes back in the rebuilt activity as "onCreate photo".
            outState.putString("item", "photo");
            calls.add("onSaveState");
        }

        @Override
        protected void onDestroyPresenter() {
            calls.add("destroy");
        }

        @Override
        public boolean onBackPressed() {
            calls.add("back");
            // Returning true marks the back press as handled, and the second test checks that the
            // activity then does not finish.
            return true;
        }

        @Override
        public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            calls.add("permission " + requestCode);
            return true;
        }
    }

    public static class RecordingFragment extends BaseFragment {
        @Override
        public int getLayoutId() {
            return R.layout.activity_splash;
        }
    }

    public static class HostActivity extends SingleFragmentActivity {
        @Override
        protected List<Fragment> createFragments() {
            return Collections.singletonList(new RecordingFragment());
        }

        @Override
        public AndroidInjector<Fragment> supportFragmentInjector() {
            // The injector puts a fresh RecordingPresenter straight into the fragment's presenter
            // field instead of using a Dagger graph.
            return fragment -> ((BaseFragment) fragment).presenter = new RecordingPresenter();
        }

        @Override
        public int getScreenAnalyticsTrackId() {
            return R.string.camera_screen_ga_id;
        }
    }

    @Test
    public void hooksFollowTheFragmentLifecycleAndStateSurvivesRecreation() {
        calls.clear();
        ActivityController<HostActivity> first = Robolectric.buildActivity(HostActivity.class).setup();
        Bundle state = new Bundle();
        // The teardown order gives "disposeUseCases", "onSaveState" and "destroy" in that order,
        // and the saved bundle feeds the second setup.
        first.pause().stop().saveInstanceState(state).destroy();
        Robolectric.buildActivity(HostActivity.class).setup(state);
        assertEquals(Arrays.asList("onCreate null", "onViewReady", "registerUseCases", "disposeUseCases", "onSaveState",
                "destroy", "onCreate photo", "onViewReady", "registerUseCases"), calls);
    }

    @Test
    public void backAndPermissionResultsReachThePresenter() {
        calls.clear();
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        activity.onBackPressed();
        activity.onRequestPermissionsResult(3, new String[]{"p"}, new int[]{0});
        // Only the last two entries are compared, because setup has already recorded the lifecycle
        // hooks.
        assertEquals(Arrays.asList("back", "permission 3"), calls.subList(calls.size() - 2, calls.size()));
        assertFalse(activity.isFinishing());
    }
}
