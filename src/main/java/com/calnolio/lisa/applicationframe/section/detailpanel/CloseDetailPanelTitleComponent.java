/*
 * Title-bar button that hides the detail panel of the default explorer/detail section. The button
 * is built once in the constructor, and only visibility is forwarded to it. The activation,
 * refresh and usability callbacks do nothing, so the button's enabled state never follows the
 * editing state. Outside an EDSContext a click only logs a fatal message and changes nothing.
 */
package com.calnolio.lisa.applicationframe.section.detailpanel;

import com.calnolio.lisa.applicationframe.context.EDSContext;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.LNTitle;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.base_log.Logger;

final class CloseDetailPanelTitleComponent
extends LNTitle.AbstractClosePanelUserAction
implements DetailPanelTitleComponent 
{

    /** Button in der Titelbar */
    private final AbstractButton button;
    
    /** Kontext */
    private final UIContext context;

    /*
     * ===================
     * Constructors
     * ===================
     */

    CloseDetailPanelTitleComponent(UIContext context) {

        super(context, true);
    	this.context = context;

        // The tooltip is a global two-placeholder template. %1 receives the label and %2 the
        // toggle-detail key stroke in brackets, so the shortcut is shown after the label.
        button = createToolbarButton(
        	(Data) UIText.textGlobal(	"%1 %2").
				param("%1", (Data) UIText.DE("Detailansicht ausblenden")).
				param("%2", LNKeyStroke.TOGGLE_DETAIL.getTextInBrackets()).
				build());
    }


    /*
     * ====================
     * Methodes of DetailPanelTitleComponent
     * ====================
     */
    public String getSortKey() {
        return "CloseDetailPanelDetailPanelTitleComponentSortKey";
    }

    public JComponent getJComponent() {
        return button;
    }

    public void activate() {
    }

    public void deactivate() {
    }

    public void refresh() {
    }

    public void usabilityChanged(boolean useable) {
    }

    public void setVisible(boolean visible) {
        button.setVisible(visible);
    }

    protected void execute(ActionEvent e) {
        if (context instanceof EDSContext) {
            EDSContext c = (EDSContext) context;
            c.getDefaultExplorerDetailSection().setDetailPanelVisible(false);
        } else {
            Logger.fatal((Data) Text.valueOf("should not happen!"));
        }
    }

}
