/*
 * Makes a repeating arrow button that moves one edge of the chooser's range through its
 * manipulator. The constructor takes the direction and which edge to act on, and it registers a
 * listener that picks one of four manipulator calls from these two values. The arrow is drawn in
 * the blue foreground colour.
 */
package com.calnolio.lisa.widgets.periodrangechooser;

import com.calnolio.lisa.util.LookAndFeel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A continously repeating arrow button which triggers a resize action 
 * in the {@link PeriodRangeChooser}
 */
class PeriodResizeButton extends PeriodArrowButton
{
    public static final int RESIZE_FIRST_PERIOD = 1;
    public static final int RESIZE_LAST_PERIOD  = 2;
    
    /**
     * Holds RESIZE_FIRST_PERIOD or RESIZE_LAST_PERIOD. With any other value, the listener below
     * calls nothing.
     */
    private int resizeEdge;
    
    /**
     * Constructor
     *
     * @param direction
     */
    public PeriodResizeButton(int direction, PeriodRangeChooser prc, final int resizeEdge)
    {
        super(direction, prc);
        this.resizeEdge = resizeEdge;
        addActionListener(new ResizeActionListener());
        setForeground(LookAndFeel.COLOR_FOREGROUND_BLUE);
    }

    
    //
    // Inner class
    //
    private class ResizeActionListener implements ActionListener
    {

        /**
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e)
        {
        	// The arrow direction is the direction the chosen edge moves. WEST on the start edge
        	// extends the range before its start, and WEST on the end edge shrinks its end. EAST
        	// on the start edge shrinks the start, and EAST on the end edge extends the range
        	// after its end.
        	if (direction == WEST)
        	{
        		if (resizeEdge == RESIZE_FIRST_PERIOD)
        		{
        			prc.manipulator.extendBefore(false);
        		}
        		if (resizeEdge == RESIZE_LAST_PERIOD)
        		{
        			prc.manipulator.shrinkEnd(false);
        		}
        	}
 
        	if (direction == EAST)
        	{
        		if (resizeEdge == RESIZE_FIRST_PERIOD)
        		{
        			prc.manipulator.shrinkStart(false);
        		}
        		if (resizeEdge == RESIZE_LAST_PERIOD)
        		{
        			prc.manipulator.extendAfter(false);
        		}
        	}        	
        }
    }
}
