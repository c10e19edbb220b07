package com.calnolio.lisa.widgets.complexdata;

import com.calnolio.lisa.jdbc.JDBCDatabaseConfig;
import com.calnolio.lisa.ui.UIContext;

import ln.base_data.Data;
import ln.base_data.jdbc.ConnectionType;

import org.jetbrains.annotations.NotNull;

/**
 * cell editor for connection types, which delegates the handling to the {@link ConnectionDialogCreator}
 */
public class ConnectionCellEditor extends ComplexDataCellEditor<JDBCDatabaseConfig> {

    private final ConnectionType type;

    /**
     * Creates an instance
     * @param uiContext  the current UIContext
     * @param type  the type of the connection
     * @param tableNamesEditor  not used
     */
    public ConnectionCellEditor(UIContext uiContext, Object tableNamesEditor, ConnectionType type) {
        // The table-names argument is accepted but not stored.
        super(uiContext);
        this.type = type;
    }

    @Override
    public boolean isEmptyContent(Object content) {
        JDBCDatabaseConfig jdbcDatabaseConfig = getValidContent(content);
        // Non-config content maps to a fresh JDBCDatabaseConfig, so it counts as empty whenever
        // that new object has no entries.
        return jdbcDatabaseConfig.hasNoEntries();
    }

    @Override
    protected JDBCDatabaseConfig getValidContent(Object content) {
        if (content instanceof JDBCDatabaseConfig)
            return (JDBCDatabaseConfig) content;
        // A new object is created on each call rather than shared, so callers may modify it.
        return new JDBCDatabaseConfig();
    }

    @Override
    protected ComplexDataResult<JDBCDatabaseConfig> showDialog(UIContext uiContext, @NotNull Data title, Mode mode, boolean multipleSelection, JDBCDatabaseConfig jdbcDatabaseConfig) {
        // no special handling for multipleSelection necessary
        return ConnectionDialogCreator.showDialog(uiContext, title, mode, type, jdbcDatabaseConfig);
    }

}
