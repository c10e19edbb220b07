/*
 * Builds and shows a warning dialog for a period entry problem. It contains a warning icon with
 * the given message, a caption, a scrollable read-only help document, and an OK button. The static
 * show method constructs the instance, whose constructor assembles contentPanel and wires
 * okButton. show then hands both to a DialogBuilder, which sets the owner from the component's
 * window, makes okButton the default and initially focused button, and displays the dialog. OK
 * closes the dialog found as an ancestor of contentPanel, so the panel must be inside that dialog
 * when clicked.
 */
package com.calnolio.lisa.widgets.periodrangechooser;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.ReadOnlyHTMLEditorConfig;
import com.calnolio.lisa.help.HelpID;
import com.calnolio.lisa.help.HelpIDMediaDocumentSource;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;
import com.calnolio.lisa.widgets.scroll.LNScrollPane;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import javax.swing.UIManager;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UITextBlock;
import ln.ui_x.XComponent;
import ln.ui_x.dialog.DialogBuilder;

import org.jetbrains.annotations.NotNull;

final class FormatErrorDialog {

    private static final int DIALOG_WIDTH = 500;

    /**
     * Height is width divided by this ratio. For example, a scaled width of 500 gives (int)(500 /
     * 1.618) = 309.
     */
    private static final float GOLDEN_RATIO = 1.618f;
    
    private final LNPanel contentPanel = new LNPanel();
    private final LNButton okButton = new LNButton(UIText.DE("OK"));

    static void show(@NotNull XComponent c, UIContext ctx, @NotNull Data message, UIScaleContext uiScaleContext) {
        // Only the width is scaled before the division, and the result is truncated to int.
        int dialogHeight = (int)(uiScaleContext.scaleValue(DIALOG_WIDTH)  / GOLDEN_RATIO);
        FormatErrorDialog dialog = new FormatErrorDialog(ctx, message);

        DialogBuilder.forSimple(ctx)
                .owner(c.getXWindowOrNull())
                .title(UIText.DE("Warnung"))
                .minimumSize(DIALOG_WIDTH, dialogHeight)
                .focusedComponentOnShow(dialog.okButton)
                .content(dialog.contentPanel)
                .defaultButton(dialog.okButton)
                .create()
                .show();
    }

    private FormatErrorDialog(UIContext ctx, @NotNull Data message) {
        // The message is inserted as the parameter of a global text block, after a leading space.
        buildContent(ctx, UITextBlock.textGlobal(" %1").param("%1", message).build());
    }

    private void buildContent(UIContext ctx, UITextBlock message) {
        LNLabel iconLabel = LNLabel.createEmptyText();
        iconLabel.setIcon(UIManager.getIcon("OptionPane.warningIcon"));
        LNLabel messageLabel = LNLabel.createEmptyText();
        messageLabel.setText(message);
        
        // Closing looks up the dialog at click time instead of holding a reference, because the
        // dialog is only created after this panel is built.
        okButton.addActionListener( e-> LNSwingUtilities.getXDialogAncestor(contentPanel).close());

        LNPanel buttonPanel = new LNPanel();
        HorizontalFormFlowLayout hffl = HorizontalFormFlowLayout.createEmbeddedDefault(buttonPanel);
        hffl.addFillableColumn(okButton, HorizontalFormFlowLayout.EAST);

        // Form grid: icon and message in row 0, the caption across both columns in row 1, and the
        // help scroll pane across both columns in row 2.
        FormPanel formPanel = new FormPanel(true);
        formPanel.add(0, 0, iconLabel);
        formPanel.add(1, 0, messageLabel, FormLayout.HORIZONTAL_FILL);

        FormLayout formLayout = FormLayout.createDefault(contentPanel);
        formLayout.add(0, 0, formPanel, FormLayout.BOTH_FILL);
        formLayout.add(0, 1, buttonPanel, FormLayout.HORIZONTAL_FILL);
        // Column 0 and row 0 take spare space, so the form area grows with the dialog while the
        // button row keeps its height. Row 0 is also allowed to shrink when space is short.
        formLayout.addColumnToFillIfSpaceAvailable(0);
        formLayout.addRowToFillIfSpaceAvailable(0);
        formLayout.setRowToCrunchIfNecessary(0, 50);
        
        // The help text is loaded by help identifier into a read-only HTML editor, so its content
        // comes from the help source rather than this class.
        HelpIDMediaDocumentSource hidmds = new HelpIDMediaDocumentSource();
        hidmds.setHelpID(HelpID.create("PeriodChooser.ErrorMessage"));
        HTMLEditor html = new HTMLEditor(ctx, hidmds, new ReadOnlyHTMLEditorConfig());
        LNScrollPane scrollPane = LNScrollPane.create(html);
        formPanel.add(0, 2, 2, 1, scrollPane, FormLayout.BOTH_FILL);
        
        LNLabel availableFormatsLabel = LNLabel.createCaption(UIText.DE("Bitte geben Sie den gewünschten Zeitraum in einem der folgenden Formate an:"));
        formPanel.add(0,1,2,1,availableFormatsLabel);
        // The message column and the help row absorb extra space, and the help row is the one
        // allowed to shrink.
        formPanel.addColToFillIfSpaceAvailable(1);
        formPanel.addRowToFillIfSpaceAvailable(scrollPane);
        formPanel.setRowToCrunchIfNecessary(scrollPane, 50);
    }

}
