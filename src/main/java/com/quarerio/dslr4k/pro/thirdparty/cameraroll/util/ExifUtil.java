package com.quarerio.dslr4k.pro.thirdparty.cameraroll.util;

import android.support.media.ExifInterface;

public final class ExifUtil {
    private ExifUtil() {
    }

    /**
     * The tag's value as a whole number, 0 when it has none.
     */
    public static Object getTagValue(ExifInterface exif, String tag) {
        return exif.getAttributeInt(tag, 0);
    }
}
