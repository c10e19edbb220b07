/*
 * Builds the toolbar shown above the log analyzer: a checkbox that switches the grouping mode, an
 * optional log-file chooser, a filter button and a "more options" link. One shared listener routes
 * each widget event to the analyzer by comparing the event source. The options link opens a popup
 * of user actions that work on the analyzer's current log source: they report database accesses
 * parsed from log messages, open the application log or a saved file, save entries, clear entries,
 * and show system properties. activate and deactivate forward to the chooser, when there is one,
 * before reaching the superclass.
 */
package com.calnolio.lisa.log;

import com.calnolio.lisa.applicationframe.section.ExplorerDetailSectionToolBar;
import com.calnolio.lisa.applicationframe.section.explorer.Explorer;
import com.calnolio.lisa.applicationframe.toolbar.ToolBarGroup;
import com.calnolio.lisa.debug.application.ApplicationStatusUserAction;
import com.calnolio.lisa.debug.ui_worker.UIWorkerStatusUserAction;
import com.calnolio.lisa.report.SimpleTableReport;
import com.calnolio.lisa.report.SimpleTableReportDialogCreator;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.ui.WarningsController;
import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.useraction.LisaUserActions;
import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.util.FormattedNumber;
import com.calnolio.lisa.util.SystemProperties;
import com.calnolio.lisa.util.filehandling.LisaFileSupport;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.LNHyperlink;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.button.LNCheckBox;
import com.calnolio.lisa.widgets.dialogs.LNExceptionDialogCreator;
import com.calnolio.lisa.widgets.dialogs.LNRadioButtonDialogCreator;
import com.calnolio.lisa.widgets.dialogs.LNTextAreaDialogCreator;
import com.calnolio.lisa.widgets.dialogs.pleasewait.PleaseWaitFactory;
import com.calnolio.lisa.widgets.tabbedpane.PopupManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.SwingConstants;

import ln.base_data.Data;
import ln.base_data.exception.LNException;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.base_log.LogEntryIF;
import ln.base_log.LogSource;
import ln.base_log.Logger;
import ln.base_util.LNStringTokenizer;
import ln.base_util.StringUtil;
import ln.ui_x.XWindow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Toolbar section that owns its widgets and forwards their events to the LogAnalyzer passed to the
 * constructor, which every action here reads from or writes to.
 */
public class LogAnalyzerToolBar extends ExplorerDetailSectionToolBar {
    private final LNCheckBox groupByCategoryCheckBox;
    private final LNButton filterButton;
    /**
     * Kept as a field rather than built per popup, so refreshConnectionMonitorAccess can change
     * its permission and each popup shows that same instance.
     */
    private final AbstractUserAction connectionMonitorAction;
    private final LNHyperlink optionsLink;
    private final LogAnalyzer logAnalyzer;
    /**
     * Null when the constructor received no LogSourceSupplier; every use checks for null first.
     */
    @Nullable
    private final LogFileChooser logFileChooser;

    /**
     * Single listener registered on the checkbox, the options link, the filter button and the
     * chooser, so each branch identifies its widget by reference equality on the event source.
     */
    private ActionListener actionListener = new ActionListener() {
        /**
         * Invoked when an action occurs.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == groupByCategoryCheckBox) {
                // A selected checkbox sets display mode 1 and a cleared one sets mode 2, the same
                // mapping the constructor uses to initialise the checkbox.
                logAnalyzer.setDisplayMode(groupByCategoryCheckBox.isSelected() ? (byte) 1 : (byte) 2);
            } else if (e.getSource() == optionsLink) {
                showMoreOptionsMenu();
            } else if (e.getSource() == filterButton) {
                configureFilter();
            } else if (logFileChooser != null && e.getSource() == logFileChooser) {
                logAnalyzer.setLogSource(logFileChooser.getSelectedLogSource());
            } else {
                // Any other source is an unexpected registration and fails fast instead of being
                // ignored.
                throw new IllegalStateException("snh: " + e.getSource());
            }
        }
    };

    /**
     * expController is placed into the default toolbar configuration before the superclass is
     * built; logSourceSupplier decides whether the chooser and its label appear.
     */
    public LogAnalyzerToolBar(LogAnalyzer logAnalyzer, Explorer.ExpansionMenuController expController, @Nullable LogSourceSupplier logSourceSupplier) {
        super(logAnalyzer, createDefaultToolBarConfiguration().setExpansionMenuController(expController));

        this.groupByCategoryCheckBox = new LNCheckBox(UIText.DE("Nach Kategorien gruppieren"));
        this.filterButton = LNButton.createToolbarButton(Text.NIL, Symbol.FILTER_24, UIText.DE("Filter konfigurieren"));
        this.optionsLink = new LNHyperlink(UIText.DE("Weitere Optionen"));
        this.logAnalyzer = logAnalyzer;
        // Bound to the analyzer's UI context, like the other actions created in this class.
        this.connectionMonitorAction = new LisaUserActions.ConnectionMonitorUserAction(logAnalyzer.getUIContext());

        setUiContext(logAnalyzer.getUIContext());

        groupByCategoryCheckBox.setVerticalAlignment(SwingConstants.CENTER);
        // Mirrors the analyzer's current mode so the first click toggles from the correct state.
        groupByCategoryCheckBox.setSelected(logAnalyzer.getDisplayMode() == 1);
        groupByCategoryCheckBox.addActionListener(actionListener);
        // Not focusable, so clicking it leaves keyboard focus where it was.
        groupByCategoryCheckBox.setFocusable(false);

        if (logSourceSupplier != null) {
            this.logFileChooser = new LogFileChooser(logSourceSupplier);
            this.logFileChooser.addActionListener(actionListener);
        } else {
            this.logFileChooser = null;
        }

        // Widgets appear in insertion order: the chooser label and chooser, when present, come
        // before the grouping checkbox.
        ToolBarGroup typeGroup = newGroup("type");

        if (this.logFileChooser != null) {
            typeGroup.add(LNLabel.createText(UIText.DE("Protokolldatei wählen:")));
            typeGroup.add(this.logFileChooser);
        }
        typeGroup.add(groupByCategoryCheckBox);

        optionsLink.setHorizontalTextPosition(SwingConstants.LEFT);
        optionsLink.addActionListener(actionListener);

        filterButton.addActionListener(actionListener);

        // The filter button and options link share a second group, separate from the "type" group.
        ToolBarGroup filterAndOptionsGroup = newGroup("filterAndOptions");
        filterAndOptionsGroup.add(filterButton);
        filterAndOptionsGroup.add(optionsLink);
    }

    /**
     * The chooser is activated first, then the superclass, and deactivate mirrors that order.
     */
    @Override
    public void activate() {
        if (logFileChooser != null) {
            this.logFileChooser.activate();
        }
        super.activate();
    }

    @Override
    public void deactivate() {
        if (logFileChooser != null) {
            this.logFileChooser.deactivate();
        }
        super.deactivate();
    }

    /**
     * The connection monitor is permitted exactly when the UIController currently has an HTTP
     * request/response provider, and blocked when it returns null.
     */
    void refreshConnectionMonitorAccess() {
        connectionMonitorAction.setAccessPermitted(UIController.getInstance().getHttpRequestResponseProvider() != null);
    }

    /**
     * Opens the filter dialog seeded with the analyzer's current filter; a cancelled dialog leaves
     * the filter untouched, otherwise the returned filter replaces it.
     */
    private void configureFilter() {
        LogFilterDialog.FilterDialogResult result = LogFilterDialog.show(filterButton.getXWindow(), getUiContext(), logAnalyzer.getFilter());
        if (result.wasDialogCanceled()) {
            return;
        }
        logAnalyzer.setFilter(result.getResult());
    }

    /**
     * The list is rebuilt on every click, so each popup gets fresh action instances apart from the
     * shared connection monitor action.
     */
    private void showMoreOptionsMenu() {
        UserActionList uaList = new UserActionList();
        uaList.add(new OpenLogFileAction());
        uaList.add(new SaveLogFileAction());
        uaList.add(new ClearLogAction(logAnalyzer));
        uaList.addSeparator();
        uaList.add(new DatabaseAccessAction());
        uaList.add(new SystemInfoAction());
        uaList.add(connectionMonitorAction);
        uaList.add(new WarningsController.EnableWarningsUserAction(logAnalyzer.getUIContext()));
        uaList.add(new WarningsController.HideWarningUserAction(logAnalyzer.getUIContext()));
        uaList.add(new ApplicationStatusUserAction(logAnalyzer.getUIContext()));
        uaList.add(new UIWorkerStatusUserAction(logAnalyzer.getUIContext()));

        // Anchors the popup at x 0 and y equal to the link's height, which places it directly
        // under the link.
        PopupManager.showPopup(uaList, optionsLink, 0, optionsLink.getHeight(), false);
    }

    /**
     * Action used to display a report that contains all database accesses reported in the corresponding log entries.
     */
    private class DatabaseAccessAction extends AbstractUserAction {
        /**
         * Guards addColumnHeaders so the 17 columns are added once per action instance even though
         * it is called for every matching entry.
         */
        private boolean headersAdded = false;

        DatabaseAccessAction() {
            super(logAnalyzer.getUIContext(), UIText.DE("Datenbankzugriffe anzeigen"), Symbol.DATABASEACCESSSTATISTIC_16);
        }

        /**
         * Generates a simple table report containing the database accesses found in the log.
         *
         * @param e action event.
         */
        @Override
        protected void execute(ActionEvent e) {
            // Determine entry count and build the report at the same time.
            SimpleTableReport report = new SimpleTableReport();
            // Counts only entries that produce a row; zero means the report stays empty and the
            // info message is shown instead.
            int entryCount = 0;

            // Add a row for each matching log entry.
            List<? extends LogEntryIF> entries = logAnalyzer.getLogSource().getLogEntries();
            for (LogEntryIF leif : entries) {
                // Only entries whose category starts with this prefix are examined; other entries
                // are skipped without tokenizing.
                if (leif.getCategory().startsWith("INFO.Model Access Logging")) {
                    String message = DisplayDataFormatContextManager.toDisplayString(leif.getMessage());
                    // The message is first split with the tokenizer using "\t]"; if that yields a
                    // single token and the text contains the literal "[TAB]", it is split again on
                    // "[TAB]" instead.
                    String[] logEntries = new LNStringTokenizer(message, "\t]").getTokens();
                    if ((logEntries.length == 1) && (message.contains("[TAB]"))) {
                        logEntries = new LNStringTokenizer(message, "[TAB]").getTokens();
                    }
                    // A token list counts only when its first token equals IMDB_TAG; the data
                    // fields start at index 1.
                    if (logEntries.length > 0 && logEntries[0].equals(IMDB_TAG)) {
                        entryCount++;
                        // Headers are added lazily on the first match, so a log with no matches
                        // adds no columns at all.
                        addColumnHeaders(report);
                        appendRow(report, logEntries);
                    }
                }
            } // for

            // Abort if there are no entries.
            if (entryCount == 0) {
                // Shown relative to the panel's window, which may be null, and the method returns
                // before any dialog is built.
                LNOptionPane.showInformationMessage(logAnalyzer.getPanel().getXWindowOrNull(), Text.NIL, UIText.DE("Die Protokolldatei enthält keine Einträge über Datenbankzugriffe!"));
                return;
            }

            // The sum row is appended only after all data rows have been added.
            report.addSumRow();
            SimpleTableReportDialogCreator.create(logAnalyzer.getUIContext().getXWindow(), getUIContext(), UIText.DE("Datenbankzugriffe"), UIText.NIL, report,
                    SimpleTableReportDialogCreator.SelectionConfig.MULTI_SELECTION_WITH_NO_SELECTION_REQUIRED)
                    .withHiddenCancelButton().show();
        } // execute

        /**
         * Consumes tokens from index 1 in the same order as addColumnHeaders, so each row always
         * fills 17 cells. Exactly 17 tokens selects the extended layout: 16 fields follow the tag,
         * with Client Name and created-objects present and Base Revision shown as "-". Any other
         * length reads 15 fields, with Base Revision present and the other two shown as "-", so
         * the short layout needs at least 16 tokens or an ArrayIndexOutOfBoundsException is
         * thrown.
         */
        private void appendRow(SimpleTableReport report, String[] tokens) {
            boolean extendedFormat = (tokens.length == 17);
            int counter = 1;
            SimpleTableReport.Row row = report.addRow();
            row.addValue(toFormattedNumber(tokens[counter++])); // Tabelle "Transaction ID"
            row.addValue(tokens[counter++]);   // Tabelle "Database"
            row.addValue(tokens[counter++]);   // Tabelle "User Name"
            row.addValue(extendedFormat ? tokens[counter++] : "-");   // Tabelle "Client Name"
            row.addValue(tokens[counter++]);   // Tabelle "Transaction Type"
            row.addValue(tokens[counter++]);   // Tabelle "Access Name"
            row.addValue(!extendedFormat ? tokens[counter++] : "-");   // Tabelle "Base Revision"
            row.addValue(toFormattedNumber(tokens[counter++])); // Tabelle "No. of changed objects"
            row.addValue(extendedFormat ? toFormattedNumber(tokens[counter++]) : "-"); // Tabelle "No. of created objects"
            row.addValue(toFormattedDecimal(tokens[counter++])); // Tabelle "Start Time"
            row.addValue(toFormattedDecimal(tokens[counter++])); // Tabelle "End Time"
            row.addValue(toFormattedDecimal(tokens[counter++])); // Tabelle "Wait Time"
            row.addValue(toFormattedDecimal(tokens[counter++])); // Tabelle "Execution Time"
            row.addValue(toFormattedDecimal(tokens[counter++])); // Tabelle "ProcessModelEventTime"
            row.addValue(tokens[counter++]); // Tabelle "timeouted"
            row.addValue(tokens[counter++]); // Tabelle "succeeded"
            // The last field is read without incrementing: index 16 in the extended layout, index
            // 15 otherwise.
            row.addValue(tokens[counter]); // Tabelle "Transient Cache Info"
        } // appendRow

        /**
         * The column order and count here must match the cell order in appendRow, or values land
         * under the wrong header.
         */
        private void addColumnHeaders(SimpleTableReport report) {
            if (headersAdded) {
                return;
            }
            report.addCenterColumn(Text.valueOf("Transaction ID"));
            report.addLeftColumn(Text.valueOf("Database"));
            report.addLeftColumn(Text.valueOf("User Name"));
            report.addCenterColumn(Text.valueOf("Client Name"));
            report.addCenterColumn(Text.valueOf("Transaction Type"));
            report.addLeftColumn(Text.valueOf("Access Name"));
            report.addCenterColumn(Text.valueOf("Base Revision"));
            report.addCenterColumn(Text.valueOf("No. of changed objects"));
            report.addCenterColumn(Text.valueOf("No. of created objects"));
            report.addRightColumn(Text.valueOf("Start Time"));
            report.addRightColumn(Text.valueOf("End Time"));
            report.addRightColumn(Text.valueOf("Wait Time"));
            report.addRightColumn(Text.valueOf("Execution Time"));
            report.addRightColumn(Text.valueOf("ProcessModelEventTime"));
            report.addCenterColumn(Text.valueOf("timeouted"));
            report.addCenterColumn(Text.valueOf("succeeded"));
            report.addCenterColumn(Text.valueOf("Transient Cache Info"));
            headersAdded = true;
        }

        /**
         * Commas become dots before parsing, so "1,250" becomes 1.25 shown with 3 decimals; text
         * that still fails to parse is returned as a plain string, with the comma already
         * replaced.
         */
        private Object toFormattedDecimal(String s) {
            s = StringUtil.replace(s, ",", ".");
            try {
                return new FormattedNumber(Double.parseDouble(s), 3, false);
            } catch (NumberFormatException e) {
                return s;
            }
        }

        /**
         * A whole-number field such as "42" becomes a FormattedNumber with 0 decimals; anything
         * Long.parseLong rejects, such as "42a" or an empty string, is returned unchanged.
         */
        private Object toFormattedNumber(String s) {
            try {
                return new FormattedNumber(Long.parseLong(s), 0, false);
            } catch (NumberFormatException e) {
                return s;
            }
        }
    } // class DatabaseAccessAction

    /**
     * Lets the user replace the analyzer's source with either the running application's log or a
     * log file chosen from disk.
     */
    private class OpenLogFileAction extends AbstractUserAction {
        OpenLogFileAction() {
            super(logAnalyzer.getUIContext(), UIText.DE("Protokolldatei öffnen"));
        }

        /**
         * Invoked when an action occurs.
         */
        @Override
        protected void execute(ActionEvent e) {
            //Find source
            LogSource tempSource = UIController.getInstance().getLocalStageLogSource();
            // The index returned by the dialog matches this array: 0 for the application log and 1
            // for a saved file, while -1 means the dialog was dismissed.
            Data[] candidates = new Data[]{UIText.DE("Protokolldatei dieser Anwendung"), UIText.DE("gespeicherte Protokolldatei")};
            int userChoice = LNRadioButtonDialogCreator.showDialog(logAnalyzer.getPanel(), getUIContext(), UIText.DE("Protokolldatei öffnen"), UIText.DE("Welche Protokolldatei möchten Sie öffnen?"), candidates);

            if (userChoice == -1) {
                // nothing to do...
                return;
            }

            if (userChoice == 0) {
                applyLogSource(tempSource);
            } else {
                pickFileAndLoad();
            }
        }

        /**
         * A null file means the chooser was cancelled and nothing changes. The load runs inside a
         * please-wait dialog; the analyzer's source is replaced only after LogBook.loadFromFile
         * returns, and an IOException is logged as fatal and shown in an error dialog with the old
         * source still active.
         */
        private void pickFileAndLoad() {
            XWindow owner = LogAnalyzerToolBar.this.logAnalyzer.getPanel().getXWindow();
            final File file = LisaFileSupport.displayOpenFileChooser(LisaFileSupport.LOG_FILE_FILTER, UIText.DE("Protokolldatei laden"), owner);
            if (file == null) {
                return;
            }

            Runnable runnable = () -> {
                try {
                    LogBook book = new LogBook();
                    book.loadFromFile(file);
                    LogAnalyzerToolBar.this.logAnalyzer.setLogSource(book);
                } catch (IOException e) {
                    Logger.fatal(e);
                    LNExceptionDialogCreator.newDialog(LogAnalyzerToolBar.this.getUiContext()).withTitle(UIText.DE("Fehler beim Laden"))
                            .withMessage(LNException.getMessageDataFrom(e)).withThrowable(e).show();
                }
            };

            PleaseWaitFactory.showDialog(getUIContext(), UIText.DE("Die Protokolldatei wird geladen."), runnable, null);
        }

        /**
         * A non-null stage source is merged with Logger's own source under one display name; when
         * it is null, only Logger's source is shown.
         */
        private void applyLogSource(@Nullable LogSource tempSource) {
            if (tempSource != null) {
                LogSource mergingSource = new MergingLogSource(tempSource, Logger.getLogSource(), UIText.DE("Protokolldatei dieser Anwendung"));
                LogAnalyzerToolBar.this.logAnalyzer.setLogSource(mergingSource);
            } else {
                // If no application log could be obtained, only show internal log file
                LogAnalyzerToolBar.this.logAnalyzer.setLogSource(Logger.getLogSource());
            }
        }
    }

    /**
     * Writes the current source's entries into a user-chosen file with the "lnlog" extension,
     * staging them through a temporary appender.
     */
    private class SaveLogFileAction extends AbstractUserAction {
        SaveLogFileAction() {
            super(logAnalyzer.getUIContext(), UIText.DE("Protokolldatei speichern"));
        }

        /**
         * Invoked when an action occurs.
         */
        @Override
        protected void execute(ActionEvent e) {
            File defaultFile;

            List<? extends LogEntryIF> logEntryList = logAnalyzer.getLogSource().getLogEntries();
            XWindow panel = LogAnalyzerToolBar.this.logAnalyzer.getPanel().getXWindow();
            // An empty or null entry list stops the save before any file dialog appears.
            if (logEntryList == null || logEntryList.isEmpty()) {
                LNOptionPane.showErrorMessage(panel, UIText.DE("Protokolldatei speichern"), UIText.DE("Es sind keine Protokolldatei-Einträge vorhanden!"));
                return;
            }

            // A source loaded from a file is saved without a proposed name; any other source gets
            // LogAnalyzer's default log file name pre-filled.
            if (logAnalyzer.getLogSource() instanceof LogBook) {
                //If a log book is loaded, don't change file name
                defaultFile = LisaFileSupport.displaySaveFileChooser(
                        new String[]{"lnlog"}, UIText.DE("Protokolldatei speichern"), panel);
            } else {
                //Otherwise propose the default log file name
                defaultFile = LisaFileSupport.displaySaveFileChooser(LogAnalyzer.getDefaultLogFileName(),
                        new String[]{"lnlog"}, 0, UIText.DE("Protokolldatei speichern"), panel);
            }


            // A null result means the user cancelled the save dialog.
            if (defaultFile == null) {
                return;
            }

            // An existing target is deleted before writing; if deletion fails, an error naming the
            // path is shown and nothing is written.
            if (defaultFile.exists()) {
                boolean deleteOk = defaultFile.delete();
                if (!deleteOk) {
                    LNExceptionDialogCreator.newDialog(LogAnalyzerToolBar.this.getUiContext()).withTitle(UIText.DE("Fehler beim Speichern"))
                            .withMessage(UIText.textDE("Die Datei %1 konnte nicht gelöscht werden!").param("%1", Text.safeValueOf(defaultFile.getPath())).build()).show();
                    return;
                }
            }

            //Create a temporary file.
            File tempFile = new File(defaultFile.getPath() + ".temp");
            // The temporary appender works on the target path plus ".temp" and is used to write
            // the entries into the target file.
            TextFileAppender tempAppender = new TextFileAppender(tempFile, true);

            tempAppender.appendToZipFile(logEntryList, defaultFile);

            // The appender is shut down before its temporary file is deleted, so the file is no
            // longer in use by the appender when deletion runs.
            tempAppender.shutdown();
            tempFile.delete();

            LNOptionPane.showInformationMessage(panel, UIText.DE("Protokolldatei speichern"), UIText.DE("Die Protokolldatei wurde erfolgreich gespeichert!"));
        }
    }

    /**
     * Static and package-visible so it can be built with a category; the toolbar popup uses the
     * one-argument form, which passes Text.NIL and so clears everything.
     */
    static class ClearLogAction extends AbstractUserAction {
        private LogAnalyzer analyzer;
        private final Data category;

        ClearLogAction(LogAnalyzer analyzer) {
            this(analyzer, Text.NIL);
        }

        ClearLogAction(LogAnalyzer analyzer, @NotNull Data category) {
            // A NIL category selects the "delete log" label, any other category the "delete
            // entries of this category" label; the delete-selection keystroke is set as the
            // accelerator.
            super(analyzer.getUIContext(), category.isNIL() ? UIText.DE("Protokolldatei löschen") : UIText.DE("Einträge der Kategorie löschen"), Symbol.DELETE_16);
            this.analyzer = analyzer;
            this.category = category;
            setAccelerator(LNKeyStroke.DELETE_SELECTION);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void execute(ActionEvent e) {
            // Each branch asks for confirmation first; the NIL branch clears all entries, and the
            // other branch clears by the category's display string.
            if (this.category.isNIL()) {
                if (LNOptionPane.showYesNoDialog(analyzer.getPanel().getXWindow(), UIText.DE("Protokolldatei löschen"), UIText.DE("Sollen wirklich alle Einträge gelöscht werden?"))) {
                    analyzer.getLogSource().clearLogEntries();
                } // if
            } else {
                if (LNOptionPane.showYesNoDialog(analyzer.getPanel().getXWindow(), UIText.DE("Protokolldatei löschen"), UIText.DE("Sollen wirklich alle Einträge dieser Kategorie gelöscht werden?"))) {
                    analyzer.getLogSource().clearLogEntries(DisplayDataFormatContextManager.toDisplayString(category));
                } // if
            } // if
        } // execute
    } // class ClearLogAction


    /**
     * Shows the string form of a freshly created SystemProperties snapshot in a text-area dialog.
     */
    private class SystemInfoAction extends AbstractUserAction {
        SystemInfoAction() {
            super(logAnalyzer.getUIContext(), UIText.DE("System-Informationen"));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void execute(ActionEvent e) {
            SystemProperties props = SystemProperties.create();
            String info = props.toString();

            LNTextAreaDialogCreator.showDialog(LogAnalyzerToolBar.this.getUiContext(), UIText.DE("System-Informationen"), info);
        }
    }


    /**
     * First token that marks a tokenized message as a database access record in
     * DatabaseAccessAction.
     */
    public final static String IMDB_TAG = "IMDB";
}
