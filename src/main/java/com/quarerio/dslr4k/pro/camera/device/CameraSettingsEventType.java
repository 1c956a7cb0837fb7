/*
 * Lists the kinds of notification a CameraSettingsEvent can carry in its type field.
 */
package com.quarerio.dslr4k.pro.camera.device;

public enum CameraSettingsEventType {
    INVERT,
    FLASH,
    SETTING_AFFECTED_EXPOSURE,
    GRID,
    DELAY,
    FORMAT,
    ZOOM_DISABLED,
    SHOOT,
    SHOW_HISTOGRAM,
    ADVANCED_SETTING_CHANGE,
    RESET_ALL,
    REOPEN,
    CONFIGURE_LENS
}
