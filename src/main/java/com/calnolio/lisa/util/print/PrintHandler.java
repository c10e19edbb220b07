package com.calnolio.lisa.util.print;

/**
 * Source of content for printing that also stores the preview settings between uses.
 */
public interface PrintHandler {

  boolean printAll();

  /**
   * @return Zoom factor and dialog size, which were used for the last print
   */
  /* @Nullable */
  PrintPreviewConfig getPrintPreviewConfig();

  void setPrintPreviewConfig(/* @Nullable */PrintPreviewConfig printPreviewConfig);
}
