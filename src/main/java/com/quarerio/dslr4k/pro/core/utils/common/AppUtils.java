/*
 * Static helpers for permission checks, vendor and chip tests and density conversion. FeatureFlags
 * returns fixed constants, so its switches are the same on every run; only scaleDimension depends
 * on the device.
 */
package com.quarerio.dslr4k.pro.core.utils.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Device and permission helpers shared by the screens.
 */
public final class AppUtils {
    public static final int coresCount = Runtime.getRuntime().availableProcessors();
    /**
     * At least two threads even on a single-core device; with 8 cores it is 8.
     */
    public static final int THREAD_POOL_SIZE = Math.max(2, coresCount);

    private AppUtils() {
    }

    /**
     * True only when every permission is granted; an empty array gives true.
     */
    public static boolean hasPermissions(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static String locationPermission() {
        return Manifest.permission.ACCESS_FINE_LOCATION;
    }

    public static boolean isSamsung() {
        // equalsIgnoreCase also matches "Samsung"; a null manufacturer gives false.
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isQualcomm() {
        // Lower-casing with a fixed locale keeps the match independent of the user's language.
        return Build.HARDWARE.toLowerCase(Locale.US).contains("qcom");
    }

    public static float dpToPx(float dp, Context context) {
        // At density 2.0, 16 dp becomes 32 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static final class FeatureFlags {
        public static final FeatureFlags INSTANCE = new FeatureFlags();
        // The Maven build makes debug builds only.
        private static final boolean DEBUG_BUILD = true;
        private static final float REFERENCE_WIDTH_DP = 360f;

        private FeatureFlags() {
        }

        public static boolean isDebugBuild() {
            return DEBUG_BUILD;
        }

        public static boolean isLocationEnabled() {
            return true;
        }

        public static boolean isAdvancedModeEnabled() {
            return false;
        }

        public static boolean isCaptureDisabled() {
            return false;
        }

        /**
         * Scales a size laid out for a 360 dp wide screen to the width of this one.
         */
        public static float scaleDimension(float px, Context context) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // The screen's width in dp is widthPixels / density. A 1080 px screen at density 3 is
            // 360 dp, so px comes back unchanged, while a 720 dp wide screen doubles it.
            return px * (metrics.widthPixels / metrics.density) / REFERENCE_WIDTH_DP;
        }
    }
}
