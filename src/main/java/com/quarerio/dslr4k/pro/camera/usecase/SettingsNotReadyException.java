/*
 * Checked exception thrown when a settings update arrives before any stored settings.
 */
package com.quarerio.dslr4k.pro.camera.usecase;

public final class SettingsNotReadyException extends Exception {
    public SettingsNotReadyException(String str) {
        super(str);
    }
}
