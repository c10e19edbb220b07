package com.calnolio.lisa.useraction;

import com.calnolio.lib.platform.PlatformUtil;
import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.applicationframe.context.ExplorerRootChangeableContext;
import com.calnolio.lisa.excel.export.ExcelExportObject;
import com.calnolio.lisa.excel.export.ExcelExportSettingsDialogCreator;
import com.calnolio.lisa.excel.export.ExcelExportTree;
import com.calnolio.lisa.license.License;
import com.calnolio.lisa.license.LicenseInfoDialogCreator;
import com.calnolio.lisa.license.activation.LicensingState;
import com.calnolio.lisa.log.LogAnalyzerFrame;
import com.calnolio.lisa.log.httpmonitor.HTTPMonitorFrame;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.util.clipboard.ClipboardContent;
import com.calnolio.lisa.util.clipboard.ImageClipboardContent;
import com.calnolio.lisa.util.filehandling.LisaFileSupport;
import com.calnolio.lisa.util.print.PrintContext;
import com.calnolio.lisa.util.print.PrintGraphics2D;
import com.calnolio.lisa.util.print.PrintService;
import com.calnolio.lisa.util.print.PrintableComponent;
import com.calnolio.lisa.util.print.ScalablePrintHandler;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Objects;

import javax.imageio.ImageIO;

import ln.application.Application;
import ln.application.ApplicationState;
import ln.base_data.Data;
import ln.base_data.exception.LNException;
import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.base_data.time.point.UTC;
import ln.base_io_old.util.FileExecutionException;
import ln.base_log.Logger;
import ln.base_util.OfficeUtil;
import ln.base_util.SystemUtil;
import ln.base_util.exception.NotSupportedException;
import ln.ui_x.XWindow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A collection of frequently used user actions.
 */
public class LisaUserActions {

	/**
	 * The user action for showing the license info.
	 */
	public static class InfoUserAction extends AbstractUserAction {

		/**
		 * The license belonging to the application using this user action.
		 */
		private final License license;

		/**
		 * May be {@code null}.
		 * 
		 * @see LicensingState
		 */
		private final LicensingState licensingState;

		/**
		 * May be {@code null}.
		 * 
		 * @see LicenseInfoDialogCreator.AdditionalPanelProvider
		 */
		private final LicenseInfoDialogCreator.AdditionalPanelProvider additionalPanelProvider;

		/**
		 * Creates a default InfoUserAction.
		 */
		public InfoUserAction(UIContext uiContext, License license, @Nullable LicensingState licensingState,
			@Nullable LicenseInfoDialogCreator.AdditionalPanelProvider additionalPanelProvider) {
			// The German label text is the display name of this action.
			super(uiContext, UIText.DE("Über Finora"));
			this.license = license;
			this.licensingState = licensingState;
			this.additionalPanelProvider = additionalPanelProvider;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected void execute(ActionEvent e) {
			// The licensing state and the panel provider may both be null and are passed on as
			// they are.
			LicenseInfoDialogCreator.showDialog(getUIContext(), this.license, this.licensingState, this.additionalPanelProvider);
		}

	}

	/**
	 * @see LogAnalyzerFrame
	 */
	public static class ShowLogAnalyzerUserAction extends AbstractUserAction {

		/**
		 * whether this action has been activated
		 */
		public static boolean ENABLED = false;

		/**
		 * Creates a new ShowLogAnalyzerUserAction. The name of this user action is "Show Application log file".
		 */
		ShowLogAnalyzerUserAction(UIContext uiContext) {
			super(uiContext, UIText.DE("Anwendungsprotokolldatei anzeigen"));
		}

		/**
		 * Creates a new ShowLogAnalyzerUserAction with the specified name.
		 * 
		 * @param name
		 *          The name of the new UserAction.
		 */
		public ShowLogAnalyzerUserAction(UIContext uiContext, @NotNull Data name) {
			super(uiContext, name);
		}

		/**
		 * @param e
		 *          The action event that is being passed into the actionPerformed method.
		 */
		@Override
		protected void execute(ActionEvent e) {
			LogAnalyzerFrame.show(this.getUIContext().getUiContainer().getXWindow(), getUIContext(), Logger.getLogSource());
		}
	}

	/**
	 * @see LogAnalyzerFrame
	 */
	public static class EnableLogAnalyzerUserAction extends AbstractUserAction {

		/**
		 * Creates a new EnableLogAnalyzerUserAction.
		 */
		public EnableLogAnalyzerUserAction(UIContext uiContext) {
			super(uiContext, UIText.DE("Protokolldatei aktivieren"));
		}

		/**
		 * 
		 * @param e
		 *          The action event that is being passed into the actionPerformed method.
		 * @see ShowLogAnalyzerUserAction#actionPerformed(java.awt.event.ActionEvent)
		 */
		@Override
		protected void execute(ActionEvent e /* ignored */) {
			// Enabling runs a fresh show action directly with a null event; the event passed in is
			// not used.
			new ShowLogAnalyzerUserAction(getUIContext()).actionPerformed(null);
		}
	}

	public static class ConnectionMonitorUserAction extends AbstractUserAction {

		/**
		 * Creates a new ConnectionMonitorUserAction. The name of this user action is "Connection Monitor".
		 */
		public ConnectionMonitorUserAction(UIContext uiContext) {
			super(uiContext, UIText.DE("Verbindungsmonitor"));
			// This action starts with access denied and stays unusable until access is granted
			// elsewhere.
			this.setAccessPermitted(false);
		}

		/**
		 * @param e
		 *          The action event that is being passed into the actionPerformed method.
		 */
		@Override
		protected void execute(ActionEvent e) {
			HTTPMonitorFrame.showHTTPMonitorFrame(this.getUIContext().getXWindow(),
				UIController.getInstance().getHttpRequestResponseProvider());
		}
	}

	/**
	 * User action that sets the given object as the view root of an explorer.
	 */
	public static class AsRootUserAction extends AbstractUserAction {

		private ExplorerRootChangeableContext explorerContext;
		private Object rootObject;

		/**
		 * Creates a new AsRootUserAction.
		 */
		public AsRootUserAction(ExplorerRootChangeableContext explorerContext, Object rootObject) {
			// The explorer context is also the UI context of this action.
			super(explorerContext, UIText.DE("Als Wurzel"), Symbol.FOLDER_AS_ROOT_16);
			this.explorerContext = explorerContext;
			this.rootObject = rootObject;
		}

		/**
		 * 
		 * @param e
		 *          The action event that is being passed into the actionPerformed method.
		 */
		@Override
		protected void execute(ActionEvent e) {
			// The root object is the one captured at construction and is not re-read when the
			// action runs.
			explorerContext.setViewRoot(rootObject);
		}
	}

	/**
	 * User action that makes an explorer get a step closer to the root of the list by navigating up one folder.
	 */
	public static class OneFolderUpUserAction extends AbstractUserAction {

		private ExplorerRootChangeableContext explorerContext;

		public OneFolderUpUserAction(ExplorerRootChangeableContext explorerContext) {
			super(explorerContext, UIText.DE("Eine Ebene höher"), Symbol.FOLDER_UP_16);
			this.explorerContext = explorerContext;

		}

		/**
		 * {@inheritDoc}
		 * 
		 * @param e
		 *          The action event that is being passed into the actionPerformed method.
		 * @see AbstractUserAction#execute(ActionEvent)
		 */
		@Override
		protected void execute(ActionEvent e) {
			// Navigation is left entirely to the explorer context.
			explorerContext.folderUp();
		}
	}

	public static class CloseApplicationFrameUserAction extends AbstractUserAction {

		/**
		 * The UIContainer to close.
		 */
		private UIContainer uiContainer;

		/**
		 * Creates a new CloseApplicationFrameUserAction.
		 */
		public CloseApplicationFrameUserAction(UIContainer uiContainer) {
			// The label, icon and UI context come from the container the action closes.
			super(uiContainer.getUIContext(), UIText.DE("Beenden (DE:Schließen)"), Symbol.EMPTY_16);
			this.uiContainer = uiContainer;
			// The close-frame keystroke is bound here, so the shortcut triggers this action.
			this.setAccelerator(LNKeyStroke.CLOSE_FRAME);
		}

		/**
		 * 
		 * @param e
		 *          The action event that is being passed into the actionPerformed method.
		 */
		@Override
		protected void execute(ActionEvent e) {
			// Closing is ignored unless the application is running, so the close shortcut does
			// nothing while it starts up or shuts down.
			if (Application.getApplicationState() == ApplicationState.RUNNING) {
				UIController.getInstance().closeApplicationFrame(this.uiContainer, true, false);
			}
		}
	}

	public static class SaveAsGraphicUserAction extends AbstractUserAction {

		/**
		 * The handler to get the view data from.
		 */
		private ScalablePrintHandler printHandler;

		/**
		 * Creates a save graphic user action.
		 */
		public SaveAsGraphicUserAction(UIContext uiContext, ScalablePrintHandler printHandler) {
			super(uiContext, UIText.DE("Als Grafik speichern"), Symbol.SAVE_16);
			this.printHandler = printHandler;
		}

		/**
		 * 
		 * @param e
		 *          The action event that is being passed into the actionPerformed method.
		 */
		@Override
		protected void execute(ActionEvent e) {

			PrintableComponent view = printHandler.getPrintableComponent();
			// Nothing printable means nothing to save; returning here skips the file chooser
			// entirely.
			if (view == null) {
				return;
			}

			// The save dialog needs a parent window; a null one fails here instead of inside the
			// file chooser.
			XWindow parentWindow = Objects.requireNonNull(this.getUIContext().getXWindow());
			File f = LisaFileSupport.displaySaveFileChooser(new String[] { "png", "jpg" }, UIText.DE("Als Grafik speichern"), parentWindow);

			// A null file means the user cancelled the chooser.
			if (f == null) {
				return;
			}
			try {
				String ext = LisaFileSupport.getExtension(f);
				// A missing or unsupported extension falls back to "png", so the file is written
				// as PNG even if its name says otherwise.
				if (ext == null || !(ext.equals("jpg") || ext.equals("png"))) {
					ext = "png";
				}
				// When the extension is "jpg" the image is rendered opaque, since JPEG has no
				// alpha channel; for "png" it keeps transparency.
				ImageIO.write(renderToImage(view, !ext.equals("jpg")), ext, f);
				// update recent file list
				OfficeUtil.getPlatformDependencyInstance().addToRecentItems(f);
			} catch (IOException ex) {
				LNOptionPane.showErrorMessage(this.getUIContext().getXWindow(), UIText.DE("Als Grafik speichern"), UITextBlock.textDE("Beim Speichern der Datei ist folgender Fehler aufgetreten:\n%1")
					.param("%1", LNException.getMessageDataFrom(ex)).build());
			}
		}
	}

	public static class CopyGraphicToClipboardUserAction extends AbstractUserAction {

		/**
		 * The handler to get the view data from.
		 */
		private ScalablePrintHandler printHandler;

		/**
		 * Creates a copy graphic to clipboard user action.
		 */
		public CopyGraphicToClipboardUserAction(UIContext uiContext, ScalablePrintHandler printHandler) {
			super(uiContext, UIText.DE("Als Grafik in die Zwischenablage kopieren"), Symbol.COPY_16);
			this.printHandler = printHandler;
		}

		/**
		 * @param e
		 *          The action event that is being passed into the actionPerformed method.
		 */
		@Override
		protected void execute(ActionEvent e) {
			// Copying an image to the clipboard is refused on Mac OS X with an information
			// message, before the view is even fetched.
			if (SystemUtil.isMac_OS_X()) {
				LNOptionPane.showInformationMessage(this.getUIContext().getXWindow(), Text.NIL, UIText.DE("Diese Funktion steht auf Mac OS X leider nicht zur Verfügung!"));
				return;
			}
			PrintableComponent view = printHandler.getPrintableComponent();
			if (view == null) {
				return;
			}

			// Clipboard images are always rendered opaque.
			new ImageClipboardContent(renderToImage(view, false), ClipboardContent.TYPE_COPY).toClipboard();
		}

	}

	public static class PrintUserAction extends AbstractUserAction {

		/**
		 * The handler providing the content to print.
		 */
		private ScalablePrintHandler printHandler;

		public PrintUserAction(UIContext uiContext, ScalablePrintHandler printHandler, LNKeyStroke accelerator) {
			this(uiContext, printHandler, accelerator, UIText.DE("Drucken"));
		}

		public PrintUserAction(UIContext uiContext, ScalablePrintHandler printHandler, LNKeyStroke accelerator, @NotNull UIText uiText) {
			super(uiContext, uiText, Symbol.PRINT_16);
			// A null accelerator leaves the action without a keystroke.
			if (accelerator != null) {
				setAccelerator(accelerator);
			}

			this.printHandler = printHandler;
		}

		@Override
		protected void execute(ActionEvent e /* ignored */) {
			// Printing always goes through the preview dialog; nothing is sent straight to a
			// printer.
			PrintService.showPrintPreviewDialog(this.getUIContext().getXWindow(), getUIContext(), printHandler);
		}
	}

	/**
	 * @see com.calnolio.lisa.excel.export
	 */
	public static class ExportToExcelUserAction extends AbstractUserAction {

		/**
		 * The export object containing all export data.
		 */
		private ExcelExportObject exportObject;

		/**
		 * Creates an export to excel user action.
		 */
		public ExportToExcelUserAction(UIContext uiContext, ExcelExportObject exportObject) {
			super(uiContext, UIText.DE("Nach MS Excel exportieren"), Symbol.EXCEL_16);
			this.exportObject = exportObject;
		}

		/**
		 * @param e
		 *          The action event that is being passed into the actionPerformed method.
		 */
		@Override
		protected void execute(ActionEvent e) {
			// Without an export object the action does nothing and no dialog is shown.
			if (exportObject == null) {
				return;
			}

			// show the settings dialog
			ExcelExportSettingsDialogCreator.Result askForSettingsResult = ExcelExportSettingsDialogCreator.showDialog(getUIContext(), (exportObject instanceof ExcelExportTree) ? true : false);

			// if the user didn't cancel the dialog...
			if (!askForSettingsResult.wasDialogCanceled()) {
				// show the progress dialog
				ExcelExportDialog.showDialog(getUIContext(), askForSettingsResult.getExcelExportSettings(), exportObject);
			}
		}
	}

	public static class OpenHyperlinkUserAction extends AbstractUserAction {

		/**
		 * This is kept as a string and parsed only when the action runs, so invalid URIs are
		 * reported at that point.
		 */
		private final String uri;

		/**
		 * Creates a new OpenHyperlinkUserAction.
		 * 
		 * @param uri
		 *          The hyperlink to open. May not be {@code null}.
		 */
		public OpenHyperlinkUserAction(UIContext uiContext, String uri) {
			super(uiContext, UIText.DE("Öffnen"));
			this.uri = uri;
		}

		@Override
		protected void execute(ActionEvent e /* ignored */) {
			try {
				// A malformed URI string fails with URISyntaxException and is shown as an error,
				// the same way as failures to open it.
				PlatformUtil.getInstance().browseURI(new URI(this.uri));
			} catch (URISyntaxException | FileExecutionException | NotSupportedException ex) {
				showError(LNException.getMessageDataFrom(ex));
			}
		}

		/**
		 * The error dialog uses the action name as its title.
		 */
		private void showError(@org.jetbrains.annotations.NotNull Data message) {
			LNOptionPane.showErrorMessage(this.getUIContext().getXWindow(), this.getName(), message);
		}
	}

	/**
	 * Renders the whole component into a new image of its print size.
	 */
	private static BufferedImage renderToImage(PrintableComponent component, final boolean transparent) {
		// The component must be prepared before its print size is read, because the size is taken
		// right after.
		component.preparePrinting();

		final Dimension printSize = component.getPrintSize();

		// The image is exactly the print size; a print size of 200x100 gives a 200x100 image.
		final BufferedImage image = LNSwingUtilities.createBufferedImage(printSize.width, printSize.height, transparent);
		final Graphics2D imageGraphics = image.createGraphics();
		try {
			// Clipping to the image bounds keeps drawing inside the whole component area.
			imageGraphics.setClip(0, 0, printSize.width, printSize.height);

			// Both factors are 1, so the component is drawn at its print size without scaling.
			final PrintContext printContext = new PrintContext(new PrintGraphics2D(imageGraphics), 1, 1, UTC.now());
			// Print-all asks the component to render its whole content, not just the visible part.
			printContext.setPrintAll(true);

			component.print(printContext);
		} finally {
			imageGraphics.dispose();
		}

		return image;
	}

}
