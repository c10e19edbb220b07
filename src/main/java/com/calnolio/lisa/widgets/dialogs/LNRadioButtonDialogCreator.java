/*
 * Shows an OK/Cancel dialog with a bold headline above a vertical group of mutually exclusive
 * radio buttons, and returns the zero-based index of the chosen one. The constructor builds one
 * button per given text and preselects the first. showDialog reads the selection after the modal
 * show() returns.
 */
package com.calnolio.lisa.widgets.dialogs;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.button.LNRadioButton;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;

import javax.swing.ButtonGroup;

import ln.base_data.Data;
import ln.ui_x.XComponent;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;

import org.jetbrains.annotations.NotNull;

public class LNRadioButtonDialogCreator {


    private final FormPanel formPanel = new FormPanel(true);

    /**
     * Buttons are kept in the order of the given texts, so an array index equals the returned
     * choice.
     */
    private final LNRadioButton[] radioButtons;



    private LNRadioButtonDialogCreator(@NotNull Data headline, @NotNull Data[] radioButtonTexts) {
        LNLabel headlineLabel = new LNLabel(headline);
        headlineLabel.setFont(LookAndFeel.FONT_STANDARD_BOLD);

        this.formPanel.add(0, 0, headlineLabel);

        InnerFormPanel groupPane = new InnerFormPanel();
        this.formPanel.add(0, 1, groupPane);
        VerticalFormFlowLayout layout = VerticalFormFlowLayout.create(groupPane, true, false, false, false);

        // The ButtonGroup makes the selection exclusive, so at most one button reports isSelected.
        ButtonGroup radioButtonGroup = new ButtonGroup();
        this.radioButtons = new LNRadioButton[radioButtonTexts.length];
        for (int i = 0 ; i < radioButtonTexts.length ; i++) {
            this.radioButtons[i] = new LNRadioButton();
            this.radioButtons[i].setText(radioButtonTexts[i]);
            radioButtonGroup.add(this.radioButtons[i]);
            layout.addRow(this.radioButtons[i]);
        }
        // Preselecting index 0 means an unchanged OK returns 0; an empty text array fails here
        // with an index exception.
        this.radioButtons[0].setSelected(true);
    }

    public static int showDialog(XComponent owner, UIContext uiContext, @NotNull Data title, @NotNull Data headline, @NotNull Data[] radioButtons) {
        LNRadioButtonDialogCreator creator = new LNRadioButtonDialogCreator(headline, radioButtons);
        XOKCancelDialog dialog = DialogBuilder.forOKCancel(uiContext).owner(owner.getXWindowOrNull())
                .title(title)
                .content(creator.formPanel).create();
        dialog.setDefaultButton(dialog.getOkButton());
        dialog.show();
        // Cancel gives -1; otherwise, for example, texts {A, B, C} with C chosen return 2. The
        // trailing -1 is reached only if no button is selected.
        if (!dialog.isCanceled()) {
            for (int i = 0 ; i < creator.radioButtons.length ; i ++) {
                if (creator.radioButtons[i].isSelected()) {
                    return i;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }
}
