package com.calnolio.lisa.widgets.table;

import java.util.EventListener;

/**
 * Fired without details, so listeners have to query the model again.
 */
public interface HighLightChangeListener extends EventListener {

    /**
     * Called when one or more <code>HighLight</code>s of one <code>HighLightModel</code> were changed.
     */
    public void highLightChanged();

}
