/*
 * Adapts a POI Header or Footer to the ExcelSheetHeader interface, so callers read and write the
 * left, center and right sections through one byte location code. Each instance wraps exactly one
 * of the two objects, and useFooter, fixed in the constructor, decides which one every private
 * section accessor touches. getText and setText dispatch on the location to those per-section
 * methods. setPageCounter builds a localized page text and routes it through setText. Unknown
 * locations end in an IllegalArgumentException.
 */
package calnolio.plaf.jre.service.excel.poi;

import ln.base_data.i18n.UITextBlock;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.TextBlock;

import calnolio.service.excel.ExcelSheetHeader;

import org.apache.poi.hssf.usermodel.HeaderFooter;
import org.apache.poi.ss.usermodel.Footer;
import org.apache.poi.ss.usermodel.Header;

/**
 * Implementation of sheet header/footer using POI API.
 */
final class PoiSheetHeaderFooter implements ExcelSheetHeader {

  /** Header instance, if wrapping a header. */
  private Header header;

  /** Footer instance, if wrapping a footer. */
  private Footer footer;

  /** Flag to determine if footer is wrapped. */
  private final boolean useFooter;

  /**
   * Wraps a header; footer stays null and is never read, because useFooter is false.
   */
  public PoiSheetHeaderFooter(Header header) {
    this.header = header;
    useFooter = false;
  }

  /**
   * Wraps a footer; header stays null and is never read, because useFooter is true.
   */
  public PoiSheetHeaderFooter(Footer footer) {
    this.footer = footer;
    useFooter = true;
  }

  /**
   * Maps the location code to the matching section getter; any other value throws
   * IllegalArgumentException, which passes through the catch and unwrap as the same object.
   */
  @Override
  public String getText(byte location) {
    try {

      switch (location) {
      case LEFT: // left
        return getLeftText();

      case CENTER: // center
        return getCenterText();

      case RIGHT: // right
        return getRightText();

      default:
        throw new IllegalArgumentException("Unknown location: " + location);

      }
    } catch (IllegalArgumentException ex) {
      throw unwrap(ex);
    }
  }

  /**
   * Uses the same dispatch as getText, but writes text into the chosen section of whichever object
   * is wrapped.
   */
  @Override
  public void setText(byte location, String text) {
    try {

      switch (location) {
      case LEFT: // left
        setLeftText(text);
        break;

      case CENTER: // center
        setCenterText(text);
        break;

      case RIGHT: // right
        setRightText(text);
        break;

      default:
        throw new IllegalArgumentException("Unknown location: " + location);

      }
    } catch (IllegalArgumentException ex) {
      throw unwrap(ex);
    }
  }

  /**
   * Fills "Seite %1 von %2" with POI's current-page and page-count field codes, converts the
   * result to the display locale and writes it into the given section.
   */
  @Override
  public void setPageCounter(byte location) {
    setText(location, DisplayDataFormatContextManager.toDisplayString(UITextBlock.textDE("Seite %1 von %2")
      .param("%1", TextBlock.valueOf(HeaderFooter.page()))
      .param("%2", TextBlock.valueOf(HeaderFooter.numPages())).build()));
  }

  private String getLeftText() {
    try {
      if (useFooter) {
        return footer.getLeft();
      } else {
        return header.getLeft();
      }
    } catch (IllegalArgumentException ex) {
      throw unwrap(ex);
    }
  }

  private String getCenterText() {
    try {
      if (useFooter) {
        return footer.getCenter();
      } else {
        return header.getCenter();
      }
    } catch (IllegalArgumentException ex) {
      throw unwrap(ex);
    }
  }

  private String getRightText() {
    try {
      if (useFooter) {
        return footer.getRight();
      } else {
        return header.getRight();
      }
    } catch (IllegalArgumentException ex) {
      throw unwrap(ex);
    }
  }

  private void setLeftText(String text) {
    try {
      if (useFooter) {
        footer.setLeft(text);
      } else {
        header.setLeft(text);
      }
    } catch (IllegalArgumentException ex) {
      throw unwrap(ex);
    }
  }

  private void setCenterText(String text) {
    try {
      if (useFooter) {
        footer.setCenter(text);
      } else {
        header.setCenter(text);
      }
    } catch (IllegalArgumentException ex) {
      throw unwrap(ex);
    }
  }

  private void setRightText(String text) {
    try {
      if (useFooter) {
        footer.setRight(text);
      } else {
        header.setRight(text);
      }
    } catch (IllegalArgumentException ex) {
      throw unwrap(ex);
    }
  }

  /**
   * Returns the given exception as is, so every catch block rethrows the original exception
   * object.
   */
  private static IllegalArgumentException unwrap(IllegalArgumentException exception) {
    return exception;
  }
}
