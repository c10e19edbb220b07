/*
 * Opens an OK/Cancel dialog for the current document's PDF output properties and stores the edited
 * properties in the document unless the dialog is canceled. The action hands the document's
 * properties to PropertiesDialog, which wraps a PdfPropertiesPanel in a FormPanel and reads a
 * newly built properties object back from the panel after the dialog returns. The panel copies
 * each property into radio buttons, check boxes and fields, and keeps the custom header and footer
 * texts in two String fields that are updated on Enter and on focus loss. It re-runs
 * updateFieldStates whenever the print format, a radio button or the TOC check box changes, so
 * visibility and usability always follow the current selection.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.util.NaturalFormattedNumber;
import com.calnolio.lisa.util.PercentageNumber;
import com.calnolio.lisa.util.print.PDFPrintProperties;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.button.LNCheckBox;
import com.calnolio.lisa.widgets.button.LNRadioButton;
import com.calnolio.lisa.widgets.combobox.ListSelectionField;
import com.calnolio.lisa.widgets.field.NaturalFormattedNumberField;
import com.calnolio.lisa.widgets.field.PercentageNumberField;
import com.calnolio.lisa.widgets.field.StringField;
import com.calnolio.lisa.widgets.layout.FormGap;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.tabbedpane.DefaultLNTabbedPaneModel;
import com.calnolio.lisa.widgets.tabbedpane.LNTabbedPane;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.ButtonGroup;

import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.ui_x.XComponent;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;
import ln.ui_x.dialog.result.GenericResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static ln.base_data.i18n.UIText.DE;

/**
 * Edits some document properties
 */
public final class EditDocumentPropertiesAction extends HTMLEditorAction {


    /**
     * Creates a new action.
     */
    public EditDocumentPropertiesAction(HTMLEditor editor) {
        super(editor, Text.NIL, Symbol.PROPERTIES_16, "EditDocumentPropertiesAction", null);
        setTooltip(DE("Eigenschaften"));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void doExecute(ActionEvent e) {
        // The document's current properties seed the panel, and the result pairs the dialog's
        // cancel flag with the properties rebuilt from the panel.
        GenericResult<MediaDocument.PDFProperties> result = PropertiesDialog.showDialog(
                editor,
                getUIContext(),
                editor.getHTMLEditorDocument().getPDFProperties());

        // On cancel the rebuilt properties in the result are discarded, so the document keeps its
        // old properties.
        if (result.wasDialogCanceled())
            return;

        // The stored value is the object created by the panel's builder, not the original; it is
        // null when no print format was selected in the panel.
        editor.getHTMLEditorDocument().setPDFProperties(result.getResult());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEnabled() {
        // The action stays enabled whatever the editor's selection or state is.
        return true;
    }

    /**
     * The dialog where you can edit the properties
     */
    private static final class PropertiesDialog {

        /**
         * Content component of the dialog; buildLayout gives it a single fillable row that holds
         * the properties panel.
         */
        private final FormPanel formPanel = new FormPanel(true);
        private final PdfPropertiesPanel p;

        /**
         * @return the dialog result with the cancel state and the edited properties
         */
        public static GenericResult<MediaDocument.PDFProperties> showDialog(@NotNull XComponent component, @NotNull UIContext context, @NotNull MediaDocument.PDFProperties properties) {
            PropertiesDialog ppd = new PropertiesDialog(properties);

            XOKCancelDialog dialog = DialogBuilder.forOKCancel(context)
                    .owner(component.getXWindow())
                    .content(ppd.formPanel)
                    .title(DE("Eigenschaften"))
                    .create();
            dialog.show();
            // getPDFProperties is called whether or not the dialog was canceled; the caller
            // decides whether to use it.
            return new GenericResult<>(dialog.isCanceled(), ppd.getPDFProperties());
        }

        private PropertiesDialog(@NotNull MediaDocument.PDFProperties properties) {
            // No tab provider is passed, so the panel shows only the "Weitere Optionen" tab.
            p = new PdfPropertiesPanel(properties, null);
            // Must run after p is assigned, because the layout adds p as its row.
            buildLayout();
        }

        private MediaDocument.PDFProperties getPDFProperties(){
            return p.getPDFProperties();
        }

        private void buildLayout(){
            formPanel.setBorder(null);
            VerticalFormFlowLayout formLayout = VerticalFormFlowLayout.createEmbeddedDefault(formPanel);
            formLayout.addFillableRow(p);
        }
    }

    /**
     * A panel with properties to edit some attributes of a {@link MediaDocument.PDFProperties}
     */
    static final class PdfPropertiesPanel extends InnerFormPanel {

        /**
         * Header and footer panels are shown or hidden together by updateFieldStates, depending on
         * the print format.
         */
        private final InnerFormPanel headerPanel = new InnerFormPanel();
        private final InnerFormPanel footerPanel = new InnerFormPanel();

        /**
         * Only filled when the properties allow outlines and a TOC; otherwise it stays empty.
         */
        private final InnerFormPanel miscPanel = new InnerFormPanel();

        private final LNRadioButton headerTitleRadio = new LNRadioButton(DE("Titel"));
        private final LNRadioButton headerCustomRadio = new LNRadioButton(DE("Individuell"));
        private final StringField headerTextField = new StringField();
        /**
         * Last custom header text the user entered, kept apart from the text field because
         * updateFieldStates clears the field whenever the title radio is chosen; the footer text
         * below works the same way.
         */
        private String individualHeaderText;
        private String individualFooterText;

        private final LNRadioButton footerDateUrlRadio = new LNRadioButton(DE("Datum + URL"));
        private final LNRadioButton footerTitleUrlRadio = new LNRadioButton(DE("Titel + URL"));
        private final LNRadioButton footerCustomRadio = new LNRadioButton(DE("Individuell"));
        private final StringField footerTextField = new StringField();
        private final LNCheckBox tocCheckBox = new LNCheckBox(DE("Inhaltsverzeichnis erzeugen"));
        private final LNCheckBox outlinesCheckBox = new LNCheckBox(DE("Gliederung erzeugen (zur Ansicht im Acrobat Reader)"));
        private final LNCheckBox zoomCheckBox = new LNCheckBox(DE("Zoom-Faktor von Grafiken in Prozent"));

        private final LNCheckBox justifiedCheckBox = new LNCheckBox(DE("Linksbündig im Fließtext durch Blocksatz ersetzen"));

        /**
         * Bounds 0.05 and 2.0 are on the same scale as the zoom factor, where 1.0 is the value the
         * zoom check box treats as no zoom.
         */
        private final PercentageNumberField zoomField = new PercentageNumberField(.05, 2.0);
        private final LNLabel maxDepthLabel = LNLabel.createCaption(DE("max. Ebenen:"));
        private final ListSelectionField printFormatField = new ListSelectionField(UIController.getInstance().getPDFPrintingPropertiesList());

        /**
         * Not final because it is created in populate, after the stored TOC depth has been
         * clamped.
         */
        private NaturalFormattedNumberField maxDepthField;
        /**
         * Original properties, used as the fallback text source when a custom text field would
         * otherwise be empty.
         */
        private MediaDocument.PDFProperties properties;

        /**
         * Creates a new panel
         * @param aProperties The PDF properties for the document we edit
         * @param tabProvider An optional tab provider for adding another tab to this panel. May be <code>null</code>.
         */
        PdfPropertiesPanel(MediaDocument.PDFProperties aProperties, @Nullable PdfTemplatesTabProvider tabProvider){

            setOpaque(true);

            properties = aProperties;
            individualHeaderText = aProperties.getIndividualHeaderText();
            individualFooterText = aProperties.getIndividualFooterText();

            // Fields above are assigned first, since populate ends with updateFieldStates, which
            // reads individualHeaderText, individualFooterText and properties.
            populate(aProperties, tabProvider); //initialize with aProperties
        }

        /**
         * @param aProperties The PDF properties for the document we edit
         */
        private void populate(MediaDocument.PDFProperties aProperties, @Nullable PdfTemplatesTabProvider tabProvider){

            // create panels
            FormPanel format = new FormPanel(DE("Ausgabeformat"), true);
            // Holds the header, footer and misc panels and becomes the "Weitere Optionen" tab.
            FormPanel options = new FormPanel(true);

            // Create layouts
            FormLayout.ColumnWidthController columnWidthController = new FormLayout.ColumnWidthController();
            FormLayout headerFormLayout = FormLayout.createEmbeddedDefault(headerPanel);
            FormLayout footerFormLayout =  FormLayout.createEmbeddedDefault(footerPanel);
            FormLayout optionsFormLayout = FormLayout.createEmbeddedDefault(miscPanel);
            // One ColumnWidthController on column 0 of all three layouts makes the caption columns
            // of header, footer and misc the same width, so their controls line up.
            headerFormLayout.setColumnWidthController(0, columnWidthController);
            footerFormLayout.setColumnWidthController(0, columnWidthController);
            optionsFormLayout.setColumnWidthController(0, columnWidthController);

            printFormatField.getOriginalModel().setSelectedItem(aProperties.getPrintProperties());
            // Type codes map to radios: header 0 is title and 12 custom; footer 0 is date plus
            // URL, 16 title plus URL, 12 custom. Any other code leaves every radio in that group
            // unselected. For example footer type 16 selects only "Titel + URL".
            headerTitleRadio.setSelected(aProperties.getHeaderTextType() == 0);
            headerCustomRadio.setSelected(aProperties.getHeaderTextType() == 12);
            footerDateUrlRadio.setSelected(aProperties.getFooterTextType() == 0);
            footerTitleUrlRadio.setSelected(aProperties.getFooterTextType() == 16);
            footerCustomRadio.setSelected(aProperties.getFooterTextType() == 12);

            headerTextField.setStringValue(aProperties.getIndividualHeaderText());
            footerTextField.setStringValue(aProperties.getIndividualFooterText());
            outlinesCheckBox.setSelected(aProperties.isCreateOutlines());
            tocCheckBox.setSelected(aProperties.isCreateTOC());

            // Starts with the stored setting for this option.
            justifiedCheckBox.setSelected(aProperties.isAlignedJustified());

            // Clamps the stored depth into 1..10 so it fits the field's bounds; for example 0
            // becomes 1 and 15 becomes 10.
            int maxDepth = Math.min(Math.max(aProperties.getMaximalTOCDepth(), 1), 10);
            maxDepthField = new NaturalFormattedNumberField(NaturalFormattedNumberField.WIDTH_VERY_SMALL_NUMBER_FIELD, new NaturalFormattedNumber(maxDepth, true), 1.0, 10.0);

            float currentZoomFactor = aProperties.getZoomFactor();
            // The check box is ticked only when the factor differs from 1.0; a stored 1.5 ticks it
            // and shows the field with 1.5, while 1.0 leaves it unticked and hides the field.
            zoomCheckBox.setSelected(Float.compare(currentZoomFactor, (float)1.0) != 0);
            zoomField.setPercentageNumber(new PercentageNumber(currentZoomFactor, 2, false));
            zoomField.setVisible(zoomCheckBox.isSelected());

            // Add listeners
            zoomCheckBox.addActionListener(e -> {
                zoomField.setVisible(zoomCheckBox.isSelected());
                if(!zoomCheckBox.isSelected()){
                    // Unticking resets the field to 1.0, so getPDFProperties then writes back a
                    // factor of 1.0 rather than a hidden old value.
                    zoomField.setPercentageNumber(new PercentageNumber(1.0, 2, false)); //extra reset value if checkbox is deselected
                }
            });
            // A new print format may be a book format, which hides the header and footer panels.
            printFormatField.getOriginalModel().getPropertyChangeFacade().addPropertyChangeListener("selectionChanged", event -> updateFieldStates());
            // Enter commits the typed text to the kept value; the focus listeners below also cover
            // leaving the field without pressing Enter.
            headerTextField.addActionListener(e -> individualHeaderText = headerTextField.getStringValue());
            footerTextField.addActionListener(e -> individualFooterText = footerTextField.getStringValue());
            headerTextField.addFocusListener(new FocusAdapter(){
                @Override
                public void focusLost(FocusEvent e){
                    // Uses the raw field text, so clicking another radio first stores what was
                    // typed before updateFieldStates clears the field.
                    individualHeaderText = headerTextField.getText();
                }
            });
            footerTextField.addFocusListener(new FocusAdapter(){
                @Override
                public void focusLost(FocusEvent e){
                    individualFooterText = footerTextField.getText();
                }
            });
            // Each radio's selection change refreshes which text fields are usable and what they
            // show.
            headerTitleRadio.getPropertyChangeFacade().addPropertyChangeListener("property/selection",
                    event -> updateFieldStates());
            headerCustomRadio.getPropertyChangeFacade().addPropertyChangeListener("property/selection",
                    event -> updateFieldStates());
            footerDateUrlRadio.getPropertyChangeFacade().addPropertyChangeListener("property/selection",
                    event -> updateFieldStates());
            footerTitleUrlRadio.getPropertyChangeFacade().addPropertyChangeListener("property/selection",
                    event -> updateFieldStates());
            footerCustomRadio.getPropertyChangeFacade().addPropertyChangeListener("property/selection",
                    event -> updateFieldStates());
            tocCheckBox.addActionListener(e -> updateFieldStates());

            // Setup button groups
            ButtonGroup headerTypeButtonGroup = new ButtonGroup();
            // The groups make the radios within header and within footer mutually exclusive; the
            // initial codes select at most one per group, so adding them after setSelected keeps
            // that state.
            headerTypeButtonGroup.add(headerTitleRadio);
            headerTypeButtonGroup.add(headerCustomRadio);
            ButtonGroup footerTypeButtonGroup = new ButtonGroup();
            footerTypeButtonGroup.add(footerDateUrlRadio);
            footerTypeButtonGroup.add(footerTitleUrlRadio);
            footerTypeButtonGroup.add(footerCustomRadio);

            // fill panels
            headerFormLayout.add(0, 0, LNLabel.createCaption(DE("Kopfzeile:")));
            // The title radio spans two columns, while the custom radio shares row 2 with its text
            // field in column 2.
            headerFormLayout.add(1, 0, 2, 1, headerTitleRadio);
            headerFormLayout.add(1, 2, headerCustomRadio);
            headerFormLayout.add(2, 2, headerTextField, FormPanel.HORIZONTAL_FILL);

            footerFormLayout.add(0, 0, LNLabel.createCaption(DE("Fußzeile:")));
            footerFormLayout.add(1, 0, 2, 1, footerDateUrlRadio);
            footerFormLayout.add(1, 1, 2, 1, footerTitleUrlRadio);
            footerFormLayout.add(1, 2, footerCustomRadio);
            footerFormLayout.add(2, 2, footerTextField, FormPanel.HORIZONTAL_FILL);

            // When not allowed, the TOC, outline, zoom and justification controls are never shown,
            // yet getPDFProperties still reads their initial values.
            if (aProperties.isCreateOutlinesAndTOCAllowed()) {
                optionsFormLayout.add(0, 0, LNLabel.createCaption(DE("Sonstiges:")));

                InnerFormPanel p = new InnerFormPanel();
                HorizontalFormFlowLayout layout = HorizontalFormFlowLayout.createEmbeddedDefault(p);
                layout.addColumn(tocCheckBox);
                layout.addColumn(maxDepthLabel);
                layout.addColumn(maxDepthField);

                optionsFormLayout.add(1, 0, 3, 1, p);
                optionsFormLayout.add(1, 1, 3, 1, outlinesCheckBox);
                optionsFormLayout.add(1, 2, 3, 1, InnerFormPanel.createWithHorizontalEmbeddedDefault(zoomCheckBox, zoomField));
                optionsFormLayout.add(1, 3, 3, 1, justifiedCheckBox);
                // Minor gaps separate the option rows 1 to 3 from each other.
                optionsFormLayout.setVerticalGapBefore(1, FormGap.MINOR_GAP);
                optionsFormLayout.setVerticalGapBefore(2, FormGap.MINOR_GAP);
                optionsFormLayout.setVerticalGapBefore(3, FormGap.MINOR_GAP);
            }
            // Row 0 of the options panel stays empty; header, footer and misc follow in rows 1 to
            // 3.
            options.add(0, 1, headerPanel);
            options.add(0, 2, footerPanel);
            options.add(0, 3, miscPanel);

            // Final settings for layout
            headerFormLayout.setVerticalGapBefore(headerCustomRadio, FormGap.MINOR_GAP);
            footerFormLayout.setVerticalGapBefore(footerTitleUrlRadio, FormGap.MINOR_GAP);
            footerFormLayout.setVerticalGapBefore(footerCustomRadio, FormGap.MINOR_GAP);
            // Column 2 holds the text fields, so extra width goes to them.
            headerFormLayout.addColumnToFillIfSpaceAvailable(2);
            footerFormLayout.addColumnToFillIfSpaceAvailable(2);

            // construct final panel
            format.add(0,0, LNLabel.createCaption(DE("Ausgabeformat:")));
            format.add(1,0, printFormatField);
            // The panel itself stacks the print format row on top and the tabbed pane as the row
            // that takes the remaining height.
            VerticalFormFlowLayout layout = VerticalFormFlowLayout.createEmbeddedDefault(this);
            layout.addRow(format);

            DefaultLNTabbedPaneModel model = new DefaultLNTabbedPaneModel();
            model.addTab(options, DE("Weitere Optionen"));
            // A provider adds a second tab labelled "PDF-Templates" after the options tab.
            if(tabProvider != null) {
                model.addTab(tabProvider.getAdditionalTab(), DE("PDF-Templates"));
            }

            layout.addFillableRow(new LNTabbedPane(model, 1));
            // Applies visibility and usability once for the initial values, since the listeners
            // only react to later changes.
            updateFieldStates(); // update for the first time
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void uiScaleContextChanged(UIScaleContext context) {
            // The base class scaling runs first, then the check boxes take the minimum height of
            // their neighbouring fields so each row stays aligned.
            super.uiScaleContextChanged(context);
            tocCheckBox.setMinimumHeightLike(maxDepthField);
            zoomCheckBox.setMinimumHeightLike(zoomField);
        }

        /**
         * Called from the dialog to retrieve the modified properties
         * @return The modified properties for the current document. May be <code>null</code>.
         */
        @Nullable
        public MediaDocument.PDFProperties getPDFProperties(){

            // Radio states map back to the same codes populate reads; any header choice other than
            // custom yields 0, and a footer falls back to 0 unless custom or title plus URL is
            // chosen.
            byte headerTextType, footerTextType;
            boolean usesHeaderIndividualValue = false, usesFooterIndividualValue = false;
            if(headerCustomRadio.isSelected()) {
                headerTextType = 12;
                usesHeaderIndividualValue = true;
            }else{
                headerTextType = 0;
            }

            if(footerCustomRadio.isSelected()) {
                footerTextType = 12;
                usesFooterIndividualValue = true;
            }else if(footerTitleUrlRadio.isSelected()) {
                footerTextType = 16;
            }else{
                footerTextType = 0;
            }

            // The field's value is taken as a NaturalFormattedNumber, matching the object it was
            // created with.
            int maxTOCDepth = ((NaturalFormattedNumber) maxDepthField.getValue()).intValue();
                
            float zoom = ((PercentageNumber) zoomField.getValue()).floatValue();

            // Without a selected print format no properties are built and null is returned, which
            // the dialog passes on as its result.
            PDFPrintProperties selectedPrintProperties = (PDFPrintProperties) printFormatField.getSelectedItem();
            if (selectedPrintProperties == null) {
                return null;
            }

            return new MediaDocument.PDFPropertiesBuilder()
                    .setHeaderTextType(headerTextType)
                    .setFooterTextType(footerTextType)
                    .setIndividualHeaderText(usesHeaderIndividualValue ? individualHeaderText : null)
                    .setIndividualFooterText(usesFooterIndividualValue ? individualFooterText : null)
                    .setCreateOutlines(outlinesCheckBox.isSelected())
                    .setCreateTOC(tocCheckBox.isSelected())
                    .setMaximalTOCDepth(maxTOCDepth)
                    .setZoomFactor(zoom)
                    .setAlignedJustified(justifiedCheckBox.isSelected())
                    .setPrintProperties(selectedPrintProperties.name())
                    .create();
        }

        private void updateFieldStates(){
            // Book formats (letter or A4) hide both header and footer panels, and in that case
            // radios, text fields and TOC depth controls are left as they are.
            if(printFormatField.getSelectedItem() != null &&
                    (printFormatField.getSelectedItem().equals(PDFPrintProperties.BOOK_LETTER) ||
                            printFormatField.getSelectedItem().equals(PDFPrintProperties.BOOK_A4))){
                headerPanel.setVisible(false);
                footerPanel.setVisible(false);
            }
            else{
                headerPanel.setVisible(true);
                footerPanel.setVisible(true);
                // With the title radio the header field is disabled and cleared, while
                // individualHeaderText keeps the earlier text.
                if(headerTitleRadio.isSelected()){
                    headerTextField.setUsable(false);
                    headerTextField.setStringValue(null);
                }
                else{
                    headerTextField.setUsable(true);
                    // A null or empty kept text falls back to the original stored text; for
                    // example after typing "X" and switching to title and back, "X" shows again,
                    // but an emptied field shows the original header text.
                    String s = individualHeaderText!= null && !individualHeaderText.isEmpty()? individualHeaderText: properties.getIndividualHeaderText();
                    headerTextField.setStringValue(s);
                }

                // Both non-custom footer choices disable and clear the footer field in the same
                // way as the header.
                if(footerDateUrlRadio.isSelected() || footerTitleUrlRadio.isSelected()){
                    footerTextField.setUsable(false);
                    footerTextField.setStringValue(null);
                }
                else{
                    footerTextField.setUsable(true);
                    String s = individualFooterText!= null && !individualFooterText.isEmpty()? individualFooterText: properties.getIndividualFooterText();
                    footerTextField.setStringValue(s);
                }

                // The depth label and field are only visible while the TOC check box is ticked,
                // though the depth is read back either way.
                if(tocCheckBox.isSelected()){
                    maxDepthField.setVisible(true);
                    maxDepthLabel.setVisible(true);
                } else {
                    maxDepthField.setVisible(false);
                    maxDepthLabel.setVisible(false);
                }
            }

        }
    }


}
