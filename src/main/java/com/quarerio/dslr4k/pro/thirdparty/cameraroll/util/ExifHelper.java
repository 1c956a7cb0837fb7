package com.quarerio.dslr4k.pro.thirdparty.cameraroll.util;

import android.content.Context;
import android.support.media.ExifInterface;

import com.quarerio.dslr4k.pro.thirdparty.cameraroll.data.models.AlbumItem;

import java.io.IOException;

public final class ExifHelper {
    private ExifHelper() {
    }

    /**
     * Degrees the photo must be turned by to show upright, from its EXIF orientation.
     */
    public static int getRotation(Context context, AlbumItem item) throws IOException {
        return new ExifInterface(item.getPath()).getRotationDegrees();
    }
}
