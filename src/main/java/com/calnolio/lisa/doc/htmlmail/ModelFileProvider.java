package com.calnolio.lisa.doc.htmlmail;

import com.calnolio.base.io.bytes.RByteTunnel;

import org.jetbrains.annotations.NotNull;

/**
 * Gives access to model files by name, used to source embedded mail images.
 */
public interface ModelFileProvider {

  /**
   * Opens the model file with the given name for reading.
   */
  @NotNull
  RByteTunnel readModelFile(@NotNull String fileName);
}
