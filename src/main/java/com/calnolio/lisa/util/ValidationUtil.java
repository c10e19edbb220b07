/*
 * Static argument checks that throw IllegalArgumentException with the caller's message, never
 * NullPointerException, so null, NIL, empty and out-of-order inputs all surface as one exception
 * type. Collection and map variants first reject a null container through requireNonNull and then
 * check every entry, so an empty container passes unless the method also demands content.
 */
package com.calnolio.lisa.util;

import java.util.Collection;
import java.util.Map;

import ln.base_data.Data;
import ln.base_data.time.financial.PostingPeriod;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Validation methods throw an {@link IllegalArgumentException} with the given message if the check fails.
 */
public class ValidationUtil {
    /**
     * Private, so the class is used only through its static methods.
     */
    private ValidationUtil() {}

    /*############ Checks on Data ############*/

    public static void requireNonNil(final @Nullable Data data,
                                     final @NotNull String message) throws IllegalArgumentException {
        // Rejects a missing reference and also a Data whose isNIL() is true.
        if (data == null || data.isNIL()) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * An empty collection passes; the loop stops at the first null or NIL element.
     */
    public static void requireNonNil(final @Nullable Collection<? extends Data> datas,
                                     final @NotNull String message) throws IllegalArgumentException {
        requireNonNull(datas, message);
        for (Data data : datas) {
            requireNonNil(data, message);
        }
    }

    /**
     * Keys and values are checked alike, so one NIL value fails the whole map; an empty map
     * passes.
     */
    public static void requireNonNil(final @Nullable Map<@NotNull ? extends Data, @NotNull ? extends Data> datas,
                                     final @NotNull String message) throws IllegalArgumentException {
        requireNonNull(datas, message);
        for (Map.Entry<? extends Data, ? extends Data> datasEntry : datas.entrySet()) {
            requireNonNil(datasEntry.getKey(), message);
            requireNonNil(datasEntry.getValue(), message);
        }
    }

    /*############ Checks on Collections ############*/

    public static void requireNonEmpty(final @Nullable Collection<?> collection,
                                       final @NotNull String message) throws IllegalArgumentException {
        // Only the container is checked; null elements inside a non-empty collection pass.
        requireNonNull(collection, message);
        if (collection.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * An empty collection passes, since the loop then has nothing to check.
     */
    public static void requireNonNullAndNoNullElements(final @Nullable Collection<?> collection,
                                                       final @NotNull String message) throws IllegalArgumentException {
        requireNonNull(collection, message);
        // Some collections throw NullPointerException from contains(null) instead of returning
        // false, so each element is checked in turn.
        for (Object o : collection) {
            requireNonNull(o, message);
        }
    }

    /**
     * The emptiness test runs before the element loop, so an empty collection fails even though it
     * holds no null.
     */
    public static void requireNonNullAndNotEmpty(final @Nullable Collection<?> collection,
                                                 final @NotNull String message) throws IllegalArgumentException {
        requireNonNull(collection, message);
        if (collection.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
        for (Object o : collection) {
            requireNonNull(o, message);
        }
    }

    /**
     * Like requireNonNullAndNotEmpty, but each element must also be non-NIL as tested by
     * requireNonNil(Data).
     */
    public static void requireNonNilAndNotEmpty(final @Nullable Collection<? extends @NotNull Data> data,
                                                final @NotNull String message) {
        requireNonNull(data, message);
        if (data.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
        for (Data element : data) {
            requireNonNil(element, message);
        }
    }

    /*############ Checks on Objects ############*/

    public static <T> @NotNull T requireNonNull(final @Nullable T object,
                                                final @NotNull String message) throws IllegalArgumentException {
        // Returns the argument unchanged so a check can be written inline, e.g. this.x =
        // requireNonNull(x, msg).
        if (object == null) {
            throw new IllegalArgumentException(message);
        }
        return object;
    }

    /*############ Checks on Posting Periods ############*/
    public static void requirePostingPeriodBeforeOrEqual(final @NotNull PostingPeriod p1, final @NotNull PostingPeriod p2,
                                                         final @NotNull String message) throws IllegalArgumentException {
        // Equal periods pass because compareTo then returns 0; only p1 after p2 fails. A null p1
        // throws NullPointerException from the call itself.
        if (p1.compareTo(p2) > 0) {
            throw new IllegalArgumentException(message);
        }
    }
}
