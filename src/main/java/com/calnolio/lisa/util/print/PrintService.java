/*
 * Static helpers for printing. They run the scalable print-preview dialog with stored or default
 * settings, align a page format's outer margins with what the printer job accepts, send a pageable
 * to the printer, and supply default settings. The preview helper writes the dialog's resulting
 * settings back to the handler, so the next preview starts from them.
 */
package com.calnolio.lisa.util.print;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.OperatingSystem;
import com.calnolio.lisa.widgets.LNOptionPane;

import java.awt.Font;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import ln.base_data.exception.LNException;
import ln.base_data.text.Text;
import ln.ui_data.geom.Size;
import ln.ui_x.XWindow;

import org.jetbrains.annotations.NotNull;

public class PrintService {

  @SuppressWarnings("unchecked")
  public static boolean showPrintPreviewDialog(XWindow owner, UIContext uiContext,
      ScalablePrintHandler printHandler) {

    // create dialog

    ScalablePrintProperties printProperties = printHandler.getScalablePrintProperties();
    // Missing stored settings are replaced by defaults, so the dialog always starts from a
    // complete configuration.
    if (printProperties == null) {
      printProperties = createDefaultPrintingProperties();
    }

    PrintPreviewConfig printPreviewConfig = printHandler.getPrintPreviewConfig();
    if (printPreviewConfig == null) {
      printPreviewConfig = createDefaultPrintPreviewDialogProperties();
    }

    PrintPreviewDialog.PrintPreviewResult result = PrintPreviewDialog.show2(owner, uiContext,
        new ScalablePrintableComponent(printHandler.getPrintableComponent(), printHandler.getHeader(),
            printHandler.getFooter(), printProperties, printHandler.printAll()), printPreviewConfig);

    printHandler.setScalablePrintProperties((ScalablePrintProperties) result.getPrintProperties());
    printHandler.setPrintPreviewConfig(result.getPreviewConfig());
    // The return value reports whether a PDF was saved, not whether anything was printed.
    return result.isPdfSaved();
  }

  public static LNPageFormat validatePageFormat(PrinterJob job, LNPageFormat pageFormat)
      throws LNPageFormat.InvalidMarginsException {

    // Without a printer, validation is skipped and the format is returned unchanged.
    if (!isPrinterAvailable(job)) {
      return pageFormat;
    }

    PageFormat awtPageFormat = job.validatePage(pageFormat.createPageFormat());
    LNPaperType paperType = LNPaperType.fromPageFormat(awtPageFormat);
    boolean landscape = awtPageFormat.getWidth() > awtPageFormat.getHeight();
    float marginTop = (float) awtPageFormat.getImageableY();
    float marginLeft = (float) awtPageFormat.getImageableX();
    // Margins come from the validated imageable area. For example, a height of 842, an imageable y
    // of 36 and an imageable height of 770 give a bottom margin of 36.
    float marginBottom = (float) (awtPageFormat.getHeight() - awtPageFormat.getImageableHeight()
        - awtPageFormat.getImageableY());
    float marginRight = (float) (awtPageFormat.getWidth() - awtPageFormat.getImageableWidth()
        - awtPageFormat.getImageableX());
    // Only the paper, orientation and outer margins come from the printer; the content margin and
    // the header and footer heights are carried over.
    return LNPageFormat.create(paperType, landscape,
        new Margin(marginTop, marginLeft, marginBottom, marginRight), pageFormat.getContentMargin(),
        pageFormat.getHeaderHeight(), pageFormat.getFooterHeight());
  }

  private static boolean isPrinterAvailable(@NotNull PrinterJob printerJob) {
    // The null print-service check runs only on Windows; on other systems this always reports a
    // printer.
    if (OperatingSystem.WINDOWS.equals(OperatingSystem.current())) {
      /* On Microsoft Windows: In case no printer is installed, this is indicated by printerService == null */
      if (printerJob.getPrintService() == null) {
        return false;
      }
    }

    return true;
  }

  /**
   * prints the given pageable with the given printer job
   */
  public static boolean print(UIContext uiContext, PrinterJob printerJob, Pageable pageable) {
    printerJob.setPageable(pageable);

    try {
      // A PrinterAbortException is caught before its superclass PrinterException, so a user abort
      // returns false without showing an error.
      printerJob.print();
      return true;
    } catch (PrinterAbortException e) {
      // print job was aborted
      return false;
    } catch (PrinterException e) {
      LNOptionPane.showErrorMessage(uiContext.getXWindow(), Text.NIL,
          LNException.getMessageDataFrom(e));
      return false;
    }
  }

  public static ScalablePrintProperties createDefaultPrintingProperties() {
    return new ScalablePrintProperties(LNPageFormat.DEFAULT_A4_LANDSCAPE_1, 0, true, 1, 1, true,
        true, true, true);
  }

  public static PrintPreviewConfig createDefaultPrintPreviewDialogProperties() {
    return new PrintPreviewConfig(1, true, Size.NIL);
  }

  public static Font derivePrintFont(Font guiFont) {
    return guiFont;
  }
}
