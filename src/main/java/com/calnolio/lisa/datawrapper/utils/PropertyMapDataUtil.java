package com.calnolio.lisa.datawrapper.utils;

import com.calnolio.base.collection.JdkCollectionBridge;
import com.calnolio.base.collection.map.ILinkedMap;
import com.calnolio.base.collection.map.RMap;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

import ln.base_data.Data;
import ln.base_data.collection.ReadableDataList;
import ln.base_data.collection.ReadableDataMap;
import ln.base_data.text.Text;

import org.eclipse.collections.impl.factory.Maps;
import org.eclipse.collections.impl.list.mutable.FastList;
import org.jetbrains.annotations.NotNull;

/**
 * Utility class that supports conversion between property maps representated as a {@link ReadableDataMap} data and
 * property maps represented as a {@link Map} object.
 */
public class PropertyMapDataUtil {

    /**
     * Private so the class serves only as a holder of static helpers; the AssertionError makes any
     * reflective instantiation fail as well.
     */
    private PropertyMapDataUtil() {
        throw new AssertionError();
    }

    /**
     * Throws an {@link IllegalStateException} with the message indicating the missing value of the property
     * with the given name.
     * <p>
     * The declared return type allows to call it using the conditional expression arguments, so that
     * the generic type will be inferred from the second/third (depending on the condition) argument, e.g.
     * <pre>String stringData = valueInSet ? dataMap.getParameterValue(identifier) : throwMissingValueException(identifier);</pre>
     *
     * @param name  the name which value is missing
     * @return      never returns normally
     */
    public static <T extends Data> T throwMissingValueException(String name) {
        // The exception is always thrown, so callers may use this in an expression position, where
        // the generic return type lets it stand in for a value of any Data subtype.
        throw new IllegalStateException("No value for property " + name);
    }


    /*######################################################################################################################*
     *                                                                                                                      *
     *                                                   WRAPPING METHODS                                                   *
     *                                                                                                                      *
     *######################################################################################################################*/

    /**
     * Converts a map of data values to a wrapping readable data map.
     *
     * @param map           the property map to be converted to a data map
     * @return              the data structure of the property map
     */
    public static <K extends Data, V extends Data> ReadableDataMap<K, V> toReadableDataMap(Map<K, V> map) {
        // Identity mappers suit this overload because keys and values are already Data and need no
        // conversion.
        return toReadableDataMap(map, Function.identity(), Function.identity());
    }

    /**
     * Converts a map of native data objects to a wrapping readable data map. The data values can be converted to a different
     * data type by supplying a given mapping function.
     *
     * @param map           the property map to be converted to a data map
     * @param keyMapper     the function to be applied to the keys to wrap
     * @param valueMapper   the function to be applied to the values to wrap
     * @return              the data structure of the property map
     */
    public static <K extends Data, V extends Data, T, R> ReadableDataMap<K, V> toReadableDataMap(Map<T, R> map, Function<T, K> keyMapper,
                                                                                             Function<R, V> valueMapper) {
        // Each entry is mapped lazily into a key/value pair; the mappers run once per entry of the
        // source map, in its iteration order.
        Iterable<RMap.Entry<K, V>> entries = JdkCollectionBridge.asYdkObjectIterable(map.entrySet())
                .map(entry -> RMap.Entry.of(keyMapper.apply(entry.getKey()), valueMapper.apply(entry.getValue())));
        // A linked map keeps the iteration order of the source map. If two source keys map to an
        // equal key, they collide in the result, and which value survives depends on
        // ILinkedMap.ofAll.
        return ReadableDataMap.valueOf(ILinkedMap.ofAll(entries));
    }

    /**
     * Converts a map of data values to a wrapping reading data map of text keys to data values.
     *
     * @param map           the data map to be converted
     * @return              the property store for the data map
     */
    public static ReadableDataMap<Text, Data> wrapPropertyMap(Map<String, Data> map) {
        // String keys are turned into Text keys and values are kept as they are, so this is the
        // counterpart of unwrapPropertyMap.
        return toReadableDataMap(map, Text::valueOf, Function.identity());
    }


    /*######################################################################################################################*
     *                                                                                                                      *
     *                                                  UNWRAPPING METHODS                                                  *
     *                                                                                                                      *
     *######################################################################################################################*/

    /**
     * Converts a wrapping data map to a map of data values.
     *
     * @param map   the data map to be converted
     * @return      the property store for the data map
     */
    @NotNull
    public static <K extends Data, V extends Data> Map<K, V> fromReadableDataMap(ReadableDataMap<K, V> map) {
        // Identity mappers hand back the Data keys and values as they are.
        return fromReadableDataMap(map, Function.identity(), Function.identity());
    }

    /**
     * Copies every entry into a new mutable map that the caller owns; later changes to that map do
     * not reach the source data map. An empty data map yields an empty map, never null. Keys that
     * map to an equal result overwrite earlier ones, so the last entry in iteration order wins.
     */
    @NotNull
    public static <K, V, T extends Data, R extends Data> Map<K, V> fromReadableDataMap(ReadableDataMap<T, R> map, Function<T, K> keyMapper,
                                                                                   Function<R, V> valueMapper) {
        Map<K, V> dataStore = Maps.mutable.empty();
        for (RMap.Entry<T, R> entry : map) {
            dataStore.put(keyMapper.apply(entry.key()), valueMapper.apply(entry.value()));
        }
        return dataStore;
    }

    /**
     * Converts a wrapping data map to a map of data values indexed by property name.
     *
     * @param map           the data map to be converted
     * @return              the property store for the data map
     */
    @NotNull
    public static Map<String, Data> unwrapPropertyMap(ReadableDataMap<Text, Data> map) {
        // Text keys are unwrapped to their string value, the inverse of wrapPropertyMap.
        return fromReadableDataMap(map, Text::stringValue, Function.identity());
    }


    /*######################################################################################################################*
     *                                                                                                                      *
     *                                            CONVERSION METHODS (READABLE LIST)                                        *
     *                                                                                                                      *
     *######################################################################################################################*/

    @NotNull
    public static <V extends Data> List<V> fromReadableDataList(ReadableDataList<V> list) {
        // Identity mapper: the elements are copied into a new mutable list without conversion.
        return fromReadableDataList(list, Function.identity());
    }

    /**
     * Builds a new mutable list with one mapped element per source element, in source order; an
     * empty source gives an empty list, never null.
     */
    @NotNull
    public static <V extends Data, T> List<T> fromReadableDataList(ReadableDataList<V> list, Function<V, T> mapper) {
        List<T> resultList = new FastList<>();
        for (V v : list) {
            resultList.add(mapper.apply(v));
        }
        return resultList;
    }
}
