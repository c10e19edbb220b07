package com.calnolio.lisa.widgets.periodrange;

import com.calnolio.lisa.beans.PropertyChangeFacade;
import com.calnolio.lisa.beans.VetoableChangeFacade;
import com.calnolio.lisa.time.Period;

/**
 * A model for a PeriodRangeComboBox used in ranged Zeitselektions.
 *
 * Associates two periods, the maximum possible period range and the period range corresponding to the periodSelection selected in the PeriodRangeComboBox.
 */
public interface PeriodRangeComboBoxModel {

    /**
     * Name of the property provided over the {@link java.beans.PropertyChangeSupport} holding the maximum period range.
     *
     * @see #getMaxPeriodRange()
     */
    String MAX_PERIOD_RANGE = "maxPeriodRange";

    /**
     * Name of the property provided over the {@link java.beans.PropertyChangeSupport} holding the period range.
     *
     * @see #getSelectedPeriodRange()
     */
    String SELECTED_PERIOD_RANGE = "selectedPeriodRange";

    /**
     * Getter for max. period range in this model
     *
     * @return the max. period range
     */
    Period getMaxPeriodRange();

    /**
     * Sets a new selected period range of this model.
     *
     * @param periodRange The new period range
     */
    void setSelectedPeriodRange(Period periodRange);

    /**
     * Return the corresponding period range to the periodSelection selected in the PeriodRangeCombobox
     *
     * @return the period range
     */
    Period getSelectedPeriodRange();

    /**
     * Returns the {@link PropertyChangeFacade} facade around the property change events support.
     *
     * @return the PropertyChangeFacade object
     */
    PropertyChangeFacade getPropertyChangeFacade();

    /**
     * Returns the {@link VetoableChangeFacade} facade around the vetoable change events support.
     *
     * @return the VetoableChangeFacade object
     */
    VetoableChangeFacade getVetoableChangeFacade();

}
