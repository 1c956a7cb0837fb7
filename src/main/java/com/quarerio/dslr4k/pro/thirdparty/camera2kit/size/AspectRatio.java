/*
 * Immutable, parcelable width:height ratio kept in lowest terms. The factory of divides its inputs
 * by their greatest common divisor and returns one cached instance per reduced pair, so equal
 * ratios built anywhere, including from a Parcel, are the same object. matches reduces a Size the
 * same way to test whether it has this ratio, and ordering compares the float quotient width /
 * height.
 */
package com.quarerio.dslr4k.pro.thirdparty.camera2kit.size;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.SparseArrayCompat;

public class AspectRatio implements Parcelable, Comparable {

    //region Properties
    //region Private Properties
    private static final SparseArrayCompat<SparseArrayCompat<AspectRatio>> cache = new SparseArrayCompat<>(16);

    private final int width;
    private final int height;
    //endregion
    //endregion

    //region Constructors
    private AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;

    }
    //endregion

    //region Factory Methods
    public static AspectRatio of(int x, int y) {

        // Example: of(1920, 1080) has gcd 120, so the pair becomes 16:9 and the call returns the
        // same instance as of(16, 9).
        int gcd = gcd(x, y);
        x /= gcd;
        y /= gcd;
        SparseArrayCompat<AspectRatio> arx = cache.get(x);
        if (arx == null) {
            AspectRatio ratio = new AspectRatio(x, y);
            arx = new SparseArrayCompat<>();
            arx.put(y, ratio);
            cache.put(x, arx);
            return ratio;
        } else {
            AspectRatio ratio = arx.get(y);
            if (ratio == null) {
                ratio = new AspectRatio(x, y);
                arx.put(y, ratio);
            }
            return ratio;
        }
    }
    //endregion

    //region Private Methods
    private static int gcd(int x, int y) {

        // Euclid's algorithm: gcd(1920, 1080) steps through remainders 840, 240, 120 and 0, then
        // returns 120.
        int r = x;
        while (y != 0) {
            r = x;
            x = y;
            y = r % x;
        }
        return x;
    }
    //endregion

    //region Public Methods
    public int getWidth() {

        return width;
    }

    public int compareRatio(AspectRatio other) {

        // Equal reduced pairs give 0; otherwise only the sign of the float difference decides, so
        // 16:9 (1.78) sorts after 4:3 (1.33).
        if (equals(other)) {
            return 0;
        }
        else if (getRatio() - other.getRatio() > 0) {
            return 1;
        }
        else {
            return -1;
        }
    }

    public boolean matches(Size size) {

        // Reduces the size exactly as of does, so 1280x720 (gcd 80) becomes 16:9 and matches the
        // 16:9 ratio.
        int gcd = gcd(size.getWidth(), size.getHeight());
        int x = size.getWidth() / gcd;
        int y = size.getHeight() / gcd;
        return width == x && height == y;
    }

    public int getHeight() {

        return height;
    }

    public float getRatio() {

        return (float) width / (float) height;
    }
    //endregion

    //region Override Methods
    @Override
    public int compareTo(Object another) {

        return compareRatio((AspectRatio) another);
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public boolean equals(Object o) {

        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (o instanceof AspectRatio) {
            AspectRatio ratio = (AspectRatio) o;
            return width == ratio.width && height == ratio.height;
        }
        return false;
    }

    @Override
    public int hashCode() {

        // Rotates width by 16 bits into the high half and XORs height into the low half, so 16:9
        // hashes to 1048585.
        return height ^ ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)));
    }

    @Override
    public String toString() {

        return width + ":" + height;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(width);
        dest.writeInt(height);
    }
    //endregion

    //region Parcel Methods
    public static final Creator<AspectRatio> CREATOR = new Creator<AspectRatio>() {

        @Override
        public AspectRatio createFromParcel(Parcel source) {

            // Reads width and then height, the order writeToParcel wrote them, and goes through of
            // so the result is the cached instance.
            return of(source.readInt(), source.readInt());
        }

        @Override
        public AspectRatio[] newArray(int size) {

            return new AspectRatio[size];
        }
    };
    //endregion
}
