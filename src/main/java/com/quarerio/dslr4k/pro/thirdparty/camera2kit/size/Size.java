/*
 * Immutable width-by-height pair whose natural order is by pixel area, while equality and hashing
 * use both dimensions; the hash is built the same way as in AspectRatio.
 */
package com.quarerio.dslr4k.pro.thirdparty.camera2kit.size;

public class Size implements Comparable {

    //region Properties
    //region Private Properties
    private final int width;
    private final int height;
    //endregion
    //endregion

    //region Constructors
    public Size(int width, int height) {

        this.width = width;
        this.height = height;
    }
    //endregion

    //region Public Methods
    public int getWidth() {

        return width;
    }

    public int compareArea(Size other) {

        // Positive when this size covers more pixels: 1920x1080 (2073600) against 1280x720
        // (921600) gives 1152000.
        return width * height - other.width * other.height;
    }

    public int getHeight() {

        return height;
    }
    //endregion

    //region Override Methods
    @Override
    public int compareTo(Object another) {

        return compareArea((Size)another);
    }

    @Override
    public boolean equals(Object o) {

        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (o instanceof Size) {
            Size size = (Size) o;
            return width == size.width && height == size.height;
        }
        return false;
    }

    @Override
    public int hashCode() {

        return height ^ ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)));
    }

    @Override
    public String toString() {

        return width + "x" + height;
    }
    //endregion
}
