package com.quarerio.dslr4k.pro.thirdparty.cameraroll.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Lets the system media store know of new or deleted files.
 */
public final class MediaScanner {
    private MediaScanner() {
    }

    /**
     * Scans the paths and runs onDone once every one of them has been scanned.
     */
    public static void scanFiles(Context context, String[] paths, String[] mimeTypes, final Runnable onDone) {
        final AtomicInteger pending = new AtomicInteger(paths.length);
        MediaScannerConnection.scanFile(context, paths, mimeTypes, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                if (pending.decrementAndGet() == 0) {
                    onDone.run();
                }
            }
        });
    }
}
