package com.calnolio.lisa.applicationframe.section.detailpanel;

import com.calnolio.lisa.widgets.Usable;

/**
 * <p>
 * DPSection, ToolBarPrimaryTable, PnlSecondary, .... can be marked by this interface to signal that they are editable by
 * double click only, although it can not always be detected automatically.
 * </p>
 * <p>
 * This interface should be implemented by JComponents that must <b>only</b> be editable using double-click. Set the usable
 * property to true (see {@link Usable}), if the click counts as doubleclick, false otherwise.
 * </p>
 * <p>
 * <b>IMPORTANT</b>: This component does <b>NOT</b> automatically set the usable property! You have to set it yourself,
 * e.g. the right moment is after setting the model-data.
 * </p>
 * 
 */
public interface EditOnlyOnDoubleClickComponent extends Usable {

}
