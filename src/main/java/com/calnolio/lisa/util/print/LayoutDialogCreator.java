/*
 * Builds and runs the modal page setup dialog used before printing. showDialog creates an instance
 * whose constructor lays out the form groups, routes the repeat checkboxes through the usability
 * callback and copies the incoming PrintProperties into the fields. While the dialog is open, a
 * commit goes through onCommit, which closes the dialog only if building a page format from the
 * fields succeeds. After an OK close, buildProperties turns the field values into new properties
 * of the same kind as the incoming ones. Margins are edited in centimetres and converted with
 * LNPageFormat.toCM and toPixel.
 */
package com.calnolio.lisa.util.print;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.FormattedNumber;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.util.PercentageNumber;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.Usable;
import com.calnolio.lisa.widgets.button.LNCheckBox;
import com.calnolio.lisa.widgets.button.LNRadioButton;
import com.calnolio.lisa.widgets.combobox.DefaultLNComboBoxModel;
import com.calnolio.lisa.widgets.combobox.ListSelectionField;
import com.calnolio.lisa.widgets.field.FormattedNumberField;
import com.calnolio.lisa.widgets.field.PercentageNumberField;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Dimension;
import java.awt.print.PrinterJob;

import javax.swing.ButtonGroup;

import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.ui_x.XComponent;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;
import ln.ui_x.dialog.result.DialogResult;

/**
 * Creator and factory for the page layout print options dialog.
 */
final class LayoutDialogCreator implements Usable.Callback {

    /**
     * Opens the modal page setup dialog and returns its outcome. The result always carries
     * properties; when the dialog was canceled these are the incoming properties, so
     * callers must check isCanceled() before using them.
     */
    public static Result showDialog(XComponent xComponent, UIContext uiContext, PrinterJob job, PrintProperties printProperties,
                                    boolean repeatRows, boolean repeatColumns) {
        // The constructor fills every field from printProperties before the dialog exists, so the
        // content panel handed to the builder is already complete.
        final LayoutDialogCreator creator = new LayoutDialogCreator(uiContext, job, printProperties, repeatRows, repeatColumns);

        // The builder hands creator::onCommit a Runnable that closes the dialog, so the commit
        // handler decides whether a commit actually ends the dialog.
        final XOKCancelDialog dialog = DialogBuilder.forOKCancel(uiContext)
            .owner(LNSwingUtilities.getXDialogAncestor(xComponent))
            .title(UIText.DE("Seite einrichten"))
            .content(creator.contentPanel)
            .onCommit(creator::onCommit)
            .disableResize()
            .create();
        // OK is made the default button, and Cancel is kept from becoming the default button.
        dialog.setDefaultButton(dialog.getOkButton());
        dialog.getCancelButton().setDefaultCapable(false);
        // Because the dialog is modal, isCanceled and the field values are read only after the
        // user has closed it.
        dialog.show();

        // buildProperties runs after the dialog has closed and only on the OK path, where commit
        // has already rejected invalid margins. A canceled dialog returns the incoming properties.
        return new Result(dialog.isCanceled(), dialog.isCanceled() ? printProperties : creator.buildProperties());
    }

    /**
     * These are the only entries offered in the paper size list, in this order; the model built
     * from them is also what buildPageFormat reads back.
     */
    private static final LNPaperType[] paperTypes = new LNPaperType[]{
        LNPaperType.DIN_A4,
        LNPaperType.DIN_A3,
        LNPaperType.LETTER
    };

    /**
     * Receives the five form groups in the grid that initComponents builds.
     */
    private final LNPanel contentPanel = new LNPanel();
    private final FormPanel paperPanel = new FormPanel(UIText.DE("Papierformat"), true);
    private final FormPanel scalePanel = new FormPanel(UIText.DE("Skalierung"), true);
    private final FormPanel marginPanel = new FormPanel(UIText.DE("Seitenränder (cm)"), true);
    private final FormPanel repeatPanel = new FormPanel(UIText.DE("Zeilen-/Spaltenwiederholung"), true);
    private final FormPanel centerPanel = new FormPanel(UIText.DE("Auf Seite zentrieren"), true);
    private final ListSelectionField paperSizeField = new ListSelectionField();
    private final LNRadioButton portraitButton = new LNRadioButton(UIText.DE("Hochformat"));
    private final LNRadioButton landscapeButton = new LNRadioButton(UIText.DE("Querformat"));
    private final LNCheckBox repeatColumnsBox = new LNCheckBox(UIText.DE("Wiederholungsspalten"));
    private final LNCheckBox repeatRowsBox = new LNCheckBox(UIText.DE("Wiederholungszeilen"));
    private final LNCheckBox centerHorizontalBox = new LNCheckBox(UIText.DE("Horizontal"));
    private final LNCheckBox centerVerticalBox = new LNCheckBox(UIText.DE("Vertikal"));
    private final LNLabel normalSizeLabel = new LNLabel(UIText.DE("der Normalgröße"));
    /**
     * These starting values are replaced by loadScaleProperties whenever the incoming properties
     * are scalable.
     */
    private final PercentageNumberField scaleField = new PercentageNumberField(FormattedNumberField.WIDTH_SMALL_NUMBER_FIELD,
        new PercentageNumber(1.0, 2, true), 0.1, 4.0, true);
    /**
     * Like maxPagesTallField, this feeds an int page count in buildProperties through a cast from
     * long.
     */
    private final FormattedNumberField maxPagesWideField = new FormattedNumberField(FormattedNumberField.WIDTH_SMALL_NUMBER_FIELD,
        new FormattedNumber(1L, 0, true), 1, 100);
    private final FormattedNumberField maxPagesTallField = new FormattedNumberField(FormattedNumberField.WIDTH_SMALL_NUMBER_FIELD,
        new FormattedNumber(1L, 0, true), 1, 100);
    private final LNLabel pagesWideLabel = new LNLabel(UIText.textGlobal("%1   ").param("%1", UIText.DE("Seite(n) breit")).build());
    private final LNLabel pagesTallLabel = new LNLabel(UIText.DE("Seite(n) hoch"));
    private final LNRadioButton scaleButton = new LNRadioButton(UIText.DE("Vergrößern / Verkleinern"));
    private final LNRadioButton fitButton = new LNRadioButton(UIText.DE("Anpassen"));
    private final LNLabel leftCaption = LNLabel.createCaption(UIText.DE("Links:"));
    private final LNLabel rightCaption = LNLabel.createCaption(UIText.DE("Rechts:"));
    private final LNLabel topCaption = LNLabel.createCaption(UIText.DE("Oben:"));
    private final LNLabel bottomCaption = LNLabel.createCaption(UIText.DE("Unten:"));
    /**
     * The four margin fields start without a number, and loadPageFormat fills them in centimetres
     * in the constructor; buildPageFormat reads them with getFormattedNumber.
     */
    private final FormattedNumberField leftMarginField = new FormattedNumberField(FormattedNumberField.WIDTH_SMALL_NUMBER_FIELD, null, 0, 100);
    private final FormattedNumberField rightMarginField = new FormattedNumberField(FormattedNumberField.WIDTH_SMALL_NUMBER_FIELD, null, 0, 100);
    private final FormattedNumberField topMarginField = new FormattedNumberField(FormattedNumberField.WIDTH_SMALL_NUMBER_FIELD, null, 0, 100);
    private final FormattedNumberField bottomMarginField = new FormattedNumberField(FormattedNumberField.WIDTH_SMALL_NUMBER_FIELD, null, 0, 100);
    /**
     * Backs paperSizeField; its selected item is the paper type that buildPageFormat uses.
     */
    private final DefaultLNComboBoxModel paperModel;

    private final PrinterJob printJob;
    private final PrintProperties printProperties;
    /**
     * Together with repeatColumnsEnabled, this gates both the usability of the matching checkbox
     * and the visibility of repeatPanel.
     */
    private final boolean repeatRowsEnabled;
    private final boolean repeatColumnsEnabled;
    private final UIContext uiContext;

    private LayoutDialogCreator(UIContext uiContext, PrinterJob printJob, PrintProperties printProperties,
                                boolean repeatRows, boolean repeatColumns) {
        this.uiContext = uiContext;
        paperModel = new DefaultLNComboBoxModel(paperTypes);
        paperSizeField.setModel(paperModel);
        this.printJob = printJob;
        this.printProperties = printProperties;
        repeatRowsEnabled = repeatRows;
        repeatColumnsEnabled = repeatColumns;

        // Must run first, because the repeat checkboxes are added to repeatPanel here before
        // updateUsability walks that panel. The selection listeners are also registered here,
        // before the load methods change the radio buttons.
        this.initComponents();
        // Passes this object as the callback, so shouldSetUsable has the final say for each
        // component in the repeat panel.
        LNSwingUtilities.updateUsability(repeatPanel, this, true);
        // load the page formatting properties to the components
        loadPageFormat();
        // Runs after loadPageFormat and returns at once for non-scalable properties, leaving the
        // hidden scale fields at their defaults.
        loadScaleProperties();
    }

    /**
     * If buildPageFormat throws for the current margins, close is never run and the dialog stays
     * open for correction. Otherwise the built format is discarded here, and buildProperties
     * builds it again after the dialog closes.
     */
    public void onCommit(Runnable close) {
        try {
            this.buildPageFormat();
            close.run();
        } catch (LNPageFormat.InvalidMarginsException e) {
            // Only reports the problem; the user has to fix the margin fields and commit again.
            LNOptionPane.showErrorMessage(this.uiContext.getUiContainer(), Text.NIL, UIText.DE("Bitte überprüfen Sie die Seitenränder!"));
        }
    }

    // repeat rows and repeat columns checkboxes are only usable if repeating is permitted
    @Override
    public boolean shouldSetUsable(Usable usable, boolean usability) {
        // For example, with repeatRows true and repeatColumns false, a request to make both boxes
        // usable leaves repeatRowsBox usable and repeatColumnsBox unusable.
        if (usable == repeatRowsBox) {
            return usability && repeatRowsEnabled;
        } else if (usable == repeatColumnsBox) {
            return usability && repeatColumnsEnabled;
        }
        // Any other component under repeatPanel keeps the requested usability unchanged.
        return usability;
    }

    /**
     * Creates a new {@code PrintProperties} instance from the current values.
     *
     * @return a created {@code PrintProperties} instance
     */
    PrintProperties buildProperties() {
        // Builds the page format again from the same fields that onCommit already checked. An
        // InvalidMarginsException is therefore wrapped and rethrown unchecked rather than
        // declared.
        try {
            LNPageFormat pageFormat = this.buildPageFormat();

            // The kind of result follows the kind of the incoming properties, so a plain
            // PrintProperties caller never receives scaling or repeat settings.
            if (printProperties instanceof ScalablePrintProperties) {
                // Fit mode is taken from fitButton alone; the scale value and both page counts are
                // stored whatever mode is selected.
                return new ScalablePrintProperties(pageFormat,
                    scaleField.getPercentageNumber().intValue(),
                    fitButton.isSelected(),
                    (int) maxPagesWideField.getFormattedNumber().longValue(),
                    (int) maxPagesTallField.getFormattedNumber().longValue(),
                    centerHorizontalBox.isSelected(), centerVerticalBox.isSelected(),
                    repeatRowsBox.isSelected(),
                    repeatColumnsBox.isSelected());
            } else {
                // Non-scalable properties keep only the page format and the two centering flags.
                return new PrintProperties(pageFormat, centerHorizontalBox.isSelected(), centerVerticalBox.isSelected());
            }
        } catch (LNPageFormat.InvalidMarginsException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads paper type, orientation and the four margin fields, and turns the margin values from
     * centimetres into LNPageFormat units before creating the format. The result then passes
     * through PrintService.validatePageFormat with the dialog's printer job.
     */
    private LNPageFormat buildPageFormat() throws LNPageFormat.InvalidMarginsException {
        LNPaperType paperType = (LNPaperType) paperModel.getSelectedItem();
        boolean landscape = landscapeButton.isSelected();

        float top = LNPageFormat.toPixel(topMarginField.getFormattedNumber().floatValue());
        float left = LNPageFormat.toPixel(leftMarginField.getFormattedNumber().floatValue());
        float bottom = LNPageFormat.toPixel(bottomMarginField.getFormattedNumber().floatValue());
        float right = LNPageFormat.toPixel(rightMarginField.getFormattedNumber().floatValue());
        // The Margin constructor takes top, left, bottom, right, which is a different order from
        // the left/right then top/bottom grid of the margin fields.
        Margin margin = new Margin(top, left, bottom, right);

        LNPageFormat newPageFormat = LNPageFormat.create(paperType, landscape, margin, Margin.EMPTY, 0, 0);
        return PrintService.validatePageFormat(printJob, newPageFormat);
    }

    /**
     * Both radio buttons listen for selection changes, so switching between scale and fit mode
     * immediately swaps which scale inputs are visible.
     */
    private void initComponents() {
        /* init event listeners */
        scaleButton.getPropertyChangeFacade().addPropertyChangeListener("property/selection",
            event -> updateScaleVisibility());
        fitButton.getPropertyChangeFacade().addPropertyChangeListener("property/selection",
            event -> updateScaleVisibility());

        /* init paper panel */
        ButtonGroup orientationsGroup = new ButtonGroup();
        // Grouping makes landscape and portrait mutually exclusive; loadPageFormat always selects
        // one of them.
        orientationsGroup.add(landscapeButton);
        orientationsGroup.add(portraitButton);
        InnerFormPanel orientationRadioPanel = new InnerFormPanel();
        HorizontalFormFlowLayout layout = HorizontalFormFlowLayout.createForRadioButtons(orientationRadioPanel);
        layout.addColumn(landscapeButton);
        layout.addColumn(portraitButton);
        // Gives the paper list a minimum width of 180 while its height is left to the layout.
        paperSizeField.setMinimumSize(new Dimension(180, 0));
        paperPanel.add(0, 0, paperSizeField, FormPanel.HORIZONTAL_FILL);
        paperPanel.add(0, 1, orientationRadioPanel);

        /* init scaling panel */
        ButtonGroup fitGroup = new ButtonGroup();
        // Scale and fit form one exclusive group, and updateScaleVisibility depends on exactly one
        // being selected.
        fitGroup.add(scaleButton);
        fitGroup.add(fitButton);
        // Row 0 holds the percentage input for scale mode. Row 1 holds the pages-wide and
        // pages-tall inputs for fit mode, in columns 1 to 4.
        scalePanel.add(0, 0, scaleButton);
        scalePanel.add(1, 0, scaleField);
        // The label spans two columns, so it lines up with the wider fit row beneath it.
        scalePanel.add(2, 0, 2, 1, normalSizeLabel, FormPanel.LABEL_EAST);
        scalePanel.add(0, 1, fitButton);
        scalePanel.add(1, 1, maxPagesWideField);
        scalePanel.add(2, 1, pagesWideLabel, FormPanel.LABEL_EAST);
        scalePanel.add(3, 1, maxPagesTallField);
        scalePanel.add(4, 1, pagesTallLabel, FormPanel.LABEL_EAST);

        /* init margins panel */
        marginPanel.add(0, 0, leftCaption, FormPanel.LABEL_WEST);
        // Row 0 pairs the left and right margins, and row 1 pairs top and bottom, each as a
        // caption with a filling field.
        marginPanel.add(1, 0, leftMarginField, FormPanel.HORIZONTAL_FILL);
        marginPanel.add(2, 0, rightCaption, FormPanel.LABEL_WEST);
        marginPanel.add(3, 0, rightMarginField, FormPanel.HORIZONTAL_FILL);
        marginPanel.add(0, 1, topCaption, FormPanel.LABEL_WEST);
        marginPanel.add(1, 1, topMarginField, FormPanel.HORIZONTAL_FILL);
        marginPanel.add(2, 1, bottomCaption, FormPanel.LABEL_WEST);
        marginPanel.add(3, 1, bottomMarginField, FormPanel.HORIZONTAL_FILL);

        /* init repeat panel */
        repeatPanel.setMinimumSize(new Dimension(200, 0));
        repeatPanel.add(0, 0, repeatColumnsBox);
        repeatPanel.add(0, 1, repeatRowsBox);

        /* init centering panel */
        centerHorizontalBox.setSelected(true);
        // These defaults are overwritten by loadPageFormat with the incoming centering flags.
        centerVerticalBox.setSelected(true);
        centerPanel.add(0, 0, centerHorizontalBox);
        centerPanel.add(0, 1, centerVerticalBox);

        /* add all groups to dialog content pane */
        FormLayout contentLayout = FormLayout.createEmbeddedDefault(contentPanel);
        // Paper, scale and margin groups span both columns, while row 3 splits into repeat
        // settings on the left and centering on the right.
        contentLayout.add(0, 0, 2, 1, paperPanel, FormLayout.BOTH_FILL);
        contentLayout.add(0, 1, 2, 1, scalePanel, FormLayout.BOTH_FILL);
        contentLayout.add(0, 2, 2, 1, marginPanel, FormLayout.BOTH_FILL);
        contentLayout.add(0, 3, repeatPanel, FormLayout.BOTH_FILL);
        contentLayout.add(1, 3, centerPanel, FormLayout.BOTH_FILL);
        // Any extra height goes to row 3, and any extra width goes to column 1.
        contentLayout.addRowToFillIfSpaceAvailable(3);
        contentLayout.addColumnToFillIfSpaceAvailable(1);
        contentPanel.setBackground(LookAndFeel.COLOR_APPLICATION_BACKGROUND_BLUE);

        // set form groups for scaling and printing settings visible or not, depending on print properties
        if (printProperties instanceof ScalablePrintProperties) {
            // repeat settings are only shown if rows or columns may be repeated
            repeatPanel.setVisible(repeatRowsEnabled || repeatColumnsEnabled);
        } else {
            // for simple printing, the scaling and repeat settings are hidden
            scalePanel.setVisible(false);
            // For example, with plain PrintProperties the dialog shows only the paper, margin and
            // centering groups.
            repeatPanel.setVisible(false);
        }
    }

    /**
     * Exactly one set is visible at a time: the percentage field and its label in scale mode, or
     * both page-count fields and their labels in fit mode.
     */
    private void updateScaleVisibility() {
        boolean showScale = scaleButton.isSelected();
        normalSizeLabel.setVisible(showScale);
        scaleField.setVisible(showScale);
        maxPagesWideField.setVisible(!showScale);
        maxPagesTallField.setVisible(!showScale);
        pagesWideLabel.setVisible(!showScale);
        pagesTallLabel.setVisible(!showScale);
    }

    /**
     * Loads the properties from the current {@link LNPageFormat} into the corresponding fields for
     * changing the values.
     */
    private void loadPageFormat() {
        // Copies the incoming page format into the paper list, the orientation buttons, the margin
        // fields and the centering boxes.
        LNPageFormat pageFormat = printProperties.getPageFormat();
        // load paper type
        paperModel.setSelectedItem(pageFormat.getPaperType());
        // load orientation
        if (pageFormat.isLandscape()) {
            landscapeButton.setSelected(true);
        } else {
            portraitButton.setSelected(true);
        }
        // load margins
        Margin margin = pageFormat.getPageMargin();
        // Each margin is converted to centimetres and shown with two decimals, matching the unit
        // that buildPageFormat converts back from.
        leftMarginField.setFormattedNumber(new FormattedNumber(LNPageFormat.toCM(margin.getLeft()), 2, true));
        rightMarginField.setFormattedNumber(new FormattedNumber(LNPageFormat.toCM(margin.getRight()), 2, true));
        topMarginField.setFormattedNumber(new FormattedNumber(LNPageFormat.toCM(margin.getTop()), 2, true));
        bottomMarginField.setFormattedNumber(new FormattedNumber(LNPageFormat.toCM(margin.getBottom()), 2, true));
        // load centering
        centerHorizontalBox.setSelected(printProperties.isCenterHorizontally());
        centerVerticalBox.setSelected(printProperties.isCenterVertically());
    }

    private void loadScaleProperties() {
        // For plain properties there are no scale or repeat values to load, and those groups are
        // hidden anyway.
        if (!(printProperties instanceof ScalablePrintProperties)) {
            return;
        }

        ScalablePrintProperties scaleProperties = (ScalablePrintProperties) printProperties;
        scaleField.setPercentageNumber(new PercentageNumber(scaleProperties.getScaleFactor(), 2, true));
        maxPagesWideField.setFormattedNumber(new FormattedNumber(scaleProperties.getMaxScalePagesX(), 0, true));
        maxPagesTallField.setFormattedNumber(new FormattedNumber(scaleProperties.getMaxScalePagesY(), 0, true));
        if (scaleProperties.isScaleToFit()) {
            fitButton.setSelected(true);
        } else {
            scaleButton.setSelected(true);
        }
        // Called directly so the field visibility matches the loaded mode even if the selection
        // call above fired no change event.
        updateScaleVisibility();
        repeatRowsBox.setSelected(scaleProperties.isRepeatRows());
        repeatColumnsBox.setSelected(scaleProperties.isRepeatColumns());
    }

    /**
     * Pairs the cancel flag with the properties that showDialog chose for that outcome.
     */
    public static class Result extends DialogResult {

        PrintProperties printProperties;

        Result(boolean canceled, PrintProperties printProperties) {
            super(canceled);
            this.printProperties = printProperties;
        }

        public PrintProperties getPrintProperties() {
            return printProperties;
        }

    }

}
