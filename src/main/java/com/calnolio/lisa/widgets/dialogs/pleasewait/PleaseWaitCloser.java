/*
 * Closes the XDialog that encloses the component given through the package-private setComponent;
 * close asserts that setComponent was called first.
 */
package com.calnolio.lisa.widgets.dialogs.pleasewait;

import com.calnolio.lisa.widgets.Closable;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import ln.ui_x.XComponent;

public final class PleaseWaitCloser implements Closable {

    private XComponent component;

    @Override
    public void close() {
        assert component != null : "no component set";
        LNSwingUtilities.getXDialogAncestor(component).close();

    }

    void setComponent(XComponent component) {
        this.component = component;
    }
}
