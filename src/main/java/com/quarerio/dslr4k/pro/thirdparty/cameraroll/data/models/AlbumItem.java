/*
 * Wraps one photo file path and its modification time, and reads the photo's metadata on demand
 * for the camera roll's details. Each getter gets the lazily opened ExifInterface through exif(),
 * and most also read the key/value pairs that description() parses from the EXIF image
 * description. They prefer one source and fall back to the other, and anything found in neither
 * comes back as "N/A". Only path and date are parcelled, and equality and hashing use the path
 * alone.
 */
package com.quarerio.dslr4k.pro.thirdparty.cameraroll.data.models;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.media.ExifInterface;
import android.support.v4.content.FileProvider;

import com.quarerio.dslr4k.pro.thirdparty.cameraroll.util.MediaUtils;
import com.quarerio.dslr4k.pro.util.keyvalue.KeyValueCodec;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

/**
 * One photo of the camera roll and the metadata the app wrote into it: EXIF for a JPEG, and the
 * description the app adds (flash and lens; for a DNG also ISO, shutter and aperture).
 */
public final class AlbumItem implements Parcelable {
    private static final String NOT_AVAILABLE = "N/A";

    private final String path;
    private final long date;
    // read once, on first use
    private ExifInterface exif;

    public AlbumItem(String path, long date) {
        this.path = path;
        this.date = date;
    }

    /**
     * File.lastModified returns 0 when the file is missing or unreadable, so such an item gets
     * date 0 and sorts as the oldest.
     */
    public static AlbumItem fromPath(String path) {
        return new AlbumItem(path, new File(path).lastModified());
    }

    public String getPath() {
        return path;
    }

    public long getDate() {
        return date;
    }

    public boolean isRaw() {
        // Lower-cased with Locale.US so the check does not depend on the device language;
        // "IMG.DNG" counts as raw.
        return path.toLowerCase(Locale.US).endsWith(".dng");
    }

    public Uri getUri(Context context) {
        // getUriForFile throws IllegalArgumentException when the file lies outside the roots
        // configured for the authority built from the package name plus ".fileprovider".
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }

    public int[] dimensions(Context context) {
        return MediaUtils.getImageSize(context, Uri.fromFile(new File(path)));
    }

    public String lensUsed(Context context) {
        // The lens name comes from the description the app wrote, and EXIF is not consulted here.
        String lens = description().get("MOMENT_LENS");
        return lens != null ? lens : NOT_AVAILABLE;
    }

    public String flash(Context context) {
        String flash = description().get("FLASH");
        if (flash != null) {
            return flash;
        }
        ExifInterface exif = exif();
        if (exif == null || exif.getAttribute(ExifInterface.TAG_FLASH) == null) {
            return NOT_AVAILABLE;
        }
        // Bit 0 of the EXIF flash value says whether the flash fired, so 0x19 gives "On" and 0x10
        // gives "Off". The null check above keeps a missing tag from being read as the default 0
        // and shown as "Off".
        return (exif.getAttributeInt(ExifInterface.TAG_FLASH, 0) & 1) != 0 ? "On" : "Off";
    }

    public String camera(Context context) {
        ExifInterface exif = exif();
        String make = exif != null ? exif.getAttribute(ExifInterface.TAG_MAKE) : null;
        String model = exif != null ? exif.getAttribute(ExifInterface.TAG_MODEL) : null;
        // Make and model are joined with one space and trimmed. A lone make or model therefore
        // shows without a stray space, and if both are missing the empty string becomes "N/A".
        String camera = ((make != null ? make : "") + " " + (model != null ? model : "")).trim();
        return camera.isEmpty() ? NOT_AVAILABLE : camera;
    }

    public String fNumber(Context context) {
        ExifInterface exif = exif();
        String aperture = exif != null ? exif.getAttribute(ExifInterface.TAG_F_NUMBER) : null;
        // EXIF wins, and the description's "EV" entry is used only when the file has no F-number
        // tag. Either value gets the "f/" prefix, so "1.8" becomes "f/1.8".
        if (aperture == null) {
            aperture = description().get("EV");
        }
        return aperture != null ? "f/" + aperture : NOT_AVAILABLE;
    }

    public String iso(Context context) {
        ExifInterface exif = exif();
        String iso = exif != null ? exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS) : null;
        if (iso == null) {
            iso = description().get("ISO");
        }
        return iso != null ? iso : NOT_AVAILABLE;
    }

    /**
     * Shutter speed as "1/x sec", from EXIF seconds or the description's nanoseconds.
     */
    public String shuttleSpeed(Context context) {
        ExifInterface exif = exif();
        double seconds = exif != null ? exif.getAttributeDouble(ExifInterface.TAG_EXPOSURE_TIME, 0) : 0;
        String nanos = description().get("S");
        // The description holds nanoseconds and is used only when EXIF gives no positive time:
        // "8000000" becomes 0.008 s.
        if (seconds <= 0 && nanos != null) {
            seconds = Long.parseLong(nanos) / 1e9;
        }
        if (seconds <= 0) {
            return NOT_AVAILABLE;
        }
        // Times of a second or more are rounded to whole seconds, so 2.4 gives "2 sec". Shorter
        // ones become a rounded reciprocal: 0.008 gives 1/0.008 = 125, so "1/125 sec".
        return seconds >= 1 ? Math.round(seconds) + " sec" : "1/" + Math.round(1 / seconds) + " sec";
    }

    public String location(Context context) {
        ExifInterface exif = exif();
        double[] latLong = exif != null ? exif.getLatLong() : null;
        // getLatLong returns null when the GPS tags are absent. Five decimals are printed with
        // Locale.US, so the decimal separator is a dot on every device.
        return latLong != null ? String.format(Locale.US, "%.5f, %.5f", latLong[0], latLong[1]) : NOT_AVAILABLE;
    }

    private ExifInterface exif() {
        // A successful open is kept for every later getter. A failed open returns null without
        // caching anything, so the next call tries the file again.
        if (exif == null) {
            try {
                exif = new ExifInterface(path);
            } catch (IOException e) {
                return null;
            }
        }
        return exif;
    }

    /**
     * Parsed afresh on each call from the cached EXIF. Any RuntimeException from
     * KeyValueCodec.parse yields an empty map, so every lookup returns null and the getters fall
     * back or show "N/A".
     */
    private Map<String, String> description() {
        ExifInterface exif = exif();
        String description = exif != null ? exif.getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION) : null;
        try {
            return KeyValueCodec.parse(description);
        } catch (RuntimeException e) {
            // no description, or one the app did not write
            return Collections.emptyMap();
        }
    }

    @Override
    public boolean equals(Object other) {
        // Two items for the same file with different dates are equal, which matches hashCode using
        // the path only.
        return other instanceof AlbumItem && path.equals(((AlbumItem) other).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return "AlbumItem(path=" + path + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as path then date, the order createFromParcel reads them in. The EXIF cache is
        // not carried over and is reopened on first use.
        dest.writeString(path);
        dest.writeLong(date);
    }

    public static final Creator<AlbumItem> CREATOR = new Creator<AlbumItem>() {
        @Override
        public AlbumItem createFromParcel(Parcel source) {
            return new AlbumItem(source.readString(), source.readLong());
        }

        @Override
        public AlbumItem[] newArray(int size) {
            return new AlbumItem[size];
        }
    };
}
