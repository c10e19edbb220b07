/*
 * Holds the name of the file that an Excel connection reads, as a single VarChar field at index 0.
 * A NIL instance and a Type round it out, and the Type rebuilds a value from its one-element field
 * array.
 */
package ln.base_data.connection;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.i18n.UIName;
import ln.base_data.text.VarChar;

import org.jetbrains.annotations.NotNull;

/**
 * The Excel file that a connection reads.
 */
public final class ExcelConnectionConfig extends AbstractConnectionConfig<ExcelConnectionConfig> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL is declared before TYPE because the Type constructor passes NIL on; in the reverse order
     * it would get null.
     */
    public static final ExcelConnectionConfig NIL = new ExcelConnectionConfig();
    public static final Type TYPE = new Type();

    private ExcelConnectionConfig() {
        super(NIL_INSTANCE);
    }

    private ExcelConnectionConfig(@NotNull Data... fields) {
        super(fields);
    }

    @NotNull
    public static ExcelConnectionConfig valueOf(@NotNull VarChar fileName) {
        return new ExcelConnectionConfig(fileName);
    }

    @NotNull
    public VarChar getFileName() {
        return getField(0);
    }

    @Override
    @NotNull
    public DataType<ExcelConnectionConfig> getDataType() {
        return TYPE;
    }

    public static final class Type extends AbstractConnectionConfig.Type<ExcelConnectionConfig> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(544, NIL, VarChar.TYPE);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Excel-Datei");
        }

        @Override
        @NotNull
        protected ExcelConnectionConfig create(@NotNull Data[] fields) {
            // The array holds one VarChar, in the slot of the single field type given to the
            // constructor; another type there makes the cast throw ClassCastException.
            return valueOf((VarChar) fields[0]);
        }
    }
}
