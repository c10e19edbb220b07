/*
 * Checked exception signalling that an editable refused to leave edit mode.
 */
package com.calnolio.lisa.applicationframe.editcontrol;

public class KeepsEditingException extends Exception
{

	public KeepsEditingException()
	{
		super();
	}

	public KeepsEditingException(String msg)
	{
		super(msg);
	}

}
