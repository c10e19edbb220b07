package com.calnolio.lisa.widgets.periodrangechooser;

import com.calnolio.lisa.applicationframe.section.detailpanel.DPSectionModel;
import com.calnolio.lisa.time.MonthRange;
import com.calnolio.lisa.time.PeriodModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * An implementation of a PeriodRangeChooserModel that can directly interact with the two DPSectionModels
 * the PeriodRangeChooser is build upon.
 */
public class PanelPeriodRangeChooserModel extends DefaultPeriodRangeChooserModel {

    /**
     * Section model and key stay null until setModelAndKey is called; until then GUI changes are
     * not written back.
     */
    private DPSectionModel sectionModel;
    
    private String key;
    
    private PropertyChangeListener propertyListener = new PropertyChangeListener() {

        /** {@inheritDoc} */
        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            // The key is checked first. If it ever equals the state event name, section-model
            // writes are never reached.
            if (evt.getPropertyName().equals(key)) {
                // data model has been changed, (e.g. if some other dialog changed data model in the background)  
                // let the changes flow into the data model / into this DB model 
                PeriodRangeChooserModelState newState = new PeriodRangeChooserModelState(getMaxMonthRange(), (MonthRange)evt.getNewValue(), getPeriodicity());
                // while an explicit update signal to the PeriodRangeChooser may be obsolete, given the properyChangeListerner of the 
                // PeriodRangeChooser to our own DB model... in this situation it's ok to set explicitly!
                setPeriodRangeChooserState(newState ); 
            }
            else if (evt.getPropertyName().equals("periodRangeChooserModelStateChanged") && sectionModel != null && key != null) {
                // the period range changer has been changed by the gui, therefore the data model will be notified
                sectionModel.set(key, ((PeriodRangeChooserModelState)evt.getNewValue()).getSelectedMonthRange());
            }
        }
    };
   
    /**
     * Creates a new instance
     *
     * @param periodModel the PeriodModel to use. Used to determine the current (= first alternative) periodicity.
     */
    public PanelPeriodRangeChooserModel(PeriodModel periodModel) {
        super(periodModel);
        // Requesting the facade here makes sure events from this model reach the listener from
        // construction onward.
        getPropertyChangeFacade().addPropertyChangeListener("periodRangeChooserModelStateChanged", propertyListener);
    }

    /**
     * Sets the data sectionModel and key that synchronizes to this model
     * @param sectionModel sectionModel
     * @param key key
     */
    public void setModelAndKey(final DPSectionModel sectionModel, final String key) {
        // avoid old ones to cause harm
        if (this.sectionModel != null) {
            // The old key is needed for removal, so the listener is removed before the key field
            // is overwritten.
            this.sectionModel.getPropertyChangeFacade().removePropertyChangeListener(this.key, propertyListener);
        }
        this.key = key;
        this.sectionModel = sectionModel;
        // A null section model throws NullPointerException here, after the key and model fields
        // have already changed.
        this.sectionModel.getPropertyChangeFacade().addPropertyChangeListener(this.key, propertyListener);
    }
}
