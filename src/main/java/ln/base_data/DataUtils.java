package ln.base_data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentSkipListMap;

import ln.base_data.other.UUID;
import ln.base_data.spi.DataTypesProviderService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The registry of data types by their encoder IDs, and conversions between data values.
 */
public final class DataUtils {

    /**
     * Sorted by ID, so all types are listed in ID order; concurrent, since types register from any
     * thread.
     */
    private static final Map<Integer, DataType<?>> TYPES = new ConcurrentSkipListMap<>();
    private static volatile boolean providersLoaded;

    private DataUtils() {
    }

    /**
     * Called by every data type when it is created; the first type with an ID keeps it.
     */
    static void register(@NotNull DataType<?> dataType) {
        // A later type with an ID already taken is ignored without error.
        TYPES.putIfAbsent(dataType.getEncoderID(), dataType);
    }

    /**
     * The type with the given encoder ID, or null if there is none.
     */
    @Nullable
    public static DataType<?> getDataType(int encoderID) {
        final DataType<?> dataType = TYPES.get(encoderID);
        if (dataType != null) return dataType;
        // Provider types are loaded only on the first miss, so a type whose class isn't loaded yet
        // can still be found.
        loadProviders();
        return TYPES.get(encoderID);
    }

    /**
     * All types, those of the DataTypesProviderServices included, ordered by their IDs.
     */
    @NotNull
    public static Collection<DataType<?>> getAllRegisteredDataTypes() {
        loadProviders();
        // A copy taken now; later registrations don't show in it.
        return Collections.unmodifiableCollection(new ArrayList<>(TYPES.values()));
    }

    /**
     * The string form of a type: its encoder ID.
     */
    @NotNull
    public static String encodeDataType(@NotNull DataType<?> dataType) {
        return String.valueOf(dataType.getEncoderID());
    }

    /**
     * A new random UUID.
     */
    @NotNull
    public static UUID createUUID() {
        return UUID.valueOf(java.util.UUID.randomUUID());
    }

    private static void loadProviders() {
        if (providersLoaded) return;
        // The flag is set before loading, so a lookup made while the providers load does not start
        // loading again.
        providersLoaded = true;
        for (DataTypesProviderService provider : ServiceLoader.load(DataTypesProviderService.class)) {
            provider.getDataTypesToRegister().forEach(DataUtils::register);
        }
    }
}
