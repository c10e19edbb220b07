/*
 * Builds the dialog that lists which help topics below a given topic changed on or after a chosen
 * date. The user picks a date, and each generate or refresh click rebuilds the report through
 * HelpTopicObserveContentChangesReportAction.buildReport and shows it in a read-only HTML viewer,
 * which can then be printed to PDF. A breadcrumb row shows the path from the root topic down to
 * the given topic as links. The chosen date is written to the user view config on every change,
 * and new dialogs start from that stored date. The constructor has to set topic before building
 * the layout, because the breadcrumb panel reads it.
 */
package com.calnolio.lisa.help;

import com.calnolio.lisa.applicationframe.navigation.InternalNavigationPoint;
import com.calnolio.lisa.applicationframe.navigation.NavigationPoint;
import com.calnolio.lisa.doc.MediaDocumentSourceHyperlinkHandler;
import com.calnolio.lisa.doc.SimpleMediaDocumentSource;
import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.ReadOnlyHTMLEditorConfig;
import com.calnolio.lisa.doc.editor.actions.CreatePDFDocumentConfig;
import com.calnolio.lisa.doc.editor.actions.CreatePDFDocumentUserAction;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.LNHyperlink;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.field.DayField;
import com.calnolio.lisa.widgets.layout.FormGap;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.scroll.LNScrollPane;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.base_data.time.point.Date;
import ln.ui_data.ColorStore;
import ln.ui_x.XComponent;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.DialogBuilder;

final class HelpTopicContentChangesReportDialog {

    /**
     * Minimum height given to the crunchable, fillable row that holds the report scroll pane
     * inside the result panel.
     */
    private static final int scrollPaneMinHeight = 30;
    /**
     * Height given to the crunchable, fillable row that holds the whole result panel inside the
     * content panel.
     */
    private static final int contentHeight = 300;

    private final LNLabel cutoffDateLabel = LNLabel.createCaption(UIText.DE("Ab Ebene:"));

    /**
     * Stays hidden until the first generateReport call gives it a viewer.
     */
    private final LNScrollPane reportScrollPane = LNScrollPane.create();
    private final LNButton generateReportButton = new LNButton(UIText.DE("Bericht erzeugen"));
    private final LNButton printButton = LNButton.createToolbarButton(Text.NIL, Symbol.PRINT_16, UIText.DE("Drucken"));
    private final LNButton refreshButton = LNButton.createToolbarButton(UIText.DE("Bericht aktualisieren"),
        Symbol.REFRESH_16, UIText.DE("Bericht aktualisieren"));

    /**
     * Assigned in buildLayout; printReport takes its last node text as a fallback PDF title.
     */
    private HelpTopicBreadcrumbPanel breadcrumbPanel;

    /**
     * Null until the first generateReport call. It is then created once and reused, so a refresh
     * only swaps the document and keeps the existing viewer and hyperlink handler.
     */
    private SimpleMediaDocumentSource documentSource;
    private final HelpTopic topic;
    private final UIContext context;
    /**
     * Created in buildCutoffDateRow during construction, so it is set before any button can call
     * generateReport.
     */
    private DayField dateField;

    /**
     * Recomputes the preferred size whenever the UI scale changes, so the base size of 400 by 300
     * follows the current scale.
     */
    private final LNPanel contentPanel = new LNPanel() {
        @Override
        public void uiScaleContextChanged(UIScaleContext context) {
            super.uiScaleContextChanged(context);
            contentPanel.setPreferredSize(new Dimension(context.scaleValue(400), context.scaleValue(300)));
        }
    };


    /**
     * Opens the dialog modelessly or owned by the component's window; the owner is null when the
     * component has none. The OK button is hidden, so only the cancel button closes the dialog.
     * The generate button is the default button, so Enter produces the first report.
     */
    static void showReportDialog(XComponent component, UIContext context, HelpTopic topic) {
        XWindow owner = component.getXWindowOrNull();
        HelpTopicContentChangesReportDialog dialog = new HelpTopicContentChangesReportDialog(context, topic);
        DialogBuilder.forOKCancel(context)
            .content(dialog.contentPanel)
            .owner(owner)
            .okayButtonHidden()
            .title(UIText.DE("Inhaltliche Änderungen verfolgen"))
            .defaultButton(dialog.generateReportButton)
            .cancelButtonText(UIText.DE("Beenden (DE:Fertig)"))
            .create()
            .show();
    }


    /**
     * Private: dialogs are created only through showReportDialog.
     */
    private HelpTopicContentChangesReportDialog(UIContext context, HelpTopic topic) {
        this.context = context;
        this.topic = topic;
        buildLayout();
    }


    private void buildLayout() {
        contentPanel.setBackground(new Color(ColorStore.ALICE_BLUE.getRGB()));
        // Print, refresh and the viewer stay hidden until a report exists; generateReport reveals
        // them and hides the generate button.
        printButton.setVisible(false);
        refreshButton.setVisible(false);
        reportScrollPane.setVisible(false);
        printButton.addActionListener(this::printReport);
        // Generate and refresh both go through generateReport, so a refresh reads the date field
        // again and picks up a changed cutoff.
        generateReportButton.addActionListener((e) -> generateReport());
        refreshButton.addActionListener((e) -> generateReport());

        // Must run after topic is assigned, because the breadcrumb walks from topic up to the root
        // in its constructor.
        breadcrumbPanel = new HelpTopicBreadcrumbPanel();
        InnerFormPanel selectionPanel = new InnerFormPanel();
        FormLayout formLayout = FormLayout.createEmbeddedDefault(selectionPanel);
        formLayout.add(0, 0, cutoffDateLabel, FormPanel.LABEL_WEST);
        formLayout.add(1, 0, breadcrumbPanel, FormPanel.HORIZONTAL_FILL);

        FormPanel inputPanel = new FormPanel(UIText.DE("Konfiguration"), true);
        inputPanel.add(0, 0, selectionPanel, FormPanel.HORIZONTAL_FILL);
        inputPanel.addColToFillIfSpaceAvailable(0);

        // Adds the date row as row 1, below the breadcrumb selection row at row 0.
        buildCutoffDateRow(inputPanel);

        FormPanel resultPanel = new FormPanel(UIText.DE("Ergebnis"), false);
        VerticalFormFlowLayout layout = VerticalFormFlowLayout.createDefault(resultPanel);
        InnerFormPanel buttonPanel = new InnerFormPanel();
        HorizontalFormFlowLayout buttonLayout = HorizontalFormFlowLayout.createForToolBarButtons(buttonPanel);
        buttonLayout.addColumn(printButton, FormPanel.WEST);
        buttonLayout.addColumn(refreshButton, FormPanel.WEST);
        layout.addRow(buttonPanel, FormLayout.WEST);
        layout.addFillableRow(generateReportButton, 1.0, FormPanel.CENTER);
        // The scroll pane shares the result panel with the generate button, which is hidden once a
        // report is shown.
        layout.addCrunchableAndFillableRow(reportScrollPane, scrollPaneMinHeight);

        VerticalFormFlowLayout verticalLayout = VerticalFormFlowLayout.createEmbeddedDefault(contentPanel);
        verticalLayout.addRow(inputPanel);
        verticalLayout.addCrunchableAndFillableRow(resultPanel, contentHeight);
    }


    private void generateReport() {
        // Builds a fresh document from the current field date on every call.
        MediaDocument document = HelpTopicObserveContentChangesReportAction.buildReport(topic, dateField.getDate());
        // First call: create the source and the read-only viewer. Later calls: replace only the
        // document.
        if (documentSource == null) {
            documentSource = new SimpleMediaDocumentSource();
            documentSource.setMediaDocument(document);
            // Links in the report navigate to the topic they encode.
            documentSource.setHyperlinkHandler(new HelpTopicHyperlinkHandler());
            HTMLEditor reportViewer = new HTMLEditor(context, documentSource, new ReadOnlyHTMLEditorConfig());
            reportViewer.setEditable(false);
            reportScrollPane.setViewportView(reportViewer);
        } else {
            documentSource.setMediaDocument(document);
        }
        printButton.setVisible(true);
        refreshButton.setVisible(true);
        reportScrollPane.setVisible(true);
        generateReportButton.setVisible(false);
        // After the first report, Enter triggers a refresh instead of the now hidden generate
        // button. This relies on contentPanel already sitting inside a dialog, which holds because
        // only that dialog's buttons call this method.
        LNSwingUtilities.getXDialogAncestor(contentPanel).setDefaultButton(refreshButton);
    }


    private void buildCutoffDateRow(FormPanel panel) {
        // Starts from the date stored in the user view config, so the last cutoff carries over to
        // the next dialog.
        dateField = new DayField(UIController.getInstance().getUserViewConfig().getHelpTopicContentChangeReportDate());
        // Writes every new value back to the user view config at once, not only when a report is
        // generated.
        dateField.addPropertyChangeListener("value", event -> {
            if (event.getPropertyName().equals("value")) {
                Date date = dateField.getDate();
                UIController.getInstance().getUserViewConfig().setHelpTopicContentChangeReportDate(date);
            }
        });

        InnerFormPanel descriptionPanel = new InnerFormPanel();
        HorizontalFormFlowLayout layout = HorizontalFormFlowLayout.createEmbeddedDefault(descriptionPanel);
        layout.addColumn(LNLabel.createCaption(UIText.DE("Alle inhaltlichen Änderungen anzeigen ab:")),
            HorizontalFormFlowLayout.LABEL_WEST);
        layout.addFillableColumn(dateField);

        // Places the row at column 0, row 1, spanning two columns.
        panel.add(0, 1, 2, 1, descriptionPanel, FormPanel.HORIZONTAL_FILL);
        panel.addColToFillIfSpaceAvailable(descriptionPanel);
        panel.setVerticalGapBefore(descriptionPanel, FormGap.MINOR_GAP);
    }


    private void printReport(ActionEvent e) {
        // When the report document has no title, the name of the breadcrumb's last node (the given
        // topic) becomes the title and the URL is kept, so the PDF gets a title. Only reachable
        // after generateReport, because the print button is hidden before that.
        if (documentSource.getMediaDocumentTitle().isNIL()) {
            documentSource.setMediaDocumentTitleAndURL(Text.safeValueOf(breadcrumbPanel.getLastNodeText()),
                documentSource.getMediaDocumentURL());
        }

        new CreatePDFDocumentUserAction(context, documentSource.getMediaDocumentTitle(), documentSource, CreatePDFDocumentConfig.createPrint16())
            .executeNow(e);
    }

    /**
     * Always offers navigation. A link whose encoded URL cannot be parsed back into a navigation
     * point throws MalformedURLException, and the click is dropped.
     */
    private static class HelpTopicHyperlinkHandler implements MediaDocumentSourceHyperlinkHandler {

        @Override
        public boolean isHyperlinkNavigationAvailable() {
            return true;
        }


        @Override
        public void handleHyperlink(UIContext context, String encodedInternalURL) {
            try {
                context.navigateTo(HelpTopicNavigationPoint.create(encodedInternalURL));
            } catch (MalformedURLException ex) {
                //malformed links are ignored
            }
        }
    }

    /**
     * Row of topic links from the root down to the dialog's topic, separated by arrow labels.
     */
    private final class HelpTopicBreadcrumbPanel extends InnerFormPanel {
        private String lastNodeText;

        private HelpTopicBreadcrumbPanel() {
            HorizontalFormFlowLayout layout = HorizontalFormFlowLayout.createEmbeddedDefault(this);
            NavigationPoint[] path = collectPoints();
            for (int i = 0; i < path.length; i++) {
                // The cast holds because collectPoints fills the array with
                // HelpTopicNavigationPoint instances.
                InternalNavigationPoint point = (InternalNavigationPoint) path[i];
                LNHyperlink hyperlink = new LNHyperlink(Text.safeValueOf(point.getInternalURL().toMediaDocumentHyperlink().getText()));
                // Clicking an entry navigates the application to that topic.
                hyperlink.addActionListener(e -> context.navigateTo(point));

                layout.addColumn(hyperlink);
                // Arrows go only between entries. A path of three topics becomes link, arrow,
                // link, arrow, link, and the last link's text is kept for the PDF title.
                if (i < path.length - 1) {
                    layout.addColumn(new LNLabel(Text.valueOf(" -> ")));
                } else {
                    lastNodeText = point.getInternalURL().toMediaDocumentHyperlink().getText();
                }
            }
        }

        private NavigationPoint[] collectPoints() {
            List<HelpTopic> path = new ArrayList<>();
            collectPath(topic, path);
            NavigationPoint[] points = new NavigationPoint[path.size()];
            for (int i = 0; i < points.length; i++) {
                points[i] = new HelpTopicNavigationPoint(path.get(i));
            }
            return points;
        }

        private String getLastNodeText() {
            return lastNodeText;
        }

        /**
         * Walks up through getParent until it reaches null and inserts each topic at index 0, so
         * the root comes first. For topic C under B under A, the list becomes [C], then [B, C],
         * then [A, B, C].
         */
        private void collectPath(HelpTopic helpTopic, List<HelpTopic> path) {
            if (helpTopic == null) {
                return;
            }
            path.add(0, helpTopic);
            collectPath((HelpTopic)helpTopic.getParent(), path);
        }
    }
}
