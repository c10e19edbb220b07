/*
 * Shows one log entry from the log explorer as a read-only detail section: a form of general
 * fields sits above a tab manager holding Message, ProcessLogger, Request/Response, Exception and
 * Stacktrace tabs. The constructor builds the form and the tabs, and initDPSection later binds
 * each field to its key in DefaultLogEntryDPSectionModel, so the inherited model must already be
 * set when the framework calls it. Each tab listens to a single model key and hides itself when
 * that value is null or blank. When a DevelopmentService is present, an extra link asks the model
 * to rewrite the stack trace and exception text, and it prompts for another build directory if
 * that fails.
 */
package com.calnolio.lisa.log;

import com.calnolio.lisa.applicationframe.section.detailpanel.DPSection;
import com.calnolio.lisa.applicationframe.section.detailpanel.DPSectionModel;
import com.calnolio.lisa.applicationframe.section.detailpanel.DPSectionTab;
import com.calnolio.lisa.applicationframe.section.detailpanel.DPSectionTabManager;
import com.calnolio.lisa.applicationframe.section.detailpanel.NonScrollingDPSection;
import com.calnolio.lisa.log.httpmonitor.HTTPRequestResponseContentPanel;
import com.calnolio.lisa.panelwidgets.PanelScrollStringArea;
import com.calnolio.lisa.panelwidgets.PanelStringField;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.util.development.DevelopmentService;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNHyperlink;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.dialogs.pleasewait.PleaseWaitBuilder;
import com.calnolio.lisa.widgets.filechooser.AbstractFileChooserDialogBuilder;
import com.calnolio.lisa.widgets.filechooser.DirectoryURIChooserDialogCreator;
import com.calnolio.lisa.widgets.filechooser.FileSelectionMode;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.processlogger.HTTPMonitorLogElement;
import com.calnolio.lisa.widgets.processlogger.ProcessLogElement;
import com.calnolio.lisa.widgets.processlogger.ui.ProcessLoggerViewer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Objects;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_data.text.VarChar;
import ln.base_data.uri.DirectoryURI;
import ln.base_log.Logger;
import ln.base_util.StringUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Detailpanel abschnitt fuer einen Logfile-Eintrag.
 *
 */
public class DefaultLogEntryDPSection extends NonScrollingDPSection {
	// formPanel enthaelt allgemeine Daten zum Logfile-Eintrag.
	private final FormPanel formPanel = new FormPanel(UIText.DE("Allgemein"), true);

	// Infos zum Logfile-Eintrag.
	private final PanelStringField ipField = new PanelStringField();
	private final PanelStringField timeStampField = new PanelStringField();
	private final PanelStringField idField = new PanelStringField();
	private final PanelStringField categoryField = new PanelStringField();
	private final PanelStringField threadField = new PanelStringField();
	private final PanelStringField softwareVersionField = new PanelStringField();
	private final PanelStringField jreVersionField = new PanelStringField();
	private final PanelStringField osInfoField = new PanelStringField();
	/**
	 * This link is placed in the form and given its action only when a DevelopmentService exists;
	 * activate then shows it only for expanded rows.
	 */
	private final LNHyperlink deobfuscateLink = new LNHyperlink(VarChar.valueOf("Deobfuscate"));

	// tabManager haelt alle Tabs mit detaillierten Infos
	private DPSectionTabManager tabManager;

	/**
	 * After buildLayout returns, tabManager is non-null, which initDPSection, activate, deactivate
	 * and setUsableComponents all rely on.
	 */
	public DefaultLogEntryDPSection() {
		buildLayout();
	}

	@Override
	@NotNull
	public UIText getTitle() {
		return UIText.DE("Protokolldatei-Eintrag");
	}

	@Override
	@NotNull
	public Symbol getSymbol() {
		return Symbol.LOGENTRY_16;
	}

	@Override
	public void initDPSection() {
		// The tab manager is initialized with this section before its UI is built, and only then
		// are the form fields bound to the model.
		tabManager.initDPSection(this);
		tabManager.initUI();

		// Each field shows and tracks the model value stored under the same key constant that
		// DefaultLogEntryDPSectionModel.loadData writes.
		timeStampField.setModelAndKey(model, DefaultLogEntryDPSectionModel.timeStampKey);
		ipField.setModelAndKey(model, DefaultLogEntryDPSectionModel.ipKey);
		idField.setModelAndKey(model, DefaultLogEntryDPSectionModel.idKey);
		threadField.setModelAndKey(model, DefaultLogEntryDPSectionModel.threadKey);
		categoryField.setModelAndKey(model, DefaultLogEntryDPSectionModel.categoryKey);
		softwareVersionField.setModelAndKey(model, DefaultLogEntryDPSectionModel.softwareVersionKey);
		jreVersionField.setModelAndKey(model, DefaultLogEntryDPSectionModel.jreVersionKey);
		osInfoField.setModelAndKey(model, DefaultLogEntryDPSectionModel.osInfoKey);
	}

	@Override
	public void activate() {
		tabManager.activate();
		// The link visibility is updated only in a development setup. The current explorer node is
		// cast to LogEntryRow, and when the context or the row is null the visibility stays as it
		// was.
		DevelopmentService.get().ifPresent(service -> {
			LogEntryRow row = (context == null) ? null : ((LogEntryRow) context.getCurrentExplorerNode());
			if (row != null) {
				deobfuscateLink.setVisible(row.isExpanded());
			}
		});
	}

	@Override
	public void deactivate() {
		tabManager.deactivate();
	}

	@Override
	public Class<?> getDPSectionModelClass() {
		return DefaultLogEntryDPSectionModel.class;
	}

	@Override
	public void setUsableComponents(boolean usable) {
		formPanel.setUsable(usable);
		tabManager.setUsable(usable);
		// The link is always made usable, whatever the flag, so it stays clickable while the
		// read-only form and tabs follow the flag.
		deobfuscateLink.setUsable(true);
	}

	private void buildLayout() {
		// The grid alternates columns: 0 and 2 hold captions, 1 and 3 hold the matching fields,
		// across rows 0 to 3. Row 4, column 0 is left for the development link.
		formPanel.add(0, 0, LNLabel.createCaption(UIText.DE("Kategorie:")), FormPanel.LABEL_WEST);
		formPanel.add(0, 1, LNLabel.createCaption(UIText.DE("Zeit:")), FormPanel.LABEL_WEST);
		formPanel.add(0, 2, LNLabel.createCaption(UIText.DE("Process-ID:")), FormPanel.LABEL_WEST);
		formPanel.add(0, 3, LNLabel.createCaption(UIText.DE("JRE-Version:")), FormPanel.LABEL_WEST);

		formPanel.add(1, 0, categoryField, FormPanel.HORIZONTAL_FILL);
		formPanel.add(1, 1, timeStampField, FormPanel.HORIZONTAL_FILL);
		formPanel.add(1, 2, idField, FormPanel.HORIZONTAL_FILL);
		formPanel.add(1, 3, jreVersionField, FormPanel.HORIZONTAL_FILL);

		formPanel.add(2, 0, LNLabel.createCaption(UIText.DE("Version:")), FormPanel.LABEL_WEST);
		formPanel.add(2, 1, LNLabel.createCaption(UIText.DE("IP:")), FormPanel.LABEL_WEST);
		formPanel.add(2, 2, LNLabel.createCaption(UIText.DE("Thread:")), FormPanel.LABEL_WEST);
		formPanel.add(2, 3, LNLabel.createCaption(UIText.DE("Betriebssystem:")), FormPanel.LABEL_WEST);

		formPanel.add(3, 0, softwareVersionField, FormPanel.HORIZONTAL_FILL);
		formPanel.add(3, 1, ipField, FormPanel.HORIZONTAL_FILL);
		formPanel.add(3, 2, threadField, FormPanel.HORIZONTAL_FILL);
		formPanel.add(3, 3, osInfoField, FormPanel.HORIZONTAL_FILL);

		// Without a DevelopmentService the link is never added to the layout and has no listener,
		// so setVisible and setUsable on it have no visible effect.
		DevelopmentService.get().ifPresent(service -> {
			formPanel.add(0, 4, deobfuscateLink, FormPanel.HORIZONTAL_FILL);
			deobfuscateLink.addActionListener(ev -> deobfuscate(service));
		});

		// Columns 1 and 3 take up spare width, and column 1 is the one allowed to shrink, down to
		// 20, when space runs short.
		formPanel.addColToFillIfSpaceAvailable(1);
		formPanel.setColToCrunchIfNecessary(1, 20);
		formPanel.addColToFillIfSpaceAvailable(3, 20.0);

		// Detaillierte Infos zum Protokolldatei-Eintrag ueber mehrere Tabs.
		tabManager = new DPSectionTabManager(new StringDPSectionTab(Text.valueOf("Message"), DefaultLogEntryDPSectionModel.messageKey),
				new ProcessLoggerDPSectionTab(),
				new HttpMonitorDPSectionTab(),
				new StringDPSectionTab(Text.valueOf("Exception"), DefaultLogEntryDPSectionModel.exceptionKey),
				new StringDPSectionTab(Text.valueOf("Stacktrace"), DefaultLogEntryDPSectionModel.stackTraceKey));

		// The form goes in the top row and the tab manager's component in the row below it.
		VerticalFormFlowLayout layout = VerticalFormFlowLayout.createForDetailPanel(this);
		layout.addRow(formPanel);
		layout.addRow(tabManager.getUIComponent());

		// Everything starts unusable until setUsableComponents enables it.
		formPanel.setUsable(false);
		tabManager.setUsable(false);
	}

	/**
	 * The model call runs as a please-wait task. An IOException is captured in a one-element array
	 * because a lambda cannot assign a local variable, and the array is read right after
	 * buildAndShow returns.
	 */
	private void deobfuscate(@NotNull DevelopmentService service) {
		// If the model is not a DefaultLogEntryDPSectionModel, or there is no context for the
		// dialogs, the method does nothing.
		if (model instanceof DefaultLogEntryDPSectionModel && context != null) {
			DefaultLogEntryDPSectionModel model = (DefaultLogEntryDPSectionModel) this.model;
			Throwable[] error = new Throwable[1];
			new PleaseWaitBuilder<>()
					.setUiContext(context)
					.setTask(() -> {
						try {
							model.deobfuscate(service);
						} catch (IOException e) {
							error[0] = e;
						}
					})
					.buildAndShow();
			// Bei einem Fehler kann ein anderes Verzeichnis mit den Build-Artefakten gewaehlt werden.
			//noinspection ThrowableResultIgnored
			Throwable e = error[0];
			// On failure the error is logged and the user is asked for the directory holding the
			// build artifacts. A chosen directory is stored in the service and the whole attempt
			// repeats, so the user is asked again after every failure until the attempt succeeds
			// or the dialog returns DirectoryURI.NIL.
			if (e != null) {
				Logger.fatal(VarChar.valueOf("error while deobfuscation"), e);
				DirectoryURI selectedDirectory = DirectoryURIChooserDialogCreator
						.showDialog(context,
								VarChar.valueOf("Please choose a directory"),
								TextBlock.valueOf("Could not find build artifacts in '" + service.getSarahBuildsDirectory() +"'. Please choose the directory with the build artifacts!"),
								new AbstractFileChooserDialogBuilder.ExtensionsDialogConfig(VarChar.valueOf("OK"), FileSelectionMode.DIRECTORY, null, 0),
								Mode.WRITE)
						.getResult();
				if (selectedDirectory != DirectoryURI.NIL) {
					//noinspection NestedMethodCall
					service.setSarahBuildsDirectory(Path.of(selectedDirectory.getPath().stringValue()));
					deobfuscate(service);
				}
			}
		}
	}

	/**
	 * A tab that shows one string model value in a monospaced scroll area. It keeps its own model
	 * reference, so it does not need the outer instance and can be static.
	 */
	static final class StringDPSectionTab extends DPSectionTab implements PropertyChangeListener {
		private final String key;
		private final PanelScrollStringArea textArea = new PanelScrollStringArea();
		private DPSectionModel dpSectionModel;

		StringDPSectionTab(@NotNull Data<?> title, String key) {
			super(title);
			this.key = key;
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// The value must be a String or null. trimToNull turns null, an empty string or a
			// blank value such as "   " into null, and that hides the tab. Scrolling to the top
			// keeps a new entry from opening at the previous scroll position.
			setShow(StringUtil.trimToNull((String) dpSectionModel.get(key)) != null);
			textArea.scrollToTop();
		}

		@Override
		protected void initDPSection(DPSection dpSection) {
			dpSectionModel = dpSection.getDPSectionModel();

			dpSectionModel.getPropertyChangeFacade().addPropertyChangeListener(key, this);
			textArea.setModelAndKey(dpSectionModel, key);

			// A first call with a null event sets the visibility from the value already in the
			// model. The event is never read.
			propertyChange(null);
		}

		@Override
		protected void activate() {
			// Nothing to do.
		}

		@Override
		protected void deactivate() {
			// Nothing to do.
		}

		@Override
		protected void initUI() {
			textArea.setFont(LookAndFeel.FONT_COURIER_NEW);

			FormLayout contentPanelLayout = getContentPanelLayout();
			contentPanelLayout.add(0, 0, textArea, FormLayout.BOTH_FILL);
			contentPanelLayout.addRowToFillIfSpaceAvailable(0);
			contentPanelLayout.addColumnToFillIfSpaceAvailable(0);
		}
	}

	/**
	 * An inner class, so it can read the outer section's model under processLoggerKey.
	 */
	private class ProcessLoggerDPSectionTab extends DPSectionTab implements PropertyChangeListener {
		private ProcessLoggerViewer processLoggerViewer;

		private ProcessLoggerDPSectionTab() {
			super(Text.valueOf("ProcessLogger"));
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			ProcessLogElement processLoggerElement = (ProcessLogElement) DefaultLogEntryDPSection.this.model.get(DefaultLogEntryDPSectionModel.processLoggerKey);
			setShow(processLoggerElement != null);
			// initDPSection calls propertyChange, and that may happen before initUI has created
			// the viewer. In that case only the tab visibility is updated.
			if (processLoggerViewer != null) {
				// When the key is null, the viewer gets an empty ProcessLogElement instead of
				// keeping the previous entry's tree.
				ProcessLogElement element = Objects.requireNonNullElseGet(processLoggerElement,
						() -> new ProcessLogElement(null, false, Text.NIL));
				processLoggerViewer.setRoot(element);
			}
		}

		@Override
		protected void initDPSection(DPSection dpSection) {
			DefaultLogEntryDPSection.this.model.getPropertyChangeFacade().addPropertyChangeListener(DefaultLogEntryDPSectionModel.processLoggerKey, this);
			propertyChange(null);
		}

		@Override
		protected void activate() {
			// Nothing to do.
		}

		@Override
		protected void deactivate() {
			// Nothing to do.
		}

		@Override
		protected void initUI() {
			// The viewer needs the detail panel context, so it is created here and not as a field
			// initializer.
			processLoggerViewer = new ProcessLoggerViewer(DefaultLogEntryDPSection.this.getDetailPanelContext(), true);
			FormLayout contentPanelLayout = getContentPanelLayout();
			contentPanelLayout.add(0, 0, processLoggerViewer, FormLayout.BOTH_FILL);
			contentPanelLayout.addRowToFillIfSpaceAvailable(0);
			contentPanelLayout.addColumnToFillIfSpaceAvailable(0);
		}
	}

	private class HttpMonitorDPSectionTab extends DPSectionTab implements PropertyChangeListener {
		private final HTTPRequestResponseContentPanel contentPanel = new HTTPRequestResponseContentPanel();

		private HttpMonitorDPSectionTab() {
			super(UIText.DE("Request und Response"), true);
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			HTTPMonitorLogElement element = (HTTPMonitorLogElement) DefaultLogEntryDPSection.this.model.get(DefaultLogEntryDPSectionModel.httpMonitorKey);
			setShow(element != null);
			// When the value is null, both the request and the response are set to null so that
			// the previous entry's HTTP data does not stay on screen.
			if (element != null) {
				contentPanel.setRequest(element.getContainer().getRequest());
				contentPanel.setResponse(element.getContainer().getResponse());
			} else {
				contentPanel.setRequest(null);
				contentPanel.setResponse(null);
			}
		}

		@Override
		protected void initDPSection(DPSection dpSection) {
			DefaultLogEntryDPSection.this.model.getPropertyChangeFacade().addPropertyChangeListener(DefaultLogEntryDPSectionModel.httpMonitorKey, this);
			propertyChange(null);
		}

		@Override
		protected void activate() {
			// Nothing to do.
		}

		@Override
		protected void deactivate() {
			// Nothing to do.
		}

		@Override
		protected void initUI() {
			FormLayout contentPanelLayout = getContentPanelLayout();
			contentPanelLayout.add(0, 0, contentPanel, FormLayout.BOTH_FILL);
			contentPanelLayout.addRowToFillIfSpaceAvailable(0);
			contentPanelLayout.addColumnToFillIfSpaceAvailable(0);
		}
	}
}
