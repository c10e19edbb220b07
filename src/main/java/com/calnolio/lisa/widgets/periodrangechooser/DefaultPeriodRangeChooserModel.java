package com.calnolio.lisa.widgets.periodrangechooser;

import com.calnolio.lisa.beans.AbstractPropertyChangeModel;
import com.calnolio.lisa.time.Month;
import com.calnolio.lisa.time.MonthRange;
import com.calnolio.lisa.time.PeriodFactory;
import com.calnolio.lisa.time.PeriodModel;
import com.calnolio.lisa.time.Periodicity;

import java.beans.PropertyVetoException;

/**
 * Default implementation for PeriodRangeChooser MoelState.
 * Represents the current month range for the PeriodRangeChooser.
 *
 */
public class DefaultPeriodRangeChooserModel extends AbstractPropertyChangeModel implements PeriodRangeChooserModel {

    /**
     * The maximal start-/endmonth
     */
    private MonthRange maxMonthRange;

    /**
     * The start-/endmonth of the current settings
     */
    private MonthRange selectedMonthRange;

    /**
     * The selected periodicity.
     */
    private Periodicity periodicity;

    /**
     * Creates a new instance
     *
     * @param periodModel the PeriodModel to use. Used to determine the current (= first alternative) periodicity.
     */
    public DefaultPeriodRangeChooserModel(final PeriodModel periodModel) {
        //TODO: remove hardcode
        maxMonthRange = PeriodFactory.createMonthRange(Month.create(2000, 1), Month.create(2004, 12));
        // The initial selection 2002-09..2003-09 lies inside the maximum range 2000-01..2004-12.
        selectedMonthRange = PeriodFactory.createMonthRange(Month.create(2002, 9), Month.create(2003, 9));
        // Throws ArrayIndexOutOfBoundsException if the period model reports no deviant years or no
        // activated periodicity for the first one.
        periodicity = periodModel.getActivatedPeriodicities(periodModel.getDeviantYears()[0])[0];
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPeriodRangeChooserState(PeriodRangeChooserModelState newState) {
        final MonthRange newMaxMonthRange = newState.getMaxMonthRange();
        // The requested selection is clipped to the new maximum; a null selection or one with no
        // overlap yields null.
        MonthRange newSelectedMonthRange = newState.getSelectedMonthRange() == null ? null : newState.getSelectedMonthRange().getInterSection(newMaxMonthRange);
        Periodicity newPeriodicity = newState.getPeriodicity();
        if (newSelectedMonthRange == null) {
            // Selection out of bounds. Select first month.
            newSelectedMonthRange = newMaxMonthRange.getFirstMonth();
            // The event state is rebuilt so listeners see the substituted first month, not the
            // out-of-range selection.
            newState = new PeriodRangeChooserModelState(newMaxMonthRange, newSelectedMonthRange, newPeriodicity);
        }
        // Events fire only when at least one of the three values differs. A null periodicity or
        // maximum range throws NullPointerException here.
        if (!newSelectedMonthRange.equals(selectedMonthRange) || !newPeriodicity.equals(periodicity) || !newMaxMonthRange.equals(maxMonthRange)) {
            try {
                final PeriodRangeChooserModelState oldState = new PeriodRangeChooserModelState(maxMonthRange, selectedMonthRange, periodicity);
                // One combined vetoable event covers all three values; a veto keeps all three
                // unchanged.
                fireVetoableChange("periodRangeChooserModelStateChanged", oldState, newState);
                maxMonthRange = newMaxMonthRange;
                selectedMonthRange = newSelectedMonthRange;
                periodicity = newPeriodicity;
                firePropertyChange("periodRangeChooserModelStateChanged", oldState, newState);
            } catch (PropertyVetoException e) {
                // change vetoed -> keep the current state
            }
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void activate() {
        // always activated
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deactivate() {
        // always activated
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MonthRange getMaxMonthRange() {
        return maxMonthRange;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MonthRange getSelectedMonthRange() {
        return selectedMonthRange;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Periodicity getPeriodicity() {
        return periodicity;
    }


    /**
     * This model provides no predefined ranges.
     */
    @Override
    public Range[] getRanges() {
        return null;
    }
}
