/*
 * Title-bar button that opens the detail panel's content in a separate dialog. The constructor
 * stores the parent window, context and detail panel, then builds the button once. Each click
 * assembles a fresh dialog configuration from the context's state at that moment and shows it. The
 * lifecycle and usability callbacks do nothing; only visibility is forwarded to the button.
 */
package com.calnolio.lisa.applicationframe.section.detailpanel;

import com.calnolio.lisa.application.viewconfig.AppFrameViewConfig;
import com.calnolio.lisa.application.viewconfig.DialogBoundsConfig;
import com.calnolio.lisa.applicationframe.context.DetailPanelContext;
import com.calnolio.lisa.panelwidgets.DetailPanelDialogCreator;
import com.calnolio.lisa.useraction.AbstractUserAction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.ui_x.XWindow;

/**
 * Button welches in einen extra Dialog das DP anzeigt.
 *
 */
final class NewFrameDetailPanelTitleComponent 
extends AbstractUserAction 
implements DetailPanelTitleComponent {

    /*
     * ==========
     * Variables
     * ==========
     */

    /** Button in der Titelbar */
    private final AbstractButton button;

    /** Das Panel, in dem aktuell das DPSection sichtbar ist*/
    private final DetailPanel detailPanel;

    /** Context */
    private final DetailPanelContext context;
    
    /** Parent Window */
    private final XWindow window;

    /*
     * ===================
     * Constructors
     * ===================
     */

    NewFrameDetailPanelTitleComponent(XWindow window, DetailPanelContext context, DetailPanel detailPanel) {

    	// The action gets an empty text and only an icon, so the tooltip set below is its only
    	// label.
    	super(context, Text.NIL, Symbol.NEWWINDOW_16);
    	this.context = context;
    	this.window = window;
        this.detailPanel = detailPanel;
        setTooltip((Data) UIText.DE("Detailansicht in eigenem Fenster"));
        button = createToolbarButton();
    }


    /*
     * ====================
     * Methodes of DetailPanelTitleComponent
     * ====================
     */
    public String getSortKey() {
        return "NewFrameDetailPanelTitleComponentSortKey";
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

    	// The dialog config receives the result of createCopy on the frame's view config, the
    	// detail panel's controller, and the explorer node that is current when the button is
    	// clicked.
    	DetailPanelDialogCreator.Config config = 
    		new DetailPanelDialogCreator.Config.ConfigBuilder(
    				window, 
    				context, 
    				(AppFrameViewConfig)context.getAppFrameViewConfig().createCopy(),
    				detailPanel.getDetailPanelController(),
    				context.getCurrentExplorerNode(),
    				(Data) UIText.DE("Detail-Ansicht"))
    				.buildConfig();
    	// The dialog size is fixed at 800 by 600 and is passed together with the FlyingDetailPanel
    	// bounds type.
    	DetailPanelDialogCreator.DialogSizeConfig size = 
    		DetailPanelDialogCreator.DialogSizeConfig.withSize(800, 600);
    	
    	DialogBoundsConfig.Type type = DialogBoundsConfig.Type.FlyingDetailPanel; 
    		
    	DetailPanelDialogCreator.showDialog(type, config, context, size, true, true);
    }

}
