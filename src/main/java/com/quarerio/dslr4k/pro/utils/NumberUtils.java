/*
 * Small numeric helpers: array membership, ordering sizes by pixel area, rounding away from zero,
 * and parity.
 */
package com.quarerio.dslr4k.pro.utils;

import android.util.Size;

import java.util.Comparator;

public final class NumberUtils {

    public static final NumberUtils instance = new NumberUtils();

    private NumberUtils() {

    }

    public static final boolean contains(int A[], int key) {
        if (A == null)
            return false;

        for (int i : A) {
            if (i == key) {
                return true;
            }
        }
        return false;
    }

    public static final class SizeAreaComparator implements Comparator<Size> {

        public int compareArea(Size lhs, Size rhs) {
            // Areas are multiplied as long so large dimensions can't overflow int; signum keeps
            // the result at -1, 0 or 1.
            return Long.signum((long) lhs.getWidth() * lhs.getHeight() -
                    (long) rhs.getWidth() * rhs.getHeight());
        }

        @Override
        public int compare(Size lhs, Size rhs) {
            return compareArea(lhs, rhs);
        }
    }

    public final float roundAwayFromZero(float f) {
        // Takes the ceiling of the magnitude and restores the sign: 1.2 gives 2, -1.2 gives -2, 0
        // stays 0.
        return (float) (Math.signum(f) * Math.ceil(Math.abs(f)));
    }

    public final boolean isEven(int value) {
        // -3 % 2 is -1, so negative odd values also give false.
        return value % 2 == 0;
    }
}
