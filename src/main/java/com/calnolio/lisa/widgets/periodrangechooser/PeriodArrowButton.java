package com.calnolio.lisa.widgets.periodrangechooser;

/**
 * A special arrow button which gives access to a {@link PeriodRangeChooser}
 * 
 */
class PeriodArrowButton extends RepeatArrowButton
{
	/**
	 * Target chooser for the subclasses' move and resize actions.
	 */
	protected PeriodRangeChooser prc;
	
	
	public PeriodArrowButton(int direction, PeriodRangeChooser prc)
	{
		super(direction);
		this.prc = prc;
	}
}
