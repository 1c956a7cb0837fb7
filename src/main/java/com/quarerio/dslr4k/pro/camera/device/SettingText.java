package com.quarerio.dslr4k.pro.camera.device;

import app.util.collections.j;
import app.util.collections.k;

/**
 * CameraSettings.toString relies on this to print each setting through its own toString.
 */
final class SettingText extends k implements b.d.a.b_2<AdvancedCameraSetting, String> {
    public static final SettingText INSTANCE = new SettingText();

    SettingText() {
        super(1);
    }

    @Override
    public final String a(AdvancedCameraSetting it) {
        j.b(it, "it");
        return String.valueOf(it);
    }
}
