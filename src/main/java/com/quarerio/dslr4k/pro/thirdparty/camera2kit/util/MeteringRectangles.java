/*
 * Builds Camera2 region values: a zoom crop centred on the sensor's active array, and single
 * weighted metering squares placed at a normalized touch point inside a crop rectangle. Focus and
 * exposure requests both use buildRectangles, with a square side of 12.25% of the crop's shorter
 * edge.
 */
package com.quarerio.dslr4k.pro.thirdparty.camera2kit.util;

import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.MeteringRectangle;

public class MeteringRectangles {

    //region Properties
    //region Private Properties
    private static final int meteringWeight = (int) MathUtils.lerp(0, 1000, 0.1225f);

    /**
     * One empty rectangle with weight 0; the same array is returned by every call to
     * getDefaultRectangles.
     */
    private static final MeteringRectangle[] defaultRectangles = new MeteringRectangle[] {
            new MeteringRectangle(0, 0, 0, 0, 0)
    };
    //endregion
    //endregion

    //region Public Methods
    public static Rect getZoomRegion(CameraCharacteristics characteristics, float zoom) {

        Rect rect = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        int centerX = rect.width() / 2;
        int centerY = rect.height() / 2;
        // Example: a 4000x3000 array at zoom 2 gives deltas of 1000 and 750, so the crop is (1000,
        // 750, 3000, 2250).
        int deltaX = (int) (0.5f * rect.width() / zoom);
        int deltaY = (int) (0.5f * rect.height() / zoom);
        return new Rect(
                centerX - deltaX,
                centerY - deltaY,
                centerX + deltaX,
                centerY + deltaY
        );
    }

    public static MeteringRectangle[] getDefaultRectangles() {

        return defaultRectangles;
    }

    public static MeteringRectangle[] getFocusRectangles(float x, float y, Rect crop, int orientation ){
        return buildRectangles(x, y, 0.1225f, crop, orientation);
    }

    public static MeteringRectangle[] getExposureRectangles(float x, float y, Rect crop, int orientation ){
        return buildRectangles(x, y, 0.1225f, crop, orientation);
    }
    //endregion

    //region Private Methods
    private static MeteringRectangle[] buildRectangles(float x, float y, float factor, Rect crop, int orientation){
        // Square half-side: for a 4000x3000 crop this is 0.5 * 0.1225 * 3000 = 183.75, truncated
        // to 183.
        int halfSize = (int)(0.5f * factor * (float) Math.min(crop.width(), crop.height()));

        // orientation must be 0, 90, 180 or 270, because rotatePoint returns null for any other
        // value.
        PointF orientedPoint = MathUtils.rotatePoint(x, y, orientation);
        int centerX = (int)(crop.left + orientedPoint.x * crop.width());
        int centerY = (int)(crop.top + orientedPoint.y * crop.height());
        Rect rect = new Rect(centerX - halfSize, centerY - halfSize, centerX + halfSize, centerY + halfSize);

        // Clamping keeps the square inside the crop, so a touch near an edge yields a smaller,
        // off-centre rectangle rather than one reaching past the crop.
        rect.left = MathUtils.clamp(rect.left, crop.left, crop.right);
        rect.top = MathUtils.clamp(rect.top, crop.top, crop.bottom);
        rect.right = MathUtils.clamp(rect.right, crop.left, crop.right);
        rect.bottom = MathUtils.clamp(rect.bottom, crop.top, crop.bottom);

        return new MeteringRectangle[] {
                new MeteringRectangle(rect, meteringWeight)
        };
    }
    //endregion
}
