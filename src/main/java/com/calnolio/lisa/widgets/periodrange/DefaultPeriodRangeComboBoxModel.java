package com.calnolio.lisa.widgets.periodrange;

import com.calnolio.lisa.beans.LNVetoableChangeSupport;
import com.calnolio.lisa.beans.PropertyChangeFacade;
import com.calnolio.lisa.beans.VetoableChangeFacade;
import com.calnolio.lisa.time.Month;
import com.calnolio.lisa.time.Period;

import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;

/**
 * Default implementation of the {@link PeriodRangeComboBoxModel} interface.
 * Associates two periods, the maximum possible period range and the period range corresponding to the periodSelection selected in the PeriodRangeComboBox.
 */
public class DefaultPeriodRangeComboBoxModel implements PeriodRangeComboBoxModel {

    /**
     * The maximum possible period range.
     */
    private Period maxPeriodRange = null;

    /**
     * The period range corresponding to the periodSelection selected in the PeriodRangeComboBox
     */
    private Period selectedPeriodRange = null;

    /**
     * The {@link PropertyChangeSupport} used to cast property change events.
     */
    private PropertyChangeSupport propertyChangeSupport = null;

    /**
     * The {@link PropertyChangeFacade} corresponding to the {@link #propertyChangeSupport}.
     */
    private PropertyChangeFacade propertyChangeFacade = null;

    /**
     * The {@link LNVetoableChangeSupport} used to cast vetoable change events.
     */
    private LNVetoableChangeSupport vetoableChangeSupport = null;

    /**
     * The {@link VetoableChangeFacade} corresponding to the {@link #vetoableChangeSupport}.
     */
    private VetoableChangeFacade vetoableChangeFacade = null;

    /**
     * Constructs a new DefaultPeriodRangeComboBoxModel with fixed default periods.
     */
    public DefaultPeriodRangeComboBoxModel() {
        // Defaults: the maximum range is 1900-01 to 1901-12 and the selection 1900-02 to 1900-03,
        // which lies inside it.
        this(Month.create(1900, 1).getJoin(Month.create(1901, 12)), Month.create(1900, 2).getJoin(Month.create(1900, 3)));
    }

    /**
     * Constructs a new DefaultPeriodRangeComboBoxModel that has the same period chosen as the maximum period range and as the period range.
     *
     * @param defaultPeriod the default selected period
     */
    public DefaultPeriodRangeComboBoxModel(final Period defaultPeriod) {
        // The selection starts equal to the maximum range.
        this(defaultPeriod, defaultPeriod);
    }

    /**
     * Constructs a new DefaultPeriodRangeComboBoxModel with the given maximum period range and the given period range.
     *
     * @param maxPeriodRange     the maximum period range
     * @param selectedPeriodRange the period range
     */
    public DefaultPeriodRangeComboBoxModel(final Period maxPeriodRange, final Period selectedPeriodRange) {
        this.maxPeriodRange = maxPeriodRange;
        this.selectedPeriodRange = selectedPeriodRange;
    }

    /**
     * Sets a new maximum period range and adjusts the selected period range to it.
     * A vetoed change is ignored.
     *
     * @param maxPeriodRange the new maximum period range
     */
    public void setMaxPeriodRange(final Period maxPeriodRange) {
        // A null argument throws NullPointerException here; an equal range fires no events.
        if (maxPeriodRange.equals(this.maxPeriodRange)) {
            return;
        }

        try {
            final Period oldValue = this.maxPeriodRange;
            // A veto throws before any field changes, so the whole update, including the selection
            // adjustment, is skipped.
            fireVetoableChange(MAX_PERIOD_RANGE, oldValue, maxPeriodRange);

            this.maxPeriodRange = maxPeriodRange;
            // The maximum range is already stored and announced before the selection is adjusted,
            // so listeners can briefly see a selection outside the new maximum.
            firePropertyChange(MAX_PERIOD_RANGE, oldValue, maxPeriodRange);

            // make sure that the period has a valid value
            Period interSection = this.maxPeriodRange.getInterSection(selectedPeriodRange);
            // With no overlap, the selection collapses to the nearest boundary period of the new
            // maximum range. Example: maximum 2000-01..2000-12 and selection 1999-03..1999-05
            // select 2000-01.
            if (interSection == null) {
                // there's no intersection -> check if a part of the the period is left of the max. period
                // if yes change the period to the first period, else to the last period
                if (selectedPeriodRange.getLastPeriod().compareTo(this.maxPeriodRange.getFirstPeriod()) < 0) {
                    // part of the period is left of the max. period -> use first period
                    interSection = this.maxPeriodRange.getFirstPeriod();
                } else {
                    // selection is right of the max. period -> use last period
                    interSection = this.maxPeriodRange.getLastPeriod();
                }
            }
            // The selection change is vetoable on its own; a veto here leaves the new maximum in
            // place with the old selection.
            setSelectedPeriodRange(interSection);
        } catch (PropertyVetoException e) {
            // change vetoed -> keep the current value
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSelectedPeriodRange(final Period newPeriodRange) {
        // Null is rejected, so after construction with non-null periods the selection is never
        // null through this setter.
        if (newPeriodRange == null) {
            throw new IllegalArgumentException("null is not allowed!");
        }
        final Period oldValue = getSelectedPeriodRange();
        if (newPeriodRange.equals(oldValue)) {
            return;
        }
        try {
            // The field is only assigned when no listener vetoes; otherwise the old value stays
            // and no property event fires.
            fireVetoableChange(SELECTED_PERIOD_RANGE, oldValue, newPeriodRange);
            selectedPeriodRange = newPeriodRange;
            firePropertyChange(SELECTED_PERIOD_RANGE, oldValue, newPeriodRange);
        } catch (PropertyVetoException e) {
            // change vetoed -> keep the current value
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Period getMaxPeriodRange() {
        return maxPeriodRange;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Period getSelectedPeriodRange() {
        return selectedPeriodRange;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PropertyChangeFacade getPropertyChangeFacade() {
        // Support objects are created lazily on first request; before that, fire methods do
        // nothing.
        if (propertyChangeSupport == null) {
            propertyChangeSupport = new PropertyChangeSupport(this);
            propertyChangeFacade = new PropertyChangeFacade(propertyChangeSupport);
        }
        return propertyChangeFacade;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public VetoableChangeFacade getVetoableChangeFacade() {
        if (vetoableChangeSupport == null) {
            vetoableChangeSupport = new LNVetoableChangeSupport(this);
            vetoableChangeFacade = new VetoableChangeFacade(vetoableChangeSupport);
        }
        return vetoableChangeFacade;
    }

    /**
     * Notify the registered {@link java.beans.PropertyChangeListener}s about a changed property via the PropertyChangeSupport
     *
     * @param propertyName the name of the changed property
     * @param oldValue     the value of the property before it was changed
     * @param newValue     the value of the property after it was changed
     */
    protected void firePropertyChange(final String propertyName, final Object oldValue, final Object newValue) {
        // Without a requested facade no listener can be registered, so skipping the event loses
        // nothing.
        if (propertyChangeSupport != null) {
            propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    /**
     * Notify the registered {@link java.beans.VetoableChangeListener}s about a changing property via the LNVetoableChangeSupport
     *
     * @param propertyName the name of the changing property
     * @param oldValue     the value of the property before it is changed
     * @param newValue     the value of the property after it is changed
     * @throws PropertyVetoException if one of the VetoableChangeListeners has a problem with the changing of the property
     */
    protected void fireVetoableChange(final String propertyName, final Object oldValue, final Object newValue) throws PropertyVetoException {
        if (vetoableChangeSupport != null) {
            vetoableChangeSupport.fireVetoableChange(propertyName, oldValue, newValue);
        }
    }
}
