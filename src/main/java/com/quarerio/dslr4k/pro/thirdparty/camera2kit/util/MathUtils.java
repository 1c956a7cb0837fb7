/*
 * Static helpers for linear interpolation, inclusive integer clamping and quarter-turn rotation of
 * normalized points.
 */
package com.quarerio.dslr4k.pro.thirdparty.camera2kit.util;

import android.graphics.PointF;

public class MathUtils {

    //region Public Methods
    public static float lerp(float edge0, float edge1, float theta) {

        // Example: lerp(0, 1000, 0.1225) gives 122.5.
        return edge0 + theta * (edge1 - edge0);
    }

    public static int clamp(int num, int min, int max) {

        // Both bounds are inclusive, so clamp(5, 0, 3) returns 3 and clamp(3, 0, 3) returns 3.
        if (num > max) {
            return max;
        }
        if (num < min) {
            return min;
        }
        return num;
    }

    public static PointF rotatePoint(float x, float y, int orientation){

        // Coordinates are expected in 0..1, and only 0, 90, 180 and 270 are handled, with anything
        // else giving null; at 90, (0.2, 0.3) becomes (0.3, 0.8).
        switch (orientation){
            case 0:
                return new PointF(x, y);
            case 90:
                return new PointF(y, 1.0f - x);
            case 180:
                return new PointF(1.0f - x, 1.0f - y);
            case 270:
                return new PointF(1.0f - y, x);
            default:
                return null;
        }
    }
    //endregion
}
