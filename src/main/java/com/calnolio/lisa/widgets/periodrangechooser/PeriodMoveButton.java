package com.calnolio.lisa.widgets.periodrangechooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A continously repeating arrow button which triggers a move action 
 * in the {@link PeriodRangeChooser}
 */
class PeriodMoveButton extends PeriodArrowButton
{
    /**
     * Constructor
     *
     * @param direction
     */
    public PeriodMoveButton(int direction, PeriodRangeChooser prc)
    {
        super(direction, prc);
        addActionListener(new MoveActionListener());
    }

    
    private class MoveActionListener implements ActionListener
    {

        /**
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e)
        {
        	// The direction comes from the arrow; directions other than WEST and EAST do nothing.
        	if (direction == WEST)
        	{
        		prc.manipulator.shiftPrevious(false);
        	}

        	if (direction == EAST)
        	{
        		prc.manipulator.shiftNext(false);
        	}
        }
        
    }
}
