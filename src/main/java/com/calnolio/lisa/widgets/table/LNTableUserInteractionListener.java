package com.calnolio.lisa.widgets.table;

import java.util.EventListener;

/**
 * Interface for handling user interaction regarding the table
 * 
 */
public interface LNTableUserInteractionListener extends EventListener {

    /**
     * Called with user interaction event, let's listener act
     * 
     * @param e the event
     */
    public void actionPerformed(LNTableUserInteractionEvent e);
}
