/*
 * Turns camera roll uris into file paths and recognises JPEG paths by their extension.
 */
package com.quarerio.dslr4k.pro.thirdparty.cameraroll.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Locale;

public final class FileUtils {
    private FileUtils() {
    }

    /**
     * The file path behind a file or media store uri; null when it has none.
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Any other scheme is asked for the media store's DATA column. A null cursor, an empty
        // result or any exception ends in null, and try-with-resources closes the cursor on every
        // path.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // not a media store uri
        }
        return null;
    }

    /**
     * A null path counts as not a JPEG, and ".jpg" and ".jpeg" match in any letter case.
     */
    public static boolean isJpeg(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase(Locale.US);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg");
    }
}
