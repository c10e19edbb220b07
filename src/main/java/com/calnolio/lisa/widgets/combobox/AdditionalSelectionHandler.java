package com.calnolio.lisa.widgets.combobox;

import java.util.Collection;

/**
 * <p>An interface that can be implemented by the client to introduce/implement additional behaviour at selection
 * time of SelectionField instances.</p>
 *
 * <p>Given a selected object, the handler has the possibility to select additional instances.</p>
 *
 * @param <T> the objects to select for the parent selection field
 * @see AdditionalSelectionHandlerCapable
 */
public interface AdditionalSelectionHandler<T> {

    /**
     * select additional object upon a selection change. Note that each newly selected objects should <em>NOT</em>
     * trigger a recursion here. eg. if object X leads to selecting object Y, and also Y leads to
     * Object X, Y shall then not select X again.
     *
     * @param objectSelection the current object selection
     * @param allSelections   all selections at this time
     */
    public void handleAdditionalSelection(T objectSelection, Collection<T> allSelections);


}
