/*
 * Groups sizes by their reduced aspect ratio, with each group held in a TreeSet ordered by area.
 * add tests each existing key with matches and creates a new key through AspectRatio.of only when
 * none fits. getSizes returns the stored set itself, or null for a ratio that was never added.
 */
package com.quarerio.dslr4k.pro.thirdparty.camera2kit.size;

import android.support.v4.util.ArrayMap;

import java.util.SortedSet;
import java.util.TreeSet;

public class SizeMap {

    //region Properties
    //region Private Properties
    private final ArrayMap<AspectRatio, SortedSet<Size>> sizesByRatio = new ArrayMap<>();
    //endregion
    //endregion

    //region Public Methods
    public SortedSet<Size> getSizes(AspectRatio ratio) {

        return sizesByRatio.get(ratio);
    }

    public void clear() {

        sizesByRatio.clear();
    }

    public boolean add(Size size) {

        // Within one ratio, equal area implies equal dimensions, so the set's area ordering agrees
        // with equals and a repeated size is detected and rejected with false.
        for (AspectRatio ratio : sizesByRatio.keySet()) {
            if (ratio.matches(size)) {
                final SortedSet<Size> sizes = sizesByRatio.get(ratio);
                if (sizes.contains(size)) {
                    return false;
                }
                else {
                    sizes.add(size);
                    return true;
                }
            }
        }

        // new ratio
        final SortedSet<Size> sizes = new TreeSet<>();
        sizes.add(size);
        sizesByRatio.put(AspectRatio.of(size.getWidth(), size.getHeight()), sizes);

        return true;
    }
    //endregion
}
