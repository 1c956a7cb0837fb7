/*
 * Gives the gallery views a placeholder drawable tinted with the theme accent, the pixel sizes of
 * images and videos, and the configuration's primary locale. For JPEGs on Android N and later,
 * image sizes come from the EXIF width and length tags. Otherwise they come from a bounds-only
 * bitmap decode of a fresh stream. Video sizes come from a frame returned by
 * MediaMetadataRetriever. Failures are logged and turned into fallback sizes; only a missing video
 * file is thrown.
 */
package com.quarerio.dslr4k.pro.thirdparty.cameraroll.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.support.media.ExifInterface;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.content.res.AppCompatResources;

import com.quarerio.dslr4k.pro.R;
import com.quarerio.dslr4k.pro.thirdparty.cameraroll.data.ThemeResolver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class MediaUtils {
    
    /** Get the drawable which is displayed when an image is loading */
    public static Drawable getPlaceholderDrawable(Context c) {
        Drawable drawable = AppCompatResources.getDrawable(c, R.drawable.shape_gallery_placeholder);
        // A resource that can't be resolved gives callers null instead of an untinted shape.
        if (drawable == null) {
            return null;
        } else {
            return tintDrawable(c, drawable);
        }
    }
    
    /** Tint a drawable to the theme accent color */
    private static Drawable tintDrawable(Context context, Drawable drawable) {
        int accentColor = ThemeResolver.getTheme(context).getAccentColor(context).resolveColor(context);
        // The wrapper returned by wrap is what carries the tint on older platforms, so it replaces
        // the original reference and is what gets returned.
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, accentColor);
        return drawable;
    }
    
    /** Get the dimensions of an image supplied by its (content) URI */
    public static int[] getImageSize(Context context, Uri uri) {
        // Stays {0, 0} when opening or reading the URI throws.
        int[] size = new int[] {0, 0};
        InputStream in = null;
        
        try {
            in = context.getContentResolver().openInputStream(uri);
            String path = FileUtils.getPath(context, uri);
            // The EXIF shortcut needs an open stream and a JPEG path; other formats go straight to
            // the bounds decode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && FileUtils.isJpeg(path) && in != null) {
                ExifInterface exif = new ExifInterface(in);
                if (exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) != null &&
                        exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH) != null) {
                    int w = (Integer) ExifUtil.getTagValue(exif, ExifInterface.TAG_IMAGE_WIDTH);
                    int h = (Integer) ExifUtil.getTagValue(exif, ExifInterface.TAG_IMAGE_LENGTH);
                    // Zero tags count as missing, so a JPEG reporting 0 by 3000 still goes through
                    // the bitmap decode.
                    if (w != 0 && h != 0)
                        return new int[] {w, h};
                }
                // The EXIF reader has read the stream, so the bounds come from a new one.
                in.close();
                in = context.getContentResolver().openInputStream(uri);
            }
            
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the header into outWidth and outHeight without allocating pixels;
            // undecodable data leaves them at -1.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, new Rect(0, 0, 0, 0), options);
            size[0] = options.outWidth;
            size[1] = options.outHeight;
            
            if (in != null)
                in.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Also closes the stream after the EXIF return and after a failed read.
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        return size;
    }
    
    /** Get the dimensions of a video given a file path */
    public static int[] getVideoSize(String path) throws FileNotFoundException {
        // Check that file exists
        File f = new File(path);
        // A missing file is the only failure passed to the caller.
        if (!f.exists())
            throw new FileNotFoundException();
        
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime();
            int[] res = new int[] {0, 0};
            if (frame != null) {
                // A zero dimension becomes 1, so a 0 by 720 frame yields {1, 720}; with no frame
                // the result stays {0, 0}.
                res[0] = frame.getWidth() > 0 ? frame.getWidth() : 1;
                res[1] = frame.getHeight() > 0 ? frame.getHeight() : 1;
            }
            return res;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        return new int[] {1, 1};
    }
    
    /** Get the primary locale of the current configuration */
    public static Locale getLocale(Context context) {
        Locale locale;
        // From N on, the first entry of the locale list is the primary locale; earlier versions
        // have a single field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            locale = context.getResources().getConfiguration().locale;
        }
        return locale;
    }
}
