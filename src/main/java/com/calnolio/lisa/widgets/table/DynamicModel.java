package com.calnolio.lisa.widgets.table;

/**
 * A model whose data can expire. It is polled again after getDelayTime.
 */
public interface DynamicModel {

    /**
     * Returns whether the model data is valid.
     * 
     * @return <code>true</code> if the model data is still valid, <code>false</code> if it needs an update.
     */
    public boolean isValid(Object value);

    /**
     * Returns the delay time until this model is asked again.
     * 
     * @return delay time.
     */
    public long getDelayTime();

}
