/*
 * A scan callback that only logs: after a scan it writes the scanned path and the resulting URI to
 * the Android log, and it ignores the connection event.
 */
package com.quarerio.dslr4k.pro.imagesave;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

public final class MediaScanLogger implements MediaScannerConnection.MediaScannerConnectionClient {
    MediaScanLogger() {
    }

    @Override
    public void onMediaScannerConnected() {
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Log.i(getClass().getSimpleName(), "Scanned " + path + ":");
        Log.i(getClass().getSimpleName(), "-> uri=" + uri);
    }
}
