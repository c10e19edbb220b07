package com.calnolio.lisa.widgets.listeditor;

import java.util.EventListener;

/**
 * Similar to {@link LNTableModelListener}, used by {@link ListEditorModel} to fire updates to the push-based {@link ViewModel}.
 */
public interface ListEditorModelListener extends EventListener {

    /**
     * Propagates that a model change happened.
     */
    void modelChanged();

    /**
     * Propagates a single cell value change.
     */
    void columnValueChanged(int columnIndex);

    /**
     * No-op by default; lets listeners follow the pause and run state of the model.
     */
    default void setViewModeState(ListEditorModel.ViewModeState viewModeState) {}
}
