/*
 * Print handler for one application section. The section's key is the storage key for its print
 * properties in the view config, while the printable component and header are asked of the section
 * on each call.
 */
package com.calnolio.lisa.util.print;

import com.calnolio.lisa.application.viewconfig.AppFrameViewConfig;
import com.calnolio.lisa.applicationframe.section.Section;

public class DefaultSectionScalablePrintHandler extends AbstractAppFrameViewConfigScalablePrintHandler {
    
    private Section section;
    
    public DefaultSectionScalablePrintHandler( Section section, AppFrameViewConfig viewConfig ) {
        super( section.getKey(), viewConfig );
        this.section = section;
    }
    
    @Override
    public PrintableComponent getPrintableComponent() {
        return section.getPrintableComponent();
    }
    
    @Override
    public HeaderFooter getHeader() {
        return section.getHeader();
    }
    
    @Override
    public boolean printAll() {
        // Overrides the base default of false.
        return true;
    }
    
}
