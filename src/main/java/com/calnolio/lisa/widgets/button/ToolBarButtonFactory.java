/*
 * Builds the print section toolbar button through LNButtonFactory and then applies the caller's
 * size as its original size.
 */
package com.calnolio.lisa.widgets.button;

import com.calnolio.lisa.excel.export.ExcelExportObjectHandler;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.print.ScalablePrintHandler;
import com.calnolio.lisa.widgets.LNButton;

import java.awt.Dimension;

import javax.swing.AbstractButton;

public final class ToolBarButtonFactory {
	
	public static AbstractButton createPrintSectionButton(Dimension size, UIContext uiContext, ScalablePrintHandler printHandler,
			ExcelExportObjectHandler excelExportObjectHandler, boolean printFullResolution){
		
		LNButton button = LNButtonFactory.createPrintSectionButton(uiContext, printHandler, excelExportObjectHandler, printFullResolution);
		// The size is set after creation, so it replaces whatever size the factory gave the
		// button.
		button.setOriginalSize(size);
		
		return(button);
		
	}
	

}
