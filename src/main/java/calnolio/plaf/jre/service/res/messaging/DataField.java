/*
 * Describes a named field that carries a user-defined data type and an optional set of
 * DataStructureEntriesProvider resources. The static valueOf factories wrap a plain DataType with
 * UserDefinedDataType.valueOf when needed. For name lists they take the first entry as the current
 * name and the rest as legacy names. Equality adds the data type to the name-based check in Field,
 * while resources and the mandatory flag play no part in equals or hashCode.
 */
package calnolio.plaf.jre.service.res.messaging;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.other.UserDefinedDataType;

import calnolio.api.rest.contract.DataStructureEntriesProvider;

public class DataField<T extends Data> extends Field {

    private final Set<DataStructureEntriesProvider> resources;
    private final UserDefinedDataType<T> dataType;

    /**
     * Lazily filled hash, where 0 means not yet computed; a computed hash of exactly 0 is simply
     * recomputed on each call. Caching holds because the names and data type that feed the hash
     * are fixed after construction.
     */
    private int cachedHash = 0;

    public static <T extends Data> DataField<T> valueOf(String name, UserDefinedDataType<T> dataType, boolean mandatory) {
        return new DataField<> (name, mandatory, dataType);
    }

    public static <T extends Data> DataField<T> valueOf(Set<DataStructureEntriesProvider> resources, String name,
                                                        UserDefinedDataType<T> dataType, boolean mandatory) {
        return new DataField<> (resources, name, mandatory, dataType);
    }

    public static <T extends Data> DataField<T> valueOf(List<String> names, UserDefinedDataType<T> dataType,
                                                        boolean mandatory) {
        // The first name becomes the current name and the rest become legacy names, so ["a", "b",
        // "c"] yields current "a" with legacy ["b", "c"]; an empty list throws
        // IndexOutOfBoundsException from get(0).
        return new DataField<> (names.get(0), names.subList(1, names.size()), mandatory, dataType);
    }

    public static <T extends Data> DataField<T> valueOf(String name, DataType<T> dataType, boolean mandatory) {
        return new DataField<> (name, mandatory, UserDefinedDataType.valueOf(dataType));
    }

    public static <T extends Data> DataField<T> valueOf(List<String> names, DataType<T> dataType, boolean mandatory) {
        return new DataField<> (names.get(0), names.subList(1, names.size()), mandatory, UserDefinedDataType.valueOf(dataType));
    }

    protected DataField(String name, boolean mandatory, UserDefinedDataType<T> dataType) {
        this(Collections.emptySet(), name, mandatory, dataType);
    }

    protected DataField(Set<DataStructureEntriesProvider> resources, String name, boolean mandatory, UserDefinedDataType<T> dataType) {
        super(name, mandatory);
        this.resources = resources;
        this.dataType = dataType;
    }

    protected DataField(String name, List<String> legacyNames, boolean mandatory, UserDefinedDataType<T> dataType) {
        this(Collections.emptySet(), name, legacyNames, mandatory, dataType);
    }

    protected DataField(Set<DataStructureEntriesProvider> resources, String name, List<String> legacyNames, boolean mandatory, UserDefinedDataType<T> dataType) {
        super(name, legacyNames, mandatory);
        this.resources = resources;
        this.dataType = dataType;
    }

    @Override
    public Field copyWithNewName(String newName) {
        // Keeps resources, legacy names, mandatory flag and type. If newName equals one of the
        // legacy names, the name set drops the duplicate and the copy has one legacy name fewer.
        return new DataField<>(this.resources, newName, this.getLegacyNames(), this.isMandatory(), this.getDataType());
    }

    public UserDefinedDataType<T> getDataType() {
        return dataType;
    }

    public Set<DataStructureEntriesProvider> getResources() {
        return resources;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DataField)) return false;
        // Field compares name sets as sets, so order, and with it which name is current, does not
        // matter; only the data type is added here.
        if (!super.equals(o)) return false;

        DataField<?> that = (DataField<?>) o;

        return dataType.equals(that.dataType);
    }

    @Override
    public int hashCode() {
        int h = cachedHash;
        if (h == 0) {
            h = super.hashCode();
            h = 31 * h + dataType.hashCode();
            cachedHash = h;
        }
        return h;
    }
}
