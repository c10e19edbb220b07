/*
 * Shows a print preview of an LNPageable in a modal-style dialog and lets the user page through
 * it, zoom, change the page layout and the printer, then either print or save a PDF. show2 builds
 * the panel and dialog, and after show returns it packs the final state into a PrintPreviewResult.
 * The constructor binds the printer job, restores the printer chosen earlier in the session, and
 * lays out the controls. Button actions change the shared previewPane and pageable, and each
 * change to the page or layout ends in updatePageControls so the label and arrows match the
 * rebuilt pages. Print and PDF runs go through runPrintJob and printOrSave, and these set
 * pdfSaved.
 */
package com.calnolio.lisa.util.print;

import com.calnolio.lisa.doc.pdf.pdfbox.PdfService;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.OperatingSystem;
import com.calnolio.lisa.util.filehandling.LisaFileSupport;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.button.LNCheckBox;
import com.calnolio.lisa.widgets.dialogs.LNExceptionDialogCreator;
import com.calnolio.lisa.widgets.dialogs.pleasewait.PleaseWaitFactory;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Window;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.DialogOwner;
import javax.print.attribute.standard.DialogTypeSelection;
import javax.swing.JSeparator;

import ln.base_data.exception.LNException;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.base_log.Logger;
import ln.base_util.OfficeUtil;
import ln.ui_data.geom.Size;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.DefaultDialogBuilder;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.XDialog;
import ln.ui_x.dialog.result.DialogResult;

import org.jetbrains.annotations.NotNull;

final class PrintPreviewDialog {

	/**
	 * Default minimum size of the dialog, replaced by a size stored in the config when there is
	 * one.
	 */
	private static final int MIN_WIDTH = 700;
	private static final int MIN_HEIGHT = 550;
	/**
	 * Smallest height the preview row may be squeezed to when the dialog is too small for all
	 * rows.
	 */
	private static final int CRUNCH_ROW_HEIGHT = 20;

	private final UIContext context;
	private final PrintPreview previewPane;
	private final LNPageable pageable;

	private final LNPanel panel = new LNPanel();

	private final LNLabel pageLabel = LNLabel.createText(UIText.DE("Seite: 1/1"));
	private final LNButton previousButton = LNButton.createToolbarButton(Text.NIL, Symbol.ARROW_LEFT_16, UIText.DE("vorherige Seite"));
	private final LNButton nextButton = LNButton.createToolbarButton(Text.NIL, Symbol.ARROW_RIGHT_16, UIText.DE("nächste Seite"));

	private final LNButton printButton = LNButton.createButton(UIText.DE("Drucken"), Symbol.PRINT_16, true);
	private final LNButton savePdfButton = LNButton.createButton(UIText.DE("Als PDF speichern"), Symbol.createFileSymbol("test.pdf", false), true);
	private final LNButton cancelButton = new LNButton(UIText.DE("Abbrechen"), Symbol.NIL);
	private final LNButton printerSetupButton = new LNButton(UIText.DE("Drucker einrichten"), Symbol.NIL);
	private final LNButton pageSetupButton = new LNButton(UIText.DE("Seite einrichten"), Symbol.NIL);

	private final LNButton zoomInButton = LNButton.createToolbarButton(Text.NIL, Symbol.DOCUMENT_ZOOM_IN_16, UIText.DE("Ansicht vergrößern"));
	private final LNButton zoomOutButton = LNButton.createToolbarButton(Text.NIL, Symbol.DOCUMENT_ZOOM_OUT_16, UIText.DE("Ansicht verkleinern"));
	private final LNCheckBox fitCheckBox = new LNCheckBox(UIText.DE("Einpassen"), false);

	private final PrinterJob printerJob;
	/**
	 * Read from the pageable during applyConfig and passed unchanged to the layout dialog.
	 */
	private boolean horizontalRepeatPossible = true;
	private boolean verticalRepeatPossible = true;
	/**
	 * Reset at the start of each run, and set by printOrSave from the PDF path or from
	 * PrintService.print. handlePrint closes the dialog when it is true, and show2 returns it to
	 * the caller.
	 */
	private boolean pdfSaved = false;

	/**
	 * Static, so a printer picked in one preview is offered again by every later preview in the
	 * same JVM.
	 */
	private static String selectedPrinterName;

	/**
	 * The result is built after dialog.show() returns, so it reflects the zoom, the size and the
	 * saved flag as they were when the dialog closed.
	 */
	static PrintPreviewResult show2(XWindow owner, UIContext context, LNPageable pageable, PrintPreviewConfig config) {
		PrintPreviewDialog dialogPane = new PrintPreviewDialog(context, pageable, config);

		DefaultDialogBuilder dialogBuilder = DialogBuilder.forSimple(context)
				.owner(owner)
				.title(UIText.DE("Druckvorschau"))
				.content(dialogPane.panel)
				.defaultButton(dialogPane.printButton)
				.focusedComponentOnShow(dialogPane.printButton)
				.minimumSize(MIN_WIDTH, MIN_HEIGHT);

		final Size dialogSize = config.getDialogSize();
		// A stored size replaces the default minimum, so a reopened preview keeps its earlier
		// size.
		if (dialogSize != null) {
			dialogBuilder.minimumSize(dialogSize.width, dialogSize.height);
		}

		final XDialog dialog = dialogBuilder.create();
		dialog.show();

		return new PrintPreviewResult(dialog, dialogPane.previewPane, dialogPane.pageable,
				dialogPane.pdfSaved);
	}

	private PrintPreviewDialog(UIContext context, LNPageable pageable, PrintPreviewConfig config) {
		super();
		this.context = context;
		this.pageable = pageable;
		this.previewPane = new PrintPreview(pageable);
		// The job must exist before restoreSavedPrinter, which sets its print service.
		this.printerJob = PrinterJob.getPrinterJob();
		restoreSavedPrinter();
		// Comes last because it binds the actions and builds the layout, and both need pageable
		// and previewPane set.
		applyConfig(config);
	}

	private void applyConfig(PrintPreviewConfig config) {
		previewPane.setScale(config.getViewZoom());
		previewPane.setAutoFit(config.isZoomToFit());
		fitCheckBox.setSelected(config.isZoomToFit());

		// Listeners and layout are set up exactly once, from here.
		bindActions();
		horizontalRepeatPossible = pageable.isHorizontalRepeatingPossible();
		verticalRepeatPossible = pageable.isVerticalRepeatingPossible();
		// Builds the pages a first time so the label shows the real count and not the placeholder
		// "1/1".
		updatePageControls();
	}

	private void bindActions() {
		// buttons
		cancelButton.addActionListener(ev -> getDialog().close());
		printButton.addActionListener(ev -> handlePrint(false));
		savePdfButton.addActionListener(ev -> handlePrint(true));
		previousButton.addActionListener(ev -> changePage(-1));
		nextButton.addActionListener(ev -> changePage(1));
		pageSetupButton.addActionListener(ev -> showLayoutDialog());
		zoomInButton.addActionListener(ev -> changeZoom(10));
		zoomOutButton.addActionListener(ev -> changeZoom(-10));
		fitCheckBox.addActionListener(ev -> previewPane.setAutoFit(fitCheckBox.isSelected()));
		printerSetupButton.addActionListener(ev -> choosePrinter());

		// zoom controls (top left)
		LNPanel topLeftPanel = new LNPanel();
		{
			HorizontalFormFlowLayout topLeft = HorizontalFormFlowLayout.createEmbeddedDefault(topLeftPanel);
			topLeft.addColumn(LNLabel.createCaption(UIText.DE("Anzeige:")), FormAlignment.CENTER);
			topLeft.addColumn(zoomInButton);
			topLeft.addColumn(zoomOutButton);
			topLeft.addColumn(fitCheckBox);
		}

		// navigation controls (top)
		LNPanel navPanel = new LNPanel();
		{
			HorizontalFormFlowLayout topFlow = HorizontalFormFlowLayout.createEmbeddedDefault(navPanel);
			topFlow.addFillableColumn(topLeftPanel);
			topFlow.addColumn(pageLabel);
			topFlow.addColumn(previousButton);
			topFlow.addColumn(nextButton);
		}

		// buttons (bottom)
		LNPanel buttonPanel = new LNPanel();
		{
			HorizontalFormFlowLayout bottomFlow = HorizontalFormFlowLayout.createEmbeddedDefault(buttonPanel);
			bottomFlow.addFillableColumn(pageSetupButton, HorizontalFormFlowLayout.EAST);
			bottomFlow.addColumn(printerSetupButton);
			bottomFlow.addColumn(printButton);
			bottomFlow.addColumn(savePdfButton);
			bottomFlow.addColumn(cancelButton);
		}

		// main layout
		FormLayout formLayout = FormLayout.createDefault(panel);
		formLayout.add(0, 0, navPanel, FormLayout.HORIZONTAL_FILL);
		formLayout.add(0, 1, new JSeparator(JSeparator.HORIZONTAL), FormLayout.HORIZONTAL_FILL);
		// The preview sits in row 2, the only row that grows with spare height and the only row
		// that may be crunched.
		formLayout.add(0, 2, previewPane, FormLayout.BOTH_FILL);
		formLayout.add(0, 3, new JSeparator(JSeparator.HORIZONTAL), FormLayout.HORIZONTAL_FILL);
		formLayout.add(0, 4, buttonPanel, FormLayout.HORIZONTAL_FILL);
		formLayout.addColumnToFillIfSpaceAvailable(0);
		formLayout.addRowToFillIfSpaceAvailable(2);
		formLayout.setRowToCrunchIfNecessary(2, CRUNCH_ROW_HEIGHT);

		// other settings
		pageSetupButton.setVisible(pageable.getPrintProperties() != null);
	}

	/**
	 * Other systems always pass; on Windows a job with no print service counts as no printer
	 * installed.
	 */
	private boolean isPrinterReady() {
		return !OperatingSystem.WINDOWS.equals(OperatingSystem.current()) || printerJob.getPrintService() != null;
	}

	private void showNoPrinterError() {
		LNExceptionDialogCreator.newDialog(context)
				.withTitle(UIText.DE("Fehler"))
				.withMessage(UIText.DE("Drucken kann nicht ausgeführt werden, da kein Drucker installiert ist. Bitte installieren Sie einen Drucker."))
				.show();
	}

	/**
	 * Finds the XDialog that holds the panel, so it works only once the panel has been placed in
	 * the dialog built by show2. The actions run only after that.
	 */
	@NotNull
	private XDialog getDialog() {
		return LNSwingUtilities.getXDialogAncestor(panel);
	}

	/**
	 * Rebuilds the pages first so index and count are current, then shows them 1-based. Index 0 of
	 * max 2 gives "Seite: 1 / 3". On a single page both arrows are unusable.
	 */
	private void updatePageControls() {
		previewPane.rebuildPages();
		pageLabel.setText(UIText.textDE("Seite: %1 / %2")
				.param("%1", previewPane.getPageIndex() + 1)
				.param("%2", previewPane.getMaxPageIndex() + 1)
				.build());
		previousButton.setUsable(previewPane.getPageIndex() != 0);
		nextButton.setUsable(previewPane.getPageIndex() != previewPane.getMaxPageIndex());
	}

	/**
	 * The printer check is skipped for the PDF path because saving a file needs no printer.
	 */
	private void handlePrint(boolean showFileChooser) {
		if (!showFileChooser && !isPrinterReady()) {
			showNoPrinterError();
			return;
		}

		runPrintJob(showFileChooser);
		if (pdfSaved) {
			getDialog().close();
		}
	}

	private void runPrintJob(boolean saveAsPdf) {
		pdfSaved = false;

		// query file where pdf docs should be saved to
		XWindow windowParent = panel.getXWindow();
		File saveToFile = null;
		// Cancelling the file chooser gives null and ends the run with pdfSaved still false.
		if(saveAsPdf) {
			saveToFile = LisaFileSupport.displaySaveFileChooser(DisplayDataFormatContextManager.toDisplayString(UIText.textGlobal("%1.pdf").param("%1", UIText.DE("Dokument")).build()), new String[] { "pdf" }, 0,
									 UIText.DE("Als PDF-Dokument speichern"), windowParent);
			if(saveToFile == null) {
				return;
			}
		}

		final File finalSaveToFile = saveToFile;

		// The work is handed to LNSwingUtilities.invokeAndWait inside the please-wait runnable.
		// Margin errors show a message, and interruption or failure of that call is rethrown
		// unchecked.
		Runnable printerJobRunnable = () -> {
			try {
				LNSwingUtilities.invokeAndWait(() -> {
					try {
						printOrSave(finalSaveToFile);
					}
					catch (LNPageFormat.InvalidMarginsException ime) {
						LNOptionPane.showErrorMessage(getDialog(), Text.NIL, UIText.DE("Ungültiges Papierformat!"));
					}
				});
			}
			catch (InterruptedException | InvocationTargetException ex) {
				throw new RuntimeException(ex);
			}
		};
		PleaseWaitFactory.showDialog(context, UIText.DE("Das Dokument wird gedruckt..."), printerJobRunnable, null);
	}

	/**
	 * The page format is first checked against the current printer job and written back, and the
	 * pages are rebuilt from it, so the printed or saved pages match the corrected preview.
	 */
	private void printOrSave(File saveToFile) throws LNPageFormat.InvalidMarginsException {
		// Validate page format in order to avoid problems with invalid paper formats
		LNPageFormat format = pageable.getLNPageFormat();
		format = PrintService.validatePageFormat(printerJob, format);
		pageable.setLNPageFormat(format);

		updatePageControls();
		getDialog().repaint();
		// The preview's pageable is used, so the output follows the pages just rebuilt.
		LNPageable pageableToPrint = previewPane.getPageable();

		if(saveToFile != null) {
			try {
				PdfService.createPDF(pageableToPrint, saveToFile);
				OfficeUtil.getPlatformDependencyInstance().addToRecentItems(saveToFile);
				pdfSaved = true;
			}
			catch (IOException ex) {
				LNExceptionDialogCreator.newDialog(context)
						.withTitle(Text.NIL)
						.withMessage(LNException.getMessageDataFrom(ex))
						.withThrowable(ex)
						.show();
			}
			pdfSaved = true;
		} else {
			// On the printer path, pdfSaved takes the result of PrintService.print, so a
			// successful print also closes the dialog.
			pdfSaved = PrintService.print(context, printerJob, new PrintablePages(pageableToPrint));
		}
	}

	/**
	 * setPageIndex gets the raw sum. The arrows stay in range because updatePageControls disables
	 * previous on the first page and next on the last.
	 */
	private void changePage(int delta) {
		previewPane.setPageIndex(previewPane.getPageIndex() + delta);
		updatePageControls();
		getDialog().repaint();
	}

	/**
	 * Manual zoom turns off fit mode first, so the fixed scale is not overridden.
	 */
	private void changeZoom(int delta) {
		if(fitCheckBox.isSelected()) {
			fitCheckBox.setSelected(false);
			previewPane.setAutoFit(false);
		}
		// Rounds the scale to the nearest multiple of 10 before stepping. A scale of 87 becomes
		// 90, so zoom in gives 100 and zoom out gives 80.
		int scale = (int) Math.round(previewPane.getScale() / 10d) * 10;
		previewPane.setScale(scale + delta);
	}

	/**
	 * Precondition: print properties must exist. The button that calls this is hidden otherwise.
	 */
	private void showLayoutDialog() {
		if(pageable.getPrintProperties() == null) {
			throw new NullPointerException();
		}

		LayoutDialogCreator.Result result = LayoutDialogCreator.showDialog(panel, context, printerJob, pageable.getPrintProperties(),
				horizontalRepeatPossible, verticalRepeatPossible);

		// On cancel the pageable is left unchanged.
		if(result.wasDialogCanceled()) {
			return;
		}
		pageable.setPrintProperties(result.getPrintProperties());
		updatePageControls();
		getDialog().repaint();
	}

	private void choosePrinter() {
		if (!isPrinterReady()) {
			showNoPrinterError();
			return;
		}

		PrintRequestAttributeSet set = new HashPrintRequestAttributeSet();
		set.add(DialogTypeSelection.NATIVE);
		// The native dialog is owned by this preview's window, so it opens in front of it.
		set.add(new DialogOwner((Window) getDialog().getDelegate()));
		printerJob.printDialog(set);
		javax.print.PrintService printService = printerJob.getPrintService();
		// Stores the name of whatever service the job holds after the dialog closes, for
		// restoreSavedPrinter in later previews.
		selectedPrinterName = printService != null ? printService.getName() : null;
	}

	/**
	 * Matches the stored name against every print service found. Each match is set on the job, and
	 * a PrinterException is logged without stopping the loop.
	 */
	private void restoreSavedPrinter() {
		if (selectedPrinterName != null) {
			
			// keep current default printer if a printer has been changed in this print session
			javax.print.PrintService[] printSvcs = PrintServiceLookup.lookupPrintServices(null, null);
			for (javax.print.PrintService printSvc : printSvcs) {
				try {
					if (selectedPrinterName.equals(printSvc.getName())) {
						printerJob.setPrintService(printSvc);
					}
				} catch (PrinterException ex) {
					Logger.fatal(ex);
				}
			}
		}
	}

	/**
	 * Carries the cancel state, the saved flag, the final print properties and the view settings
	 * out of a closed preview.
	 */
	static final class PrintPreviewResult extends DialogResult {

		private final XDialog dialog;
		private final PrintPreview previewPane;
		private final LNPageable pageable;
		private final boolean pdfSaved;

		PrintPreviewResult(XDialog dialog, PrintPreview previewPane, LNPageable pageable, boolean pdfSaved) {
			super(dialog.isCanceled());
			this.dialog = dialog;
			this.previewPane = previewPane;
			this.pageable = pageable;
			this.pdfSaved = pdfSaved;
		}

		boolean isPdfSaved() {
			return pdfSaved;
		}

		PrintProperties getPrintProperties() {
			return this.pageable.getPrintProperties();
		}

		/**
		 * Captures the current zoom, fit mode and dialog size so the next preview can reopen the
		 * same way through applyConfig and show2.
		 */
		PrintPreviewConfig getPreviewConfig() {
			return new PrintPreviewConfig(
					previewPane.getScale(),
					previewPane.isAutoFit(),
					dialog.getSize());
		}
	}
}
