package com.calnolio.lisa.widgets.complexdata;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import ln.ui_x.dialog.result.GenericResult;

/**
 * Holds the data of a {@link ComplexDataCellEditor} result
 * @param <T> the class of the data this editor handles
 */
public class ComplexDataResult<T> extends GenericResult<T> {

    /** Data for result class, can be the original data or a new data object */
    private T result;

    /**
     * Data while selecting multiple items. These data entries have to be processed additionally and will not
     * be returned via get/set, only relevant in multiple selection mode, for one edited cell
     */
    private final List<T> furtherData;

    /**
     * Creates an instance
     * @param dialogCanceled  Indicates, if the dialog was canceled.
     * @param result the result data
     */
    public ComplexDataResult(boolean dialogCanceled, T result) {
        this(dialogCanceled, result, Collections.emptyList());
    }

    public ComplexDataResult(boolean dialogCanceled, T result, List<T> furtherData) {
        // The result is also kept locally, because setData can replace it after construction.
        super(dialogCanceled, result);
        this.result = result;
        this.furtherData = furtherData;
    }

    /**
     * Gets the result data 
     * @return  the current data
     */
    @Override
    public T getResult() {
        return result;
    }

    /**
     * Sets the result data
     * @param result the new result data
     */
    public void setData(T result) {
        this.result = result;
    }
    /**
     * 
     * @return {@link #furtherData}
     */
    public List getFurtherData() {
        // Raw List type. Elements are expected to be of type T, as ComplexDataCellEditor passes
        // them on unchecked.
        return furtherData;
    }

    public boolean consume(Consumer<T> consumer) {
        // A canceled dialog or a null result is never passed to the consumer; the return value
        // says whether it ran.
        if (wasDialogCanceled() || getResult() == null)
            return false;
        consumer.accept(getResult());
        return true;
    }
}
