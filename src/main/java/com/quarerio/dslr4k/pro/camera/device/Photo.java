/*
 * Value object wrapping a photo file's absolute path; equality, hashing and toString depend on
 * that path alone. hasPath is false exactly when the path equals the empty string. The constructor
 * rejects null through the Kotlin parameter check, so hashCode's null branch is not reached for
 * objects built by it.
 */
package com.quarerio.dslr4k.pro.camera.device;

import com.quarerio.dslr4k.pro.base.AbstractComponent;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Photo extends AbstractComponent {

  private final String fileAbsolutePath;

  public Photo(String fileAbsolutePath) {
    Intrinsics.checkParameterIsNotNull(fileAbsolutePath, "fileAbsolutePath");
    this.fileAbsolutePath = fileAbsolutePath;
  }

  public boolean hasPath() {
    return !Intrinsics.areEqual("", this.fileAbsolutePath);
  }

  public String getFileAbsolutePath() {
    return this.fileAbsolutePath;
  }

  @Override
  public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof Photo) {
        Photo other = (Photo)o;
        if (Intrinsics.areEqual(this.fileAbsolutePath, other.fileAbsolutePath)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    String path = this.fileAbsolutePath;
    if (path != null) {
      return path.hashCode();
    }
    return 0;
  }

  @Override
  public String toString() {
    return "Photo(fileAbsolutePath=" + this.fileAbsolutePath + ")";
  }

  /**
   * Shared companion instance; Companion declares no members beyond its constructors.
   */
  public static final Photo.Companion companion = new Photo.Companion((DefaultConstructorMarker)null);

  public static final class Companion {
    private Companion() {
    }

    /**
     * The marker argument is ignored; it only gives a public route to the private constructor.
     */
    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
