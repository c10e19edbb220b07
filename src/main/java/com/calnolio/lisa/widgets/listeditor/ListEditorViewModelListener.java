package com.calnolio.lisa.widgets.listeditor;

/**
 * Similar to {@link LNTableModelHandler.ViewModelListener}, informs about changes in the {@link ListEditorViewModel}.
 */
public interface ListEditorViewModelListener {

    /**
     * Called without details; listeners must reread the view model.
     */
    void listEditorViewModelChanged();

}
