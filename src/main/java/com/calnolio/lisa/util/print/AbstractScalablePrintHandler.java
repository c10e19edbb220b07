/*
 * Default print handler behaviour: the footer is the UI controller's default footer, and preview
 * settings are read from and written to the global ApplicationConfig, so every handler shares
 * them. printAll is off.
 */
package com.calnolio.lisa.util.print;

import com.calnolio.lisa.application.ApplicationConfig;
import com.calnolio.lisa.ui.UIController;

public abstract class AbstractScalablePrintHandler implements ScalablePrintHandler {
    
    @Override
    public HeaderFooter getFooter() { return UIController.getInstance().getDefaultFooter(); }
    
    @Override
    public PrintPreviewConfig getPrintPreviewConfig() {
        return ApplicationConfig.get().getPrintPreviewConfig();
    }
    
    @Override
    public void setPrintPreviewConfig( PrintPreviewConfig config ) { ApplicationConfig.get().setPrintPreviewConfig( config ); }
    
    @Override
    public boolean printAll() {
        return false;
    }
}
