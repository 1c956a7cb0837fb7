/*
 * Function object that turns a setting into its String.valueOf text. CameraSettings.toString
 * passes INSTANCE to joinToString to render each entry.
 */
package com.quarerio.dslr4k.pro.camera.device;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class SettingText extends Lambda<String> implements Function1<AdvancedCameraSetting, String> {
    public static final SettingText INSTANCE = new SettingText();

    SettingText() {
        super(1);
    }

    @Override
    public final String invoke(AdvancedCameraSetting it) {
        // A null element throws here, so the output never contains the text "null" for a missing
        // entry.
        Intrinsics.checkParameterIsNotNull(it, "it");
        return String.valueOf(it);
    }
}
