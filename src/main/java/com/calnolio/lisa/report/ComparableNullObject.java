package com.calnolio.lisa.report;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * Comparable null object.
 * This is useful to define a complete order, even for null values, e.g. when
 * sorting columns that contain null values.
 *
 */
public class ComparableNullObject implements Serializable,  Comparable<ComparableNullObject> {

    private int index;

    /**
     * The index gives placeholders a fixed order among themselves, e.g. 2 sorts before 5.
     */
    public ComparableNullObject(final int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        // Shown as blank text wherever the value is rendered.
        return "";
    }

    public int getIndex() {
        return index;
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public int compareTo(@NotNull final ComparableNullObject other) {
        // Orders by index only; large opposite-signed indexes could overflow the subtraction.
        return index - other.getIndex();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ComparableNullObject that = (ComparableNullObject)o;

        if (index != that.index) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return index;
    }
}
