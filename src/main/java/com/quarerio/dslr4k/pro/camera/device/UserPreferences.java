package com.quarerio.dslr4k.pro.camera.device;

import com.quarerio.dslr4k.pro.base.AbstractComponent;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Only devMode takes part in equality, hashing and toString; nightMode and gridEnabled start false
 * and are ignored there. nightMode holds the histogram setting and gridEnabled the location
 * setting, under their stored names.
 */
public final class UserPreferences extends AbstractComponent {
  private boolean nightMode;
  private boolean gridEnabled;
  private boolean devMode;

  public void setHistogramEnabled(boolean enabled) {
    this.nightMode = enabled;
  }

  public boolean isHistogramEnabled() {
    return this.nightMode;
  }

  public void setLocationEnabled(boolean enabled) {
    this.gridEnabled = enabled;
  }

  public boolean isLocationEnabled() {
    return this.gridEnabled;
  }

  public void setDeveloperMode(boolean devMode) {
    this.devMode = devMode;
  }

  public boolean isDeveloperModeEnabled() {
    return this.devMode;
  }

  public UserPreferences(boolean devMode) {
    this.devMode = devMode;
  }

  // Uses the default devMode value when bit 0 of the mask is set.
  public UserPreferences(boolean devMode, int mask, DefaultConstructorMarker marker) {
    // The default is false, so any mask with bit 0 set gives devMode false whatever value is
    // passed.
    this((mask & 1) != 0 ? false : devMode);
  }

  /**
   * Passes mask 1, so devMode starts false.
   */
  public UserPreferences() {
    this(false, 1, (DefaultConstructorMarker)null);
  }

  @Override
  public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof UserPreferences) {
        UserPreferences other = (UserPreferences)o;
        if (this.devMode == other.devMode) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Gives 1 when devMode is true and 0 otherwise.
    int result = this.devMode ? 1 : 0;
    return result != 0 ? 1 : result;
  }

  @Override
  public String toString() {
    return "UserPreferences(devMode=" + this.devMode + ")";
  }
}
