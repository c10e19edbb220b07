package com.calnolio.lisa.widgets.field;

/**
 * Content of a field that provides the value being edited.
 */
public interface FieldContent {

    /**
     * Returns the value of the field that's being edited.
     *
     * @return the value of the field.
     */
    Object getEditValue();
}
