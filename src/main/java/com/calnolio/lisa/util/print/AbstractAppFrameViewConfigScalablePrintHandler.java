/*
 * Print handler base that keeps scalable print properties in an AppFrameViewConfig, reading and
 * writing them under the key given at construction. Subclasses supply the printable component and
 * the header.
 */
package com.calnolio.lisa.util.print;

import com.calnolio.lisa.application.viewconfig.AppFrameViewConfig;

public abstract class AbstractAppFrameViewConfigScalablePrintHandler extends AbstractScalablePrintHandler {
    
    private final String key;
    private final AppFrameViewConfig viewConfig;
    
    protected AbstractAppFrameViewConfigScalablePrintHandler( String key, AppFrameViewConfig viewConfig ) {
        this.key = key;
        this.viewConfig = viewConfig;
    }
    
    @Override
    public ScalablePrintProperties getScalablePrintProperties() {
        return viewConfig.getScalablePrintProperties( key );
    }
    
    @Override
    public void setScalablePrintProperties( ScalablePrintProperties properties ) {
        viewConfig.setScalablePrintProperties( key, properties );
    }
}
