/*
 * Edits an HTTP connection configuration, either in an embedded HTTPConnectionPanel or through a
 * dialog. The panel is created only when the field mode has a GUI. getComponentData,
 * setComponentData, doRegister, doDeregister and getComponent dereference it without a check.
 * Panel edits reach the inherited change listener through the "httpServerConfigValueChanged"
 * property.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.HTTPConnectionConfigDialogCreator;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.connection.HTTPConnectionPanel;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHints;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.connection.HTTPConnectionConfig;

import org.jetbrains.annotations.NotNull;

public class HTTPConnectionConfigInputBuilder extends ComplexDataInputBuilder<HTTPConnectionConfig> {

    private final HTTPConnectionPanel connectionPanel;

    public HTTPConnectionConfigInputBuilder(DataField.FieldMode fieldMode) {
        super(fieldMode);
        if (fieldMode.hasGUI()) {
            // The constructor receives no UIContext, so the panel is built with null as its
            // argument.
            this.connectionPanel = new HTTPConnectionPanel(null);
        } else {
            this.connectionPanel = null;
        }
    }

    @Override
    protected DataType<HTTPConnectionConfig> getDataType() {
        return HTTPConnectionConfig.TYPE;
    }

    @Override
    protected HTTPConnectionConfig getComponentData() {
        // The config is read back from the panel's current connection data; with no GUI the null
        // panel makes this throw.
        return connectionPanel.getConnectionData();
    }

    @Override
    protected void setComponentData(HTTPConnectionConfig data) {
        connectionPanel.setData(data);
    }

    @Override
    protected void doRegister() {
        connectionPanel.addPropertyChangeListener("httpServerConfigValueChanged", changeListener);
    }

    @Override
    protected void doDeregister() {
        connectionPanel.removePropertyChangeListener("httpServerConfigValueChanged", changeListener);
    }

    @Override
    protected JComponent getComponent() {
        return connectionPanel;
    }

    @Override
    protected ComplexDataResult<HTTPConnectionConfig> showDialog(UIContext context, @NotNull Data data, Mode mode, DataFieldRenderingHints renderingHints, HTTPConnectionConfig initialValue) {
        // Unlike the file and outline builders, this one forwards the initial value, so the dialog
        // can start from the current config. The rendering hints are still dropped.
        return HTTPConnectionConfigDialogCreator.showDialog(context, data, mode, initialValue);
    }
}
