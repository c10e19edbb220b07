package com.calnolio.lisa.widgets.field.datafield;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.other.UserDefinedDataType;
import ln.base_data.text.VarChar;

/**
 * Utilities for data field editors.
 */
public final class DataFieldUtil {

    private DataFieldUtil() {
        throw new AssertionError();
    }

    //----------------------------------------------------------------------------------------------
    // public methods
    //----------------------------------------------------------------------------------------------

    /**
     * Converts an arbitrary object to appropriate data representation. The method supports objects in following
     * representations. (DE) Der aktuelle Wert in diesem Editor kann auf folgende Arten dargestellt werden:
     * <ul>
     * <li><code><strong>Data</strong></code> - Der {@link Data}-Wert wird direkt übernommen.
     * <li><code><strong>String</strong></code> - Ein {@link VarChar}-Datenobjekt wird basierend auf der
     * String-Repräsentation angelegt.
     * <li><code><strong>Sonstiges</strong></code> - In allen anderen Fällen wird ein <code>NIL</code>-Datenobjekt des
     * aktuell gebundenen Datentyps zurückgeliefert.
     * </ul>
     *
     * @param dataType the expected data type.
     * @param value    the object to be converted.
     * @return a not <code>null</code> instance (if the expected data type was not <code>null</code> too).
     * @see #convertToData(UserDefinedDataType, Object)
     */
    public static <T extends Data> T convertToData(DataType<T> dataType, Object value) {
        return convertToData(UserDefinedDataType.valueOf(dataType), value);
    }

    /**
     * Converts an arbitrary object to appropriate data representation. The method supports objects in following
     * representations. (DE) Der aktuelle Wert in diesem Editor kann auf folgende Arten dargestellt werden:
     * <ul>
     * <li><code><strong>Data</strong></code> - Der {@link Data}-Wert wird direkt übernommen.
     * <li><code><strong>String</strong></code> - Ein {@link VarChar}-Datenobjekt wird basierend auf der
     * String-Repräsentation angelegt.
     * <li><code><strong>Sonstiges</strong></code> - In allen anderen Fällen wird ein <code>NIL</code>-Datenobjekt des
     * aktuell gebundenen Datentyps zurückgeliefert.
     * </ul>
     * <p>
     * All data that is passed to an editor should pass this method for conversion first.
     * </p>
     *
     * @param userDefinedDataType the expected data type.
     * @param dataObject          the object to be converted.
     * @return a not <code>null</code> instance (if the expected data type was not <code>null</code> too).
     */
    public static <T extends Data> T convertToData(UserDefinedDataType<T> userDefinedDataType, Object dataObject) {
        // Data values go through the type's accept, so conversion and validation are left to the
        // type itself.
        if (dataObject instanceof Data) {
            return userDefinedDataType.accept(((Data) dataObject));
        }

        if (dataObject instanceof String) {
            // Strings are wrapped as VarChar first, so parsing text and converting other data take
            // the same path through accept.
            return userDefinedDataType.accept(VarChar.valueOf(((String) dataObject)));
        }

        // Any other input, including null, gives NIL of the expected type, never null.
        return userDefinedDataType.NIL();
    }

}
