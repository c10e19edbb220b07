package com.calnolio.lisa.widgets.complexdata;

import com.calnolio.lisa.jdbc.JDBCConfigPanel;
import com.calnolio.lisa.jdbc.JDBCDatabaseConfig;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import ln.base_data.Data;
import ln.base_data.connection.AbstractConnectionConfig;
import ln.base_data.jdbc.ConnectionType;
import ln.base_data.text.Text;
import ln.ui_x.dialog.XOKCancelDialog;

import org.jetbrains.annotations.NotNull;

/**
 * Creator for connection data dialogs; there is one creator for all {@link AbstractConnectionConfig} types
 * since the dialog is always the {@link JDBCConfigPanel}.
 *
 * @param <T> the connection type which will be edited/viewed in this dialog
 */
public final class ConnectionDataDialogCreator<T extends AbstractConnectionConfig> extends AbstractComplexDataDialogBuilder<T> {

    private final JDBCConfigPanel configPanel;
    
    private final ConnectionConfigConverter<T> converter;

    /**
     * Shows a dialog with the needed data based on the given concrete type of connection data.
     * @param uiContext  the uiContext to use, usually the current LisaFrame or Dialog
     * @param title  the title of the dialog
     * @param mode  the mode used for editing
     * @param type  the current connection type
     * @param converter  the converter to use between {@link AbstractConnectionConfig} and {@link JDBCDatabaseConfig}
     * @param connectionConfig  initial connection data to use for editing
     * @return the selected data
     */
    public static <T extends AbstractConnectionConfig> ComplexDataResult<T> showDialog(
            @NotNull UIContext uiContext, @NotNull Data title, Mode mode, ConnectionType type,
            ConnectionConfigConverter<T> converter, T connectionConfig) {
        ConnectionDataDialogCreator<T> dialogCreator = new ConnectionDataDialogCreator<>(uiContext, mode, type, converter);

        XOKCancelDialog dialog = dialogCreator.getBuilder(uiContext, title, mode, true)
            .onShow(runnable -> dialogCreator.setDataAndRun(connectionConfig, runnable)).create();
        dialog.show();

        // getData converts the panel's current config back even when the dialog was canceled;
        // callers must check the cancel flag.
        return new ComplexDataResult<>(dialog.isCanceled(), dialogCreator.getData());
    }

    private ConnectionDataDialogCreator(UIContext uiContext, Mode mode, ConnectionType type, ConnectionConfigConverter<T> converter) {
        super(uiContext, mode);
        this.converter = converter;
        
        configPanel = new JDBCConfigPanel(uiContext, Text.NIL, type);
        buildUI();
    }

    @Override
    public void setData(T connectionConfig) {
        // Every set goes through the converter, so the panel never holds T directly.
        configPanel.setConfig(converter.toJDBCDatabaseConfig(connectionConfig));
    }

    @Override
    public T getData() {
        // Each call performs a new conversion from the panel, rather than returning a cached
        // value.
        return converter.toData(configPanel.getConfig());
    }
    
    private void buildUI() {
        FormPanel jdbcPanel = new FormPanel(true);
        FormLayout jdbcLayout = jdbcPanel.getFormLayout();
        jdbcLayout.add(0, 0, configPanel, FormAlignment.BOTH_FILL);
        jdbcLayout.addRowToFillIfSpaceAvailable(0);
        // Activated before usability is set, so the mode-based usability applies to the activated
        // panel.
        configPanel.activate();
        // Usability is fixed here at build time. handleShow applies the same mode rule again when
        // the dialog is shown.
        jdbcPanel.setUsable(getMode() == Mode.WRITE);
        FormLayout rootLayout = FormLayout.createEmbeddedDefault(getRootPanel());
        rootLayout.add(0, 0, jdbcPanel, FormLayout.BOTH_FILL);
        rootLayout.addColumnToFillIfSpaceAvailable(0);
        rootLayout.addRowToFillIfSpaceAvailable(0);
        
        // re-pack the enclosing dialog whenever the config panel changes
        configPanel.addPropertyChangeListener(evt -> LNSwingUtilities.getXDialogAncestor(getRootPanel()).pack());
    }
    
    private void setDataAndRun(T connectionConfig, Runnable runnable) {
        setData(connectionConfig);
        runnable.run();
    }

    /**
     * Converter between {@link AbstractConnectionConfig} and {@link JDBCDatabaseConfig}
     * @param <T> the type of the connection data which will be converted
     */
    public interface ConnectionConfigConverter<T extends AbstractConnectionConfig> {
        JDBCDatabaseConfig toJDBCDatabaseConfig(T connectionConfig);
        T toData(JDBCDatabaseConfig databaseConfig);
    }
}
