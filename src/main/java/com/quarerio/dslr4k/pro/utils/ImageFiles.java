/*
 * Builds absolute paths for new captures in the album directory, naming each file prefix, then
 * timestamp, then suffix.
 */
package com.quarerio.dslr4k.pro.utils;

import com.quarerio.dslr4k.pro.thirdparty.cameraroll.data.provider.AlbumLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ImageFiles {

    public static final ImageFiles instance = new ImageFiles();

    /**
     * Millisecond precision with Locale.US keeps the digits ASCII; two calls in the same
     * millisecond with the same prefix and suffix return the same path.
     */
    private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss.SSS", Locale.US);

    private ImageFiles() {

    }

    public static final String generatePath(final String prefix, final String formatSuffix) {
        // Create image file
        String filename = prefix + timestampFormat.format(new Date());
        File image = new File(AlbumLoader.getDirectory(), filename + formatSuffix);
        return image.getAbsolutePath();
    }
}
