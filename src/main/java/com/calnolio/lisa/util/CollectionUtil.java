/*
 * Stateless helpers that convert between primitive arrays and boxed collections, build sets, join
 * elements into display strings, wrap collections as unmodifiable while passing null through, and
 * compare maps and lists. The methods are independent of one another except for a few chains: the
 * buildListString overloads funnel into the three-argument form, and subListUnmodifiable reuses
 * unmodifiableList. concatLists returns a read-only view that reads both source lists on every
 * call. sortTranslateableList orders items by their display text under the UI collator, and
 * substitutes NilTranslatable for null elements.
 */
package com.calnolio.lisa.util;

import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.locale.spi.UITranslationService;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import ln.base_data.Data;
import ln.base_data.Translatable;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.Text;
import ln.base_locale.BaseLocaleManager;
import ln.base_util.ArrayUtil;
import ln.base_util.Util;

import org.eclipse.collections.impl.factory.Sets;
import org.eclipse.collections.impl.list.mutable.FastList;
import org.eclipse.collections.impl.set.mutable.UnifiedSet;
import org.jetbrains.annotations.NotNull;

/**
 * Utilities for Collections.
 */
public final class CollectionUtil {


    /**
     *
     * @return a set without defined order
     */
    public static Set<Long> buildSet(long[] longs) {
        // Duplicates collapse, so the set can be smaller than the array: {3, 1, 3} gives a
        // two-element set, iterated in no defined order.
        Set<Long> set = new UnifiedSet<>(longs.length);
        for (long d : longs) {
            set.add(d);
        }
        return set;
    }

    /**
     * Returns a Set keeping the order of the given values.
     */
    public static Set<Long> buildLinkHashSet(long[] longs) {
        // LinkedHashSet keeps first-insertion order, so {3, 1, 3} iterates as 3, 1.
        Set<Long> set = new LinkedHashSet<> (longs.length);
        for (long d : longs) {
            set.add(d);
        }
        return set;
    }


    public static long[] tolongArrayBySet(@NotNull Set<Long> set) {
        // The array is sized by set.size() and filled in the set's iteration order; a null element
        // throws NullPointerException when it is unboxed into the array.
        long[] longs = new long[set.size()];
        int i = 0;
        for (Long d : set) {
            longs[i++] = d;
        }
        return longs;
    }


    /**
     * Each element is unboxed with longValue, so a null entry throws NullPointerException.
     */
    public static long[] tolongArray(@NotNull List<Long> list) {
        long[] longs = new long[list.size()];
        for (int i = 0; i < list.size(); i++) {
            longs[i] = list.get(i).longValue();
        }
        return longs;
    }


    /**
     * Elements are written in the collection's iteration order; a null element fails when it is
     * auto-unboxed.
     */
    public static byte[] toByteArray(@NotNull Collection<Byte> list) {
        byte[] bytes = new byte[list.size()];
        int i = 0;
        for (Byte d : list) {
            bytes[i++] = d;
        }
        return bytes;
    }

    public static List<Byte> asByteList(byte[] bytes){
        List<Byte> list  = new ArrayList<>(bytes.length);
        for (byte _byte : bytes){
            list.add(_byte);
        }
        return list;
    }

    @SafeVarargs
    public static <T> Set<T> newHashSet(T... objects) {
        // Duplicate arguments collapse into one entry; the set has no defined order.
        Set<T> set = new HashSet<>();
        Collections.addAll(set, objects);
        return set;
    }


    /**
     * Concatenates two Lists.
     *
     * @param list1 the first list
     * @param list2 the second list
     * @param <T>   type of elements in the lists
     * @return a new, concatenated List
     */
    public static <T> List<T> concatLists(final List<? extends T> list1, final List<? extends T> list2) {
        // This is a live view, not a copy: size, get and the searches consult list1 and list2 on
        // each call, so later changes to either list show through. Every mutating method,
        // listIterator and subList throw UnsupportedOperationException.
        return new List<T>() {
            @Override
            public int size() {
                return list1.size() + list2.size();
            }

            @Override
            public boolean isEmpty() {
                return list1.isEmpty() && list2.isEmpty();
            }

            @Override
            public boolean contains(Object o) {
                return list1.contains(o) || list2.contains(o);
            }

            @Override
            public Iterator<T> iterator() {
                return new Iterator<T>() {
                    // firstPass makes the switch from list1 to list2 happen at most once; after
                    // it, an exhausted list2 ends the iteration.
                    private boolean firstPass = true;
                    private Iterator<? extends T> currentIterator = list1.iterator();

                    @Override
                    public void remove() {
                        throw new UnsupportedOperationException();
                    }

                    @Override
                    public boolean hasNext() {
                        if (currentIterator.hasNext()) {
                            return true;
                        } else {
                            // When list1 is used up, the iterator moves to list2 and checks again;
                            // if list2 is empty, firstPass is already false, so the recursive call
                            // returns false.
                            if (firstPass) {
                                firstPass = false;
                                currentIterator = list2.iterator();
                                return hasNext();
                            }
                        }

                        return false;
                    }

                    @Override
                    public T next() {
                        // next does not switch lists by itself, so once list1 is exhausted the
                        // caller must call hasNext before next to move on to list2.
                        return currentIterator.next();
                    }
                };
            }

            @Override
            public Object[] toArray() {
                // When one side is empty, the other list's own toArray result is returned
                // directly, with no merging.
                if (list1.isEmpty()) {
                    return list2.toArray();
                }

                if (list2.isEmpty()) {
                    return list1.toArray();
                }

                Object[] array = list1.toArray();

                // list1.size() is passed as the position for list2's elements, so list1 [a, b] and
                // list2 [c] give [a, b, c].
                array = ArrayUtil.insertToArray(array, list1.size(), list2.toArray());

                return array;
            }

            @Override
            public <E> E[] toArray(E[] array) {
                if (list1.isEmpty()) {
                    return list2.toArray(array);
                }

                if (list2.isEmpty()) {
                    return list1.toArray(array);
                }

                // The array is grown to the combined size while keeping the caller's component
                // type, so list1.toArray fills it in place; for example, lists of 2 and 3 with a
                // zero-length argument get a new array of length 5.
                if (array.length < size()) {
                    array = (E[]) Array.newInstance(array.getClass().getComponentType(), size());
                }


                return ArrayUtil.insertToArray(list1.toArray(array), list1.size(), list2.toArray());
            }

            @Override
            public boolean add(Object o) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean remove(Object o) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean containsAll(Collection<?> c) {
                for (Object o : c) {
                    if (!(list1.contains(o) || list2.contains(o))) {
                        return false;
                    }
                }

                return true;
            }

            @Override
            public boolean addAll(Collection c) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean addAll(int index, Collection c) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean removeAll(Collection c) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean retainAll(Collection c) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void clear() {
                throw new UnsupportedOperationException();
            }

            @Override
            public T get(int index) {
                // Indexes below list1's size are served by list1, and the rest are shifted into
                // list2: with list1 of size 2, index 3 reads list2.get(1). Out-of-range indexes
                // fail inside list2.
                if (index < list1.size()) {
                    return list1.get(index);
                }

                return list2.get(index - list1.size());
            }

            @Override
            public T set(int index, Object element) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void add(int index, Object element) {
                throw new UnsupportedOperationException();
            }

            @Override
            public T remove(int index) {
                throw new UnsupportedOperationException();
            }

            @Override
            public int indexOf(Object o) {
                // list1 is searched first to find the earliest position; a hit in list2 is offset
                // by list1's size, so list2 index 1 with a list1 of size 4 yields 5.
                int index1 = list1.indexOf(o);
                if (index1 == -1) {
                    int index2 = list2.indexOf(o);
                    return index2 == -1 ? index2 : list1.size() + index2;
                }

                return index1;
            }

            @Override
            public int lastIndexOf(Object o) {
                // For the last occurrence list2 is searched first, because its positions all come
                // after list1's.
                int index2 = list2.lastIndexOf(o);
                if (index2 == -1)
                    return list1.lastIndexOf(o);

                return index2 + list1.size();
            }

            @Override
            public ListIterator<T> listIterator() {
                throw new UnsupportedOperationException();
            }

            @Override
            public ListIterator<T> listIterator(int index) {
                throw new UnsupportedOperationException();
            }

            @Override
            public List<T> subList(int fromIndex, int toIndex) {
                throw new UnsupportedOperationException();
            }
        };
    }

    /**
     * An empty collection counts as having only null values and returns true.
     */
    public static boolean hasOnlyNullValues(Collection collection) {
        for (Object obj : collection) {
            if (obj != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Remove all the null values from the collection
     *
     * @param collection the collection to remove the null values from
     * @return true if collection has changed
     */
    public static boolean removeAllNullValues(Collection collection) {
        boolean removed = false;
        // Removal goes through the iterator so the loop can delete while iterating; the
        // collection's iterator must support remove.
        for (Iterator iterator = collection.iterator(); iterator.hasNext(); ) {
            if (iterator.next() == null) {
                iterator.remove();
                removed = true;
            }
        }
        return removed;
    }

    @NotNull
    public static <K, V> Map<K, V> zip(@NotNull Iterable<K> keys, @NotNull Iterable<V> values) {
        Iterator<K> iteratorK = keys.iterator();
        Iterator<V> iteratorV = values.iterator();

        // A repeated key keeps only its last value, so the map can have fewer entries than there
        // are keys. The length checks run only when assertions are enabled; otherwise surplus
        // values are ignored, and missing values make iteratorV.next() throw
        // NoSuchElementException.
        Map<K, V> resultMap = new HashMap<>();
        while (iteratorK.hasNext()) {
            assert iteratorV.hasNext() : "keys and values must have same length!";
            resultMap.put(iteratorK.next(), iteratorV.next());
        }
        assert !iteratorV.hasNext() : "keys and values must have same length!";
        return resultMap;
    }

    /**
     * Builds a list string with the given string representation for elements
     * and connectors separating the elements.
     *
     * @param collection the collection
     * @param connector the connector to separate the elements
     * @param stringExtractor the extractor to get the string representation for an element
     * @param <T> the type of elements in the collection
     * @return a string representing the list
     */
    public static <T> String buildListString(Collection<T> collection, String connector, Function<T, String> stringExtractor) {
        StringBuilder sb = new StringBuilder();
        if (collection != null) {
            for (Iterator<T> iter = collection.iterator(); iter.hasNext(); ) {
                T obj = iter.next();
                // Null elements are skipped and produce no text.
                if (obj == null) {
                    continue;
                }
                sb.append(stringExtractor.apply(obj));
                if (iter.hasNext()) {
                    sb.append(connector);
                }
            }
        }
        // A null collection, an empty one, or one whose elements are all null yields "-" instead
        // of an empty string.
        if (sb.length() == 0) {
            return "-"; //translate
        }
        return sb.toString();
    }

    public static <T> String buildListString(Collection<T> collection, String connector) {
        // Each element's text comes from its own toString.
        return buildListString(collection, connector, Object::toString);
    }

    public static <T> String buildListString(Collection<T> collection) {
        return buildListString(collection, ", "); //translate
    }

    /**
     * A null list gives null rather than an exception; otherwise the result is a read-only view
     * over the given list.
     */
    public static <T> List<T> unmodifiableList(List<? extends T> list) {
        if (list == null) {
            return null;
        }
        return Collections.unmodifiableList(list);
    }


    public static <T> Set<T> unmodifiableSet(Set<? extends T> set) {
        if (set == null) {
            return null;
        }
        return Collections.unmodifiableSet(set);
    }

    public static <T> Collection<T> unmodifiableCollection(Collection<? extends T> collection) {
        if (collection == null) {
            return null;
        }
        return Collections.unmodifiableCollection(collection);
    }

    /**
     * The same collection is returned so the call can be chained.
     */
    public static <T> Collection<T> addAllToCollection(Collection<T> collection, Iterator<? extends T> iterator) {
        while (iterator.hasNext()) {
            collection.add(iterator.next());
        }
        return collection;
    }

    public static <T> Collection<T> addAllToCollection(Collection<T> collection, Iterable<T> iterable) {
        for (T t : iterable) {
            collection.add(t);
        }
        return collection;
    }

    public static Collection<Long> addAllToCollection(Collection<Long> collection, long[] longs) {
        for (long l : longs) {
            collection.add(l);
        }
        return collection;
    }


    public static <K, V> Map<K, V> unmodifiableMap(Map<? extends K, ? extends V> map) {
        if (map == null) {
            return null;
        }
        return Collections.unmodifiableMap(map);
    }

    /**
     * Sort a translatable list according to the translated text.
     *
     * @param list        the translatable list to sort
     * @param <Trans>     the Trans type
     * @return the sorted translatable list
     */
    public static <Trans extends Translatable> List<Trans> sortTranslateableList(List<Trans> list) {

        // The format context is read once, and every comparison during the sort reuses it.
        final DataFormatContext dataFormatContext = BaseLocaleManager.getDataFormatContext();

        // Sorting happens in place, so the list must be modifiable and the returned list is the
        // argument itself.
        Collections.sort(list, new Comparator<Translatable>() {
            // The translation service and its collator are fetched once, when the comparator is
            // created, not on every comparison.
            final UITranslationService translationService = UILocaleManager.getTranslationService();

            final Collator collator = translationService.getCollator();

            @Override
            public int compare(Translatable o1, Translatable o2) {
                // Null elements are replaced so that they compare by the display string of
                // Text.NIL instead of throwing.
                if (o1 == null) {
                    o1 = new NilTranslatable();
                }
                if (o2 == null) {
                    o2 = new NilTranslatable();
                }
                return collator.compare(DisplayDataFormatContextManager.toDisplayString(o1.toData(dataFormatContext), dataFormatContext), DisplayDataFormatContextManager.toDisplayString(o2.toData(dataFormatContext), dataFormatContext));
            }
        });
        return list;
    }

    /**
     * same functionality as subList(...) in List, but returns unmodifiable. If subList is not supported,
     * the elements are copied.
     */
    public static <T> List<T> subListUnmodifiable(List<T> list, int from, int to) {
        // A supported subList is a view of the source list, and the wrapper only blocks writes;
        // other exceptions, such as bad indexes, propagate.
        try {
            return unmodifiableList(list.subList(from, to));
        }catch (UnsupportedOperationException e) {
            // The fallback copies elements from to to-1 with get, so the result is a snapshot, not
            // a view.
            List<T> result = new FastList();
            for (int i = from; i < to ; i++ ){
                result.add(list.get(i));
            }
            return unmodifiableList(result);
        }

    }

    /**
     * Filters the elements in an array that have the given class or a subclass
     * of the given class.
     *
     * @param elements the source array
     * @param clazz the class that an object must be assignable to (instance of the class or a subclass of the class) to be included in the list
     * @return the list of objects that have the given class or a subclass of the given class
     */
    public static <T1, T2 > List<T1> filterByClass(T2[] elements, Class<T1> clazz) {
        List<T1> result = new FastList<>();
        for (Object obj : elements) {
            // isAssignableFrom accepts the class itself and its subclasses; a null array element
            // throws NullPointerException at getClass.
            if (clazz.isAssignableFrom(obj.getClass())) {
                result.add((T1)obj);
            }
        }
        return result;
    }

    public static <T> boolean hasDuplicates(List<T> list) {
        // Elements are compared by equals and hashCode, and the method returns at the first
        // repeat, so [a, b, a] stops at the third element.
        Set<T> set = Sets.mutable.empty();
        for (T t : list) {
            if (set.contains(t)) {
                return true;
            } else {
                set.add(t);
            }
        }
        return false;
    }

    public static boolean hasSameContent(final Map<?, ?> map1, final Map<?, ?> map2) {
         // Two null maps count as equal, and one null map against a non-null map does not.
         if (map1 == null || map2 == null) {
            return map1 == map2;
        }
        if (map1.isEmpty()) {
            return map2.isEmpty();
        }
        if (map1.size() != map2.size()) {
            return false;
        }
        for (Map.Entry<?, ?> entry : map1.entrySet()) {
            final Object key = entry.getKey();
            final Object value1 = entry.getValue();
            // containsKey is checked so that a key missing from map2 is not mistaken for a key
            // mapped to null; values are compared with Util.equals.
            if (!(map2.containsKey(key) && Util.equals(map2.get(key), value1))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Substitute for null elements during sortTranslateableList; both toData variants return
     * Text.NIL.
     */
    private static class NilTranslatable implements Translatable {

        @Override
        @NotNull
        public Data toData(@NotNull DataFormatContext ignored) {
            return (Data) Text.NIL;
        }

        @Override
        @NotNull
        public Data toData() {
            return (Data) Text.NIL;
        }
    }

    private CollectionUtil() {
        super();
        // Throwing here blocks instantiation even through reflection.
        throw new UnsupportedOperationException("snh: Don't use");
    }

    /**
     * Immutable pair of serializable values; both references are fixed at construction.
     */
    public static class SerializableTuple<T1 extends Serializable, T2 extends Serializable>
            implements Serializable
    {
        private final T1 element1;
        private final T2 element2;

        public SerializableTuple(T1 element1, T2 element2) {
            this.element1 = element1;
            this.element2 = element2;
        }

        public T1 getElement1() {
            return element1;
        }

        public T2 getElement2() {
            return element2;
        }
    }
}
