/*
 * Cell editor without an editor widget that cycles an integer cell value. startEditing reads the
 * current Integer, advances it, wraps it past maxValue and commits at once, and getCellEditorValue
 * returns the result. The usable state is only a stored flag.
 */
package com.calnolio.lisa.widgets.util;

import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.table.LNCellEditor;
import com.calnolio.lisa.widgets.table.LNCellEditorListener;
import com.calnolio.lisa.widgets.table.LNCellInfo;

import javax.swing.Icon;
import javax.swing.JComponent;

import ln.base_util.StringUtil;

public class LNMultiIconComponent implements LNCellEditor {

	private LNCellEditorListener editorListener;
	
	private int value = 0;
	private int maxValue = 0;
	private int defaultValue = 0;
	
	private Icon icon;
	
	private boolean usable = true;
	
	public LNMultiIconComponent(Icon icon, int defaultValue,int maxValue) {
	    this.icon = icon;
	    this.defaultValue = defaultValue;
	    this.maxValue = maxValue;
	}
	
	@Override
	public void setCellEditorListener(LNCellEditorListener l) {
		editorListener = l;
	}

	@Override
	public void startEditing(LNCellInfo info) {
		
	    // The cast and unboxing throw if the cell content is null or not an Integer.
	    int currentValue = (Integer) info.getCellContent();
	    
	    value = currentValue;
	    
	    // cycle to the next value, wrapping around after maxValue
	    if(currentValue < maxValue+1){
		    // Wraps from maxValue to 0; e.g. with maxValue 2, 0 gives 1 and 2 gives 3%3 = 0, while
		    // a value above maxValue, such as 5, is kept as it is.
		    value = (currentValue + 1) % (maxValue+1);
		}
		
		 // editorListener must be set before editing, since it is called without a check.
		 editorListener.editingCommited();
	}

	@Override
	public Object getCellEditorValue() {
		return value;
	}

	@Override
	public LNKeyStroke[] getReservedKeys() {
		return new LNKeyStroke[0];
	}

	@Override
	public boolean isStartCellEditingOnCellSelecting(Object businessObjectId) {

		return true;
	}

	@Override
	public JComponent getEditorComponent(Object businessObjectId) {
		return null;
	}
	
	@Override
	public void commitEditing() {
	}

	@Override
	public void abortEditing() {
	}

	@Override
	public boolean isUsable() {
		return usable ;
	}

	@Override
	public void setUsable(boolean usable) {
	    this.usable = usable;
	}

	@Override
	public EditOnKeyInput isStartEditingOnKeyInput(char keyChar) {
	    return StringUtil.isViewableChar(keyChar) ? EditOnKeyInput.START_EDITING_WITH_SAME_CHAR : EditOnKeyInput.NO_EDITING;
	}
	

}
