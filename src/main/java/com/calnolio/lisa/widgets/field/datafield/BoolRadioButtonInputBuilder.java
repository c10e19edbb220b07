/*
 * Edits a Bool with two grouped radio buttons for true and false, laid out vertically or
 * horizontally according to the look-and-feel hint. A private panel derives its value from the
 * buttons and fires SELECTED_VALUE_PROPERTY when that value changes, which doRegister connects to
 * the inherited change listener. The dialog path builds a second, independent panel inside an
 * OK/Cancel dialog and returns its value with the cancel flag. Unlike the check box, this editor
 * can hold NIL, meaning neither button is selected.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.button.LNRadioButton;
import com.calnolio.lisa.widgets.complexdata.AbstractComplexDataDialogBuilder;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.BoolFalseRadioButtonTextRenderingHint;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.BoolTrueRadioButtonTextRenderingHint;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHints;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.lookandfeel.BoolLookAndFeel;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.lookandfeel.LookAndFeelRenderingHint;
import com.calnolio.lisa.widgets.layout.FirstLineSize;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.beans.PropertyChangeSupport;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.other.Bool;
import ln.base_locale.BaseLocaleManager;
import ln.base_util.Util;
import ln.ui_x.dialog.OKCancelDialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;

import org.jetbrains.annotations.NotNull;

public class BoolRadioButtonInputBuilder extends ComplexDataInputBuilder<Bool> {

    /**
     * Shared by the panel's change support and by register and deregister; the names must match
     * for listeners to be found and removed.
     */
    private static final String SELECTED_VALUE_PROPERTY = "keySelectedValue";

    /**
     * Null when the mode has no GUI, so the component methods rely on being used in a GUI mode.
     */
    private final RadioButtonPanel radioPanel;

    public BoolRadioButtonInputBuilder(final DataField.FieldMode mode, final DataFieldRenderingHints dataFieldRenderingHints) {
        super(mode);
        if (mode.hasGUI()) {
            this.radioPanel = new RadioButtonPanel(dataFieldRenderingHints);
        } else {
            this.radioPanel = null;
        }
    }

    @Override protected DataType<Bool> getDataType() {
        return Bool.TYPE;
    }

    @Override protected Bool getComponentData() {
        return this.radioPanel.getValue();
    }

    @Override protected void setComponentData(final Bool data) {
        this.radioPanel.setValue(data);
    }

    @Override protected void doRegister() {
        // Registers on the panel's own change support rather than on the Swing component, because
        // that is where the value event is fired.
        this.radioPanel.changeSupport.addPropertyChangeListener(SELECTED_VALUE_PROPERTY, this.changeListener);
    }

    @Override protected void doDeregister() {
        this.radioPanel.changeSupport.removePropertyChangeListener(SELECTED_VALUE_PROPERTY, this.changeListener);
    }

    @Override protected JComponent getComponent() {
        return this.radioPanel;
    }

    @Override
    public FirstLineSize getFirstLineSize() {
        return new FirstLineSize(0, radioPanel.getFontMetrics(radioPanel.getFont()).getHeight());
    }

    @Override
    protected ComplexDataResult<Bool> showDialog(final UIContext context, @NotNull final Data dialogOwner,
            final Mode mode, final DataFieldRenderingHints hints, final Bool initialValue) {
        // The dialog gets a fresh panel built from the given hints, not radioPanel, so dialog
        // edits reach the caller only through the returned result.
        return RadioButtonDialogBuilder.showDialog(context, dialogOwner, mode, hints, initialValue);
    }

    /**
     * Holds the Bool in value; the buttons update it through their listeners, while setValue
     * writes value and buttons together without firing.
     */
    private static class RadioButtonPanel extends InnerFormPanel {

        private final LNRadioButton trueButton = new LNRadioButton();
        private final LNRadioButton falseButton = new LNRadioButton();

        private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
        private final ButtonGroup group;
        /**
         * Starts as NIL, matching the initial state in which no button is selected.
         */
        private Bool value = Bool.NIL;

        private RadioButtonPanel(@NotNull final DataFieldRenderingHints dataFieldRenderingHints) {
            // Layout is applied first, so an unsupported look and feel throws before any text or
            // listener is set up.
            applyLookAndFeel(dataFieldRenderingHints);

            final BoolTrueRadioButtonTextRenderingHint trueButtonHint = dataFieldRenderingHints
                    .getRenderingHint(BoolTrueRadioButtonTextRenderingHint.class);
            // A hint text overrides the default, which is Bool.TRUE formatted with the current
            // data format context.
            if (trueButtonHint != null) {
                this.trueButton.setText(trueButtonHint.getTrueButtonText());
            } else {
                this.trueButton.setText((Data) Bool.TRUE.format(BaseLocaleManager.getDataFormatContext()));
            }

            final BoolFalseRadioButtonTextRenderingHint falseButtonHint = dataFieldRenderingHints
                    .getRenderingHint(BoolFalseRadioButtonTextRenderingHint.class);
            // Same rule for the false button, defaulting to the formatted Bool.FALSE.
            if (falseButtonHint != null) {
                this.falseButton.setText(falseButtonHint.getFalseButtonText());
            } else {
                this.falseButton.setText((Data) Bool.FALSE.format(BaseLocaleManager.getDataFormatContext()));
            }

            // Only events whose new value is TRUE trigger an update, so deselection events are
            // ignored and only the newly selected button leads to updateValue.
            this.trueButton.getPropertyChangeFacade().addPropertyChangeListener("property/selection", event -> {
                if (Util.equals(event.getNewValue(), Boolean.TRUE)) {
                    updateValue();
                }
            });
            this.falseButton.getPropertyChangeFacade().addPropertyChangeListener("property/selection", event -> {
                if (Util.equals(event.getNewValue(), Boolean.TRUE)) {
                    updateValue();
                }
            });
            // Grouping makes the two buttons mutually exclusive; the group is kept so that
            // setValue can clear both.
            this.group = LNSwingUtilities.groupRadioButtons(this.trueButton, this.falseButton);
        }

        private void applyLookAndFeel(final DataFieldRenderingHints dataFieldRenderingHints) {
            final LookAndFeelRenderingHint lookAndFeelRenderingHint = dataFieldRenderingHints
                    .getRenderingHint(LookAndFeelRenderingHint.class);
            // The hint is required; the assertion checks this only when assertions are enabled,
            // otherwise a missing hint fails with a NullPointerException on the next line.
            assert lookAndFeelRenderingHint != null;
            // Compared by identity with the two radio constants: vertical stacks the buttons in
            // rows, horizontal puts them in columns, with true first in both.
            if (lookAndFeelRenderingHint.getDataInputBuilderCreator() == BoolLookAndFeel.RADIO_BUTTON_VERTICAL) {
                final VerticalFormFlowLayout verticalFormFlowLayout = VerticalFormFlowLayout.createForRadioButtons(this);
                verticalFormFlowLayout.addRow(this.trueButton);
                verticalFormFlowLayout.addRow(this.falseButton);
            } else if (lookAndFeelRenderingHint.getDataInputBuilderCreator() == BoolLookAndFeel.RADIO_BUTTON_HORIZONTAL) {
                final HorizontalFormFlowLayout horizontalFormFlowLayout = HorizontalFormFlowLayout.createForRadioButtons(this);
                horizontalFormFlowLayout.addColumn(this.trueButton);
                horizontalFormFlowLayout.addColumn(this.falseButton);
            } else {
                // Any other creator, such as the check box style, is rejected.
                throw new IllegalArgumentException("Unknown LookAndFeel: " + lookAndFeelRenderingHint.getDataInputBuilderCreator());
            }
        }

        /**
         * Reads the state back from the buttons: true selected gives TRUE, false selected gives
         * FALSE, and neither gives NIL.
         */
        private void updateValue() {
            final Bool newValue;
            if (this.trueButton.isSelected()) {
                newValue = Bool.TRUE;
            } else if (this.falseButton.isSelected()) {
                newValue = Bool.FALSE;
            } else {
                newValue = Bool.NIL;
            }
            // Fires only on a real change, for example from FALSE to TRUE; reselecting the already
            // selected button fires nothing.
            if (!this.value.equals(newValue)) {
                final Bool oldValue = this.value;
                this.value = newValue;
                this.changeSupport.firePropertyChange(SELECTED_VALUE_PROPERTY, oldValue, newValue);
            }
        }

        /**
         * Sets buttons without firing a change; NIL clears both, as a grouped button is not
         * deselected by setSelected(false).
         */
        private void setValue(final Bool newValue) {
            // Assigning value before touching the buttons means any updateValue triggered by those
            // button changes finds no difference and fires nothing.
            this.value = newValue;
            this.group.clearSelection();
            this.trueButton.setSelected(newValue.isTrue());
            this.falseButton.setSelected(newValue.isFalse());
        }

        private Bool getValue() {
            return this.value;
        }
    }

    /**
     * Builds an OK/Cancel dialog around its own RadioButtonPanel; getData and setData go straight
     * to that panel.
     */
    private static final class RadioButtonDialogBuilder extends AbstractComplexDataDialogBuilder<Bool> {

        private final RadioButtonPanel buttonPanel;

        public static ComplexDataResult<Bool> showDialog(final UIContext context, @NotNull final Data dialogOwner, final Mode mode,
                final DataFieldRenderingHints hints, final Bool initialValue) {
            final RadioButtonDialogBuilder dialogBuilder = new RadioButtonDialogBuilder(context, mode, hints);
            final OKCancelDialogBuilder builder = dialogBuilder.getBuilder(context, dialogOwner, mode, true)
                    .onShow(buildResult -> {
                        // The initial value is applied in the show callback, before buildResult
                        // runs.
                        dialogBuilder.setData(initialValue);
                        buildResult.run();
                    });
            final XOKCancelDialog dialog = builder.create();
            dialog.show();
            // The panel value is read after show returns and is passed along with the cancel flag
            // even when the dialog was canceled.
            return new ComplexDataResult<>(dialog.isCanceled(), dialogBuilder.getData());
        }

        private RadioButtonDialogBuilder(final UIContext uiContext, final Mode mode,
                final DataFieldRenderingHints dataFieldRenderingHints) {
            super(uiContext, mode);

            // The panel sits in a FormPanel that fills both directions, which in turn fills the
            // dialog's root panel, so the buttons get any spare space.
            this.buttonPanel = new RadioButtonPanel(dataFieldRenderingHints);
            final FormPanel formPanel = new FormPanel(true);
            formPanel.getFormLayout().add(0, 0, this.buttonPanel, FormAlignment.BOTH_FILL);
            formPanel.addColToFillIfSpaceAvailable(0);
            formPanel.addRowToFillIfSpaceAvailable(0);

            final FormLayout rootPanelLayout = FormLayout.createEmbeddedDefault(getRootPanel());
            rootPanelLayout.add(0, 0, formPanel, FormLayout.BOTH_FILL);
            rootPanelLayout.addColumnToFillIfSpaceAvailable(0);
            rootPanelLayout.addRowToFillIfSpaceAvailable(0);
        }

        @Override
        protected Bool getData() {
            return this.buttonPanel.getValue();
        }

        @Override
        protected void setData(final Bool data) {
            this.buttonPanel.setValue(data);
        }
    }
}
