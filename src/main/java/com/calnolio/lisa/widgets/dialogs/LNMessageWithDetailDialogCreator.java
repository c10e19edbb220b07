/*
 * Builds and shows an information dialog with a message, an OK button and a collapsible details
 * section that holds scrollable detail text. The static showDialog creates the instance, whose
 * constructor fills the labels and lays out every panel. It then builds the dialog around
 * contentPanel, adds the detail border that needs the dialog's component, sizes the dialog and
 * shows it. The detailsShown flag drives two methods: toggleDetails swaps the button text and the
 * details panel's visibility, and sizeDialog fixes the width at 400 while details are hidden and
 * keeps the packed width otherwise.
 */
package com.calnolio.lisa.widgets.dialogs;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.MultiLineLabel;
import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.UIManager;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.XDialog;
import ln.ui_x.frame.XFrame;

import org.jetbrains.annotations.NotNull;

public final class LNMessageWithDetailDialogCreator {

    public static void showDialog(XFrame owner, UIContext context, @NotNull Data title, @NotNull Data message, @NotNull Data detail) {
        LNMessageWithDetailDialogCreator dialogCreator = new LNMessageWithDetailDialogCreator(message, detail);

        XDialog dialog = DialogBuilder.forSimple(context)
            .owner(owner)
            .title(title)
            .content(dialogCreator.contentPanel)
            .defaultButton(dialogCreator.okButton)
            .create();

        // Done after create because the border is built from the dialog's underlying component,
        // which exists only once the dialog is built.
        dialogCreator.detailLabel.setBorder(BorderFactory.getDefaultBorderFactory().createTextBorder((Component) dialog.getDelegate()));

        // Sizing before show means the first display already has the collapsed 400 pixel width.
        dialogCreator.sizeDialog(dialog);
        dialog.show();
    }

    private final LNPanel contentPanel = new LNPanel();
    private final FormPanel detailsPanel = new FormPanel(UIText.DE("Details"), true);
    private final MultiLineLabel messageLabel = new MultiLineLabel();
    private final MultiLineLabel detailLabel = new MultiLineLabel();

    private final LNButton okButton = new LNButton(UIText.DE("OK"));
    private final LNButton detailsButton = new LNButton(UIText.DE("Details..."));

    /**
     * Starts false to match the details panel, which buildLayout hides.
     */
    private boolean detailsShown = false;

    private LNMessageWithDetailDialogCreator(@NotNull Data message, @NotNull Data detail) {
        // A NIL detail is replaced by a fixed placeholder text, so the details section never shows
        // empty.
        detailLabel.setText(detail.isNIL() ? UIText.DE("Keine Detail-Informationen verf\u00fcgbar.") : detail);
        buildLayout();
        setMessage(message);
    }

    private void setMessage(@NotNull Data message) {
        messageLabel.setText(message);
    }

    private void buildLayout() {

        okButton.addActionListener(e -> {
            // The button finds its dialog by walking up from contentPanel, so this works only once
            // the panel sits inside an XDialog.
            XDialog dialog = LNSwingUtilities.getXDialogAncestor(contentPanel);
            dialog.commit();
        });

        detailsButton.addActionListener(e -> toggleDetails());

        // create message label

        LNLabel infoLabel = LNLabel.createEmptyText();
        infoLabel.setIcon(UIManager.getIcon("OptionPane.informationIcon"));

        messageLabel.setFakePreferredSize(false, false);

        LNPanel labelHolder = new LNPanel();
        VerticalFormFlowLayout.createEmbeddedDefault(labelHolder).addFillableRow(messageLabel, 1.0, FormAlignment.HORIZONTAL_FILL);

        LNPanel messagePanel = new LNPanel();
        HorizontalFormFlowLayout messagePanelLayout = HorizontalFormFlowLayout.createEmbeddedDefault(messagePanel);
        messagePanelLayout.addColumn(infoLabel);
        messagePanelLayout.addFillableColumn(labelHolder, HorizontalFormFlowLayout.BOTH_FILL);

        // create detail panel

        detailLabel.setFakePreferredSize(true, false);
        detailLabel.setOpaque(true);
        detailLabel.setRequestFocusEnabled(false);

        // The detail label sits in a scroll pane with no borders; its visible border is the text
        // border set in showDialog.
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setViewportBorder(javax.swing.BorderFactory.createEmptyBorder());
        scrollPane.setBorder(null);

        scrollPane.getViewport().add(detailLabel);

        // The minimum of 550 by 1 and the maximum of 550 by 400 pin the details panel's width at
        // 550 and cap its height at 400.
        detailsPanel.setMinimumSize(new Dimension(550, 1));
        detailsPanel.setMaximumSize(new Dimension(550, 400));

        detailsPanel.add(0, 0, scrollPane, FormPanel.BOTH_FILL);

        detailsPanel.addColToFillIfSpaceAvailable(0);
        detailsPanel.addRowToFillIfSpaceAvailable(0);

        // Hidden and unusable at first; toggleDetails always flips both together.
        detailsPanel.setVisible(false);
        detailsPanel.setUsable(false);

        LNPanel mainPanel = new LNPanel();
        VerticalFormFlowLayout mainPanelLayout = VerticalFormFlowLayout.createEmbeddedDefault(mainPanel);
        mainPanelLayout.addRow(messagePanel);
        mainPanelLayout.addFillableRow(detailsPanel);

        LNPanel buttonPanel = new LNPanel();
        HorizontalFormFlowLayout buttonPanelLayout = HorizontalFormFlowLayout.createEmbeddedDefault(buttonPanel);
        buttonPanelLayout.addFillableColumn(detailsButton);
        buttonPanelLayout.addColumn(okButton);

        FormLayout contentLayout = FormLayout.createDefault(contentPanel);
        contentLayout.add(0, 0, mainPanel, FormLayout.BOTH_FILL);
        // The main panel in row 0 takes the spare height, while the button panel in row 1 only
        // stretches horizontally.
        contentLayout.add(0, 1, buttonPanel, FormLayout.HORIZONTAL_FILL);

        contentLayout.addColumnToFillIfSpaceAvailable(0);
        contentLayout.setColumnToCrunchIfNecessary(0, 50);
        contentLayout.addRowToFillIfSpaceAvailable(0);
        contentLayout.setRowToCrunchIfNecessary(0, 20);
    }

    private void sizeDialog(XDialog dialog) {
        // Packing first gives the natural height for the current details state; only the width is
        // overridden afterwards.
        dialog.pack();

        // force dialog width to 400 while the details are hidden

        int width = dialog.getWidth();
        // Example: with details hidden, a packed width of 520 becomes 400. With details shown, the
        // packed width is kept as it is.
        if (!detailsShown) {
            width = 400;
        }

        dialog.setSize(width, dialog.getHeight());
        dialog.validateSize();
        dialog.validate();
        // Re-centring after each resize keeps the dialog centred when toggling changes its size.
        dialog.centerToScreen();
    }

    private void toggleDetails() {
        // The flag flips first because sizeDialog reads it to choose the width.
        detailsShown = !detailsShown;

        if (!detailsShown) {
            detailsButton.setText(UIText.DE("Details..."));
            detailsPanel.setVisible(false);
            detailsPanel.setUsable(false);
        } else {
            // The button reads "<<<" while details are open and returns to its original label when
            // they close.
            detailsButton.setText(Text.valueOf("<<<"));
            detailsPanel.setVisible(true);
            detailsPanel.setUsable(true);
        }

        XDialog dialog = LNSwingUtilities.getXDialogAncestor(contentPanel);
        sizeDialog(dialog);
    }

}
