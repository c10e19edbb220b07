/*
 * Provides the shared frame for dialog builders that host their editor in one FormPanel. The
 * constructor passes context and mode to the base builder and embeds a vertical flow layout in the
 * root panel; subclasses then fetch the panel through getContentPanel.
 */
package com.calnolio.lisa.widgets.field.datafield.ui;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.complexdata.AbstractComplexDataDialogBuilder;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;

import ln.base_data.Data;

@Deprecated
public abstract class AbstractFormPanelComplexDataDialog<T extends Data> extends AbstractComplexDataDialogBuilder<T> {

    private final FormPanel contentPanel;

    public AbstractFormPanelComplexDataDialog(UIContext context, boolean needsWiring, Mode mode) {
        super(context, mode);
        contentPanel = new FormPanel(true);
        VerticalFormFlowLayout rootLayout = VerticalFormFlowLayout.createEmbeddedDefault(getRootPanel());
        // Added as a fillable row, so the content panel takes the dialog's spare height for the
        // subclass editor.
        rootLayout.addFillableRow(contentPanel);
    }

    protected FormPanel getContentPanel() {
        return contentPanel;
    }
}
