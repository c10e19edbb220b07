package com.calnolio.lisa.widgets.combobox;

/**
 * <p>An interface that can be implemented to set an {@link com.calnolio.lisa.widgets.combobox.AdditionalSelectionHandler}.
 * </p>
 *
 * <p>Using this interface,
 * arbitrary functionality can be implemented when selection is done. For example, when an item gets selected,
 * additional Strings must get selected in the same combo box.</p>
 *
 * @param <T> the objects to select
 * @see AdditionalSelectionHandler
 */
@SuppressWarnings({"UnusedDeclaration"})
public interface AdditionalSelectionHandlerCapable<T> {


    /**
     * (Re-)sets the AdditionalSelectionHandler of the implementing class.
     *
     * @param additionalSelectionHandler the new AdditionalSelectionHandler
     */
    void setAdditionalSelectionHandler(AdditionalSelectionHandler<T> additionalSelectionHandler);


}
