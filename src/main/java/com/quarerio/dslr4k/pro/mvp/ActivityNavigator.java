package com.quarerio.dslr4k.pro.mvp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

/**
 * What a view offers its presenter: its context, navigation and toasts.
 */
public interface ActivityNavigator {

    Context getActivityContext();

    Application getApplication();

    void startActivityForResult(Intent intent, boolean animate, int requestCode);

    void showFragment(int containerId, BaseFragment fragmentToLoad, boolean addToBackStack, String tag, boolean animate);

    default void showFragment(int containerId, BaseFragment fragmentToLoad) {
        showFragment(containerId, fragmentToLoad, false, null, false);
    }

    void showToast(String text, int duration);

    /**
     * Opens the screen of the intent; the current activity finishes unless keepCurrent is set.
     */
    default void navigateTo(Intent intent, boolean keepCurrent, int flags) {
        Context context = getActivityContext();
        intent.addFlags(flags);
        context.startActivity(intent);
        if (!keepCurrent && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    final class DefaultImpls {
        private DefaultImpls() {
        }

        /**
         * Java form of navigateTo's default arguments: bit 2 of mask defaults keepCurrent (false),
         * bit 4 defaults flags (0).
         */
        public static void navigateTo(ActivityNavigator navigator, Intent intent, boolean keepCurrent, int flags, int mask, Object marker) {
            navigator.navigateTo(intent, (mask & 2) != 0 ? false : keepCurrent, (mask & 4) != 0 ? 0 : flags);
        }
    }

    /**
     * Thrown when the view is asked for its activity after it has gone.
     */
    class ActivityDetachedException extends RuntimeException {
        public ActivityDetachedException() {
            super("The view is not attached to an activity");
        }
    }
}
