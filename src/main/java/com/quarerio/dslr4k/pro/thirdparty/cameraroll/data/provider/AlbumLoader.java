/*
 * Locates and reads the app's photo folder under the shared Pictures directory. getDirectory and
 * its two aliases build the same path and create the folder when needed. loadAlbum lists the
 * folder's JPEG and DNG files into AlbumItems, sorts them, and hands one Album to the callback on
 * the calling thread before returning. The permission check and the media scan pass straight
 * through to AppUtils and MediaScanner.
 */
package com.quarerio.dslr4k.pro.thirdparty.cameraroll.data.provider;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Environment;

import com.quarerio.dslr4k.pro.core.utils.common.AppUtils;
import com.quarerio.dslr4k.pro.thirdparty.cameraroll.data.models.Album;
import com.quarerio.dslr4k.pro.thirdparty.cameraroll.data.models.AlbumItem;
import com.quarerio.dslr4k.pro.thirdparty.cameraroll.media.MediaScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The app's photo folder: photos are saved to it and the camera roll shows it.
 */
public final class AlbumLoader {
    private static final String FOLDER_NAME = "DSLR Camera";

    private AlbumLoader() {
    }

    /**
     * The photo folder, created when missing.
     */
    public static File getDirectory() {
        File directory = new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES), FOLDER_NAME);
        // mkdirs returns false both when the folder already exists and when it can't be made. Its
        // result is ignored, so callers get the path either way.
        directory.mkdirs();
        return directory;
    }

    public static File getMediaDir() {
        return getDirectory();
    }

    public static File getCameraCollectionPath() {
        return getDirectory();
    }

    /**
     * Hands the callback the JPEG and DNG photos of the folder, newest first.
     */
    public static void loadAlbum(Activity activity, String dirPath, AlbumLoadCallback callback) {
        File directory = new File(dirPath);
        List<AlbumItem> items = new ArrayList<>();
        // listFiles returns null when the path is not a readable directory; the callback still
        // gets an Album, with no items.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName().toLowerCase(Locale.US);
                // The extension check ignores case, so "IMG.JPG" is taken, while other extensions
                // and subfolders are skipped.
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".dng"))) {
                    items.add(AlbumItem.fromPath(file.getAbsolutePath()));
                }
            }
        }
        Collections.sort(items, new Comparator<AlbumItem>() {
            @Override
            public int compare(AlbumItem first, AlbumItem second) {
                // Sorted newest first by modification time. Equal times fall back to reverse path
                // order, so "b.jpg" precedes "a.jpg" and the order is the same on every load.
                int byDate = Long.compare(second.getDate(), first.getDate());
                return byDate != 0 ? byDate : second.getPath().compareTo(first.getPath());
            }
        });
        // Hidden when the folder's own name starts with a dot or the folder holds a .nomedia file.
        boolean hidden = directory.getName().startsWith(".") || new File(directory, ".nomedia").exists();
        callback.onAlbumLoaded(new Album(directory.getName(), items, hidden));
    }

    public static void loadAlbums(Activity activity, String dirPath, AlbumLoadCallback callback) {
        loadAlbum(activity, dirPath, callback);
    }

    /**
     * Whether the app may change the folder; from Android 10 its own photos need no permission.
     */
    public static boolean checkPermission(Activity activity) {
        // From Android 10 (Q) this returns true without checking; below that,
        // WRITE_EXTERNAL_STORAGE must be held.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || AppUtils.hasPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    public static void scanPaths(Activity activity, String[] paths, String[] mimeTypes, Runnable onDone) {
        MediaScanner.scanFiles(activity, paths, mimeTypes, onDone);
    }

    public interface AlbumLoadCallback {
        void onAlbumLoaded(Album album);
    }
}
