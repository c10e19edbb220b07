/*
 * Checks whether hyperlink navigation is available and handles clicked link destinations.
 */
package com.calnolio.lisa.doc;

import com.calnolio.lisa.ui.UIContext;

public interface MediaDocumentSourceHyperlinkHandler {
    
    public boolean isHyperlinkNavigationAvailable();

    public void handleHyperlink(UIContext uiContext, String destination);

}
