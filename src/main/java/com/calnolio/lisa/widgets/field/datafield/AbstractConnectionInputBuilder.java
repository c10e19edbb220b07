/*
 * Base for input builders that edit a connection configuration through an embedded
 * JDBCConfigPanel. With a GUI, the constructor builds that panel with the connection-node search
 * and navigation hooks taken from the ConnectionNodesModelAccessService instance. Values cross
 * between the builder's data type and the panel's JDBCDatabaseConfig through the subclass's
 * toJDBCDatabaseConfig and toData pair. The dialog path reuses this object as the converter, so
 * the embedded editor and the dialog share one mapping.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.connections.jdbc.ConnectionNodesModelAccessService;
import com.calnolio.lisa.jdbc.JDBCConfigPanel;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.ConnectionDataDialogCreator;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHints;

import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.connection.AbstractConnectionConfig;
import ln.base_data.jdbc.ConnectionType;

import org.jetbrains.annotations.NotNull;

/**
 * Acts as its own ConnectionConfigConverter, so each subclass supplies both directions of the
 * conversion and the data type.
 */
abstract class AbstractConnectionInputBuilder<T extends AbstractConnectionConfig> extends
    ComplexDataInputBuilder<T> implements ConnectionDataDialogCreator.ConnectionConfigConverter<T> {

  protected final JDBCConfigPanel configPanel;

  /**
   * Subclasses pass the same ConnectionType here that they return from getConnectionType, so the
   * embedded panel and the dialog work on one connection type.
   */
  AbstractConnectionInputBuilder(UIContext context, ConnectionType connectionType, DataField.FieldMode mode) {
    super(mode);
	if (mode.hasGUI()) {
	  ConnectionNodesModelAccessService service =
        ConnectionNodesModelAccessService.getInstance();
	  Supplier
        connectionNodeSearchSupplier = service.getConnectionNodeSearchSupplier(context);
	  Function
        connectionNodeNavigationPointFunction = service.readConnectionNodeNavigationPointFunction(
          context);
	  configPanel = new JDBCConfigPanel(
        context,
        connectionType,
        connectionNodeSearchSupplier,
        connectionNodeNavigationPointFunction
      );
	  // The panel is activated right after it is built, before doRegister attaches any listener.
	  configPanel.activate();
	} else {
	  // The field is final and must be assigned on both paths; without a GUI the panel-based
	  // methods below have no component to work on.
	  configPanel = null;
	}
  }

  @Override
  protected void doRegister() {
    // Changes of the panel's "JDBCConfig" property are passed to the inherited changeListener;
    // doDeregister must use the same property name and listener to detach it.
    configPanel.addPropertyChangeListener("JDBCConfig", changeListener);
  }

  @Override
  protected void doDeregister() {
    configPanel.removePropertyChangeListener("JDBCConfig", changeListener);
  }

  @Override
  protected JComponent getComponent() {
    return configPanel;
  }

  @Override
  protected void setComponentData(T data) {
    // Writing converts the value to a JDBCDatabaseConfig first; reading back at getComponentData
    // converts the panel's config with toData.
    configPanel.setConfig(toJDBCDatabaseConfig(data));
  }

  @Override
  protected T getComponentData() {
    return toData(configPanel.getConfig());
  }

  /**
   * Used only by showDialog, to tell the dialog which connection type to edit.
   */
  protected abstract ConnectionType getConnectionType();

  @Override
  protected ComplexDataResult<T> showDialog(
      UIContext context,
      @NotNull Data currentValue,
      Mode mode,
      DataFieldRenderingHints renderingHints,
      T data) {
    // Passing this as the converter makes the dialog use the same toJDBCDatabaseConfig and toData
    // mapping as the embedded panel.
    return ConnectionDataDialogCreator.showDialog(
        context,
        currentValue,
        mode,
        getConnectionType(),
        this,
        data
    );
  }
}
