/*
 * Builds an OK/Cancel dialog on top of an LNDialog. The content pane holds a fillable main panel
 * above a button row, and the two buttons trigger the base dialog's commit and cancel. Callers put
 * their content into the main panel. Extra buttons can go into the left panel, which takes the
 * row's spare width. They can also go into the right panel, which stays hidden until its first
 * button arrives.
 */
package com.calnolio.lisa.widgets.service.xwindowservice.swing;

import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;

import java.awt.Component;
import java.awt.GridBagLayout;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.ui_x.XButton;
import ln.ui_x.XComponent;
import ln.ui_x.dialog.XOKCancelDialog;

import org.jetbrains.annotations.NotNull;

public class SwingOKCancelXDialog extends SwingXDialog implements XOKCancelDialog {

    /**
     * Caller content goes into this panel, which uses a GridBagLayout and fills the row above the
     * buttons.
     */
    private final LNPanel mainPanel = new LNPanel(new GridBagLayout());
    private VerticalFormFlowLayout mainLayout;
    private final LNPanel buttonPanel = new LNPanel();
    private final LNPanel leftButtonPanel = new LNPanel();
    private final LNPanel rightButtonPanel = new LNPanel();
    /**
     * Labels come from UIText.DE, and the cast picks the Data-typed button constructor.
     */
    private final LNButton okButton = new LNButton((Data) UIText.DE("OK"));
    private final LNButton cancelButton = new LNButton((Data) UIText.DE("Abbrechen"));

    SwingOKCancelXDialog(@NotNull LNDialog delegate) {
        super(delegate);

        // The layout is built after the superclass constructor, so getDelegate already returns the
        // LNDialog.
        initLayout();
    }

    private void initLayout() {
        buttonPanel.setOpaque(false);
        rightButtonPanel.setOpaque(false);
        leftButtonPanel.setOpaque(false);

        // The background is set on the content pane while the panels above are non-opaque, so this
        // color shows through behind them.
        getDelegate().getContentPane().setBackground(LookAndFeel.COLOR_APPLICATION_BACKGROUND_BLUE);
        mainPanel.setOpaque(false);

        mainLayout = VerticalFormFlowLayout.createDefault(getDelegate().getContentPane());
        mainLayout.addFillableRow(mainPanel);
        mainLayout.setCrunchableRow(mainPanel, 0);

        HorizontalFormFlowLayout buttonLayout = HorizontalFormFlowLayout.createEmbeddedDefault(buttonPanel);
        // Columns run left panel, right panel, OK, Cancel. The fillable left panel absorbs spare
        // width, pushing the rest to the right edge.
        buttonLayout.addFillableColumn(leftButtonPanel);
        // Hidden until addAdditionalRightButton makes it visible.
        rightButtonPanel.setVisible(false);
        buttonLayout.addColumn(rightButtonPanel);
        buttonLayout.addColumn(okButton);
        buttonLayout.addColumn(cancelButton);
        mainLayout.addRow(buttonPanel);

        // Both listeners go through this object's commit and cancel, which forward to the
        // LNDialog.
        okButton.addActionListener(event -> commit());
        cancelButton.addActionListener(event -> cancel());
    }

    @Override
    public @NotNull XComponent getMainPanel() {
        return mainPanel;
    }

    public @NotNull XComponent getButtonPanel() {
        return buttonPanel;
    }

    public @NotNull XComponent getLeftButtonPanel() {
        return leftButtonPanel;
    }

    /**
     * may be hidden.
     */
    public @NotNull XComponent getRightButtonPanel() {
        return rightButtonPanel;
    }

    @Override
    public @NotNull XButton getOkButton() {
        return okButton;
    }

    @Override
    public @NotNull XButton getCancelButton() {
        return cancelButton;
    }

    @Override
    public void setOKButtonUsable(boolean usable) {
        okButton.setUsable(usable);
    }

    public void setCancelButtonUsable(boolean usable) {
        cancelButton.setUsable(usable);
    }

    @Override
    public void addAdditionalLeftButton(@NotNull XComponent button) {
        // The button must also be an AWT Component; otherwise the cast throws ClassCastException.
        // XButtons added here are also made default-capable.
        leftButtonPanel.add((Component)button);
        leftButtonPanel.setVisible(true);
        if(button instanceof XButton) {
            ((XButton)button).setDefaultCapable(true);
        }
    }

    @Override
    public void addAdditionalRightButton(@NotNull XComponent button) {
        // Same rules as the left side, and adding a button also reveals the right panel.
        rightButtonPanel.add((Component)button);
        rightButtonPanel.setVisible(true);
        if(button instanceof XButton) {
            ((XButton)button).setDefaultCapable(true);
        }
    }
}
