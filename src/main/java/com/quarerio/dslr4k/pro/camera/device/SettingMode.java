/*
 * The two states a setting can be in; CameraSettings treats AUTO as the reset state.
 */
package com.quarerio.dslr4k.pro.camera.device;

public enum SettingMode {
    AUTO,
    MANUAL
}
