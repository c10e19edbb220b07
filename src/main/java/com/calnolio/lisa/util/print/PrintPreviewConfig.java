/*
 * Holds the print-preview settings (zoom factor, zoom-to-fit and an optional dialog size) and
 * converts them to and from an XML element. Value-based equals and hashCode let configurations be
 * compared.
 */
package com.calnolio.lisa.util.print;

import ln.ui_data.geom.Size;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PrintPreviewConfig {

  /** Zoom factor of print area in print preview */
  private final int viewZoom;
  /** zoom print area to fit into print preview dialog */
  private final boolean zoomToFit;

  /** size of print preview dialog */
  private Size dialogSize = null;

  public PrintPreviewConfig(int viewZoom, boolean zoomToFit, @NotNull Size dialogSize) {
    this.viewZoom = viewZoom;
    this.zoomToFit = zoomToFit;
    this.dialogSize = dialogSize;
  }

  /**
   * A null element gives zoom 1 with zoom-to-fit. Otherwise zoomToFit defaults to true, and the
   * dialog size is kept only when width and height are both positive: for example, 800 by 0 leaves
   * it null.
   */
  public PrintPreviewConfig(@Nullable LNElement e) {
    if (e != null) {
      viewZoom = XMLUtil.getInteger(e, "viewZoom");
      zoomToFit = XMLUtil.getBoolean(e, "zoomToFit", true);
      int w = XMLUtil.getInteger(e, "dialogWidth", 0);
      int h = XMLUtil.getInteger(e, "dialogHeight", 0);
      if (w > 0 && h > 0) {
        dialogSize = Size.valueOf(w, h);
      }
    } else {
      viewZoom = 1;
      zoomToFit = true;
    }
  }

  public int getViewZoom() {
    return viewZoom;
  }

  public boolean isZoomToFit() {
    return zoomToFit;
  }

  public Size getDialogSize() {
    return dialogSize;
  }

  /**
   * The size attributes are written only when a size is present, so reading the element back again
   * gives a null size.
   */
  public LNElement getXMLElement(String name) {
    LNElement printPreviewConfigElement = new LNElement(name);
    printPreviewConfigElement.setAttribute("viewZoom", XMLUtil.toString(viewZoom));
    printPreviewConfigElement.setAttribute("zoomToFit", XMLUtil.toString(zoomToFit));
    if (dialogSize != null) {
      printPreviewConfigElement.setAttribute("dialogWidth", XMLUtil.toString(dialogSize.width));
      printPreviewConfigElement.setAttribute("dialogHeight", XMLUtil.toString(dialogSize.height));
    }
    return printPreviewConfigElement;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    PrintPreviewConfig that = (PrintPreviewConfig) o;

    if (viewZoom != that.viewZoom) {
      return false;
    }
    if (zoomToFit != that.zoomToFit) {
      return false;
    }
    // dialogSize may be null, and two null sizes count as equal.
    if (dialogSize != null ? !dialogSize.equals(that.dialogSize) : that.dialogSize != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Uses the same three fields as equals, so equal configurations produce equal hashes.
    int result = viewZoom;
    result = 31 * result + (zoomToFit ? 1 : 0);
    result = 31 * result + (dialogSize != null ? dialogSize.hashCode() : 0);
    return result;
  }
}
