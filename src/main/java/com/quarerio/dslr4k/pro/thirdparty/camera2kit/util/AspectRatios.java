/*
 * Shared 4:3 and 16:9 constants; because they are built through AspectRatio.of, they are the same
 * cached instances that of(1600, 1200) or of(1920, 1080) return.
 */
package com.quarerio.dslr4k.pro.thirdparty.camera2kit.util;

import com.quarerio.dslr4k.pro.thirdparty.camera2kit.size.AspectRatio;

public class AspectRatios {

    //region Properties
    //region Public Properties
    public static final AspectRatio RATIO_4_3 = AspectRatio.of(4, 3);
    public static final AspectRatio RATIO_16_9 = AspectRatio.of(16, 9);
    //endregion
    //endregion
}
