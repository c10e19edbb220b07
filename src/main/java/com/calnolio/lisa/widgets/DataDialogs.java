/*
 * Singleton that asks the user for a Symbol. querySymbol shows an OK/Cancel dialog owned by the
 * context, holding a captioned SymbolChooser for the requested symbol kind, and returns the
 * chooser's selection.
 */
package com.calnolio.lisa.widgets;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.combobox.DefaultPopupSizeController;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.OKCancelDialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;

public enum DataDialogs
{
    INSTANCE;

    public Symbol querySymbol(UIContext context, byte symbolKind)
    {
        SymbolChooser cb = new SymbolChooser(symbolKind);
        cb.setPopupSizeController(new DefaultPopupSizeController());

        FormPanel panel = new FormPanel(true);
        panel.add(0, 0, LNLabel.createCaption((Data) UIText.DE("Symbol:")), FormPanel.LABEL_WEST);
        panel.add(1, 0, cb);

        XOKCancelDialog dlg = DialogBuilder.forOKCancel(context).owner(context).content(panel).title((Data) UIText.DE("Symbol einfügen")).create();
        dlg.show();
        // Cancelling yields null instead of the chooser's current selection.
        if (dlg.isCanceled())
            return null;
        return cb.getSelectedSymbol();
    }
}
