/*
 * Renders list cells for FormattedObject values, showing the object's symbol as an icon and its
 * toString as text. Null values get no text or icon. Any other type shows its class name and logs
 * a warning. DefaultListCellRenderer still supplies colors, border and focus styling.
 */
package com.calnolio.lisa.widgets.combobox;

import com.calnolio.lisa.widgets.FormattedObject;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import ln.base_data.Data;
import ln.base_data.IconService;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.base_log.Logger;

/**
 * <code>FormattedObjectListCellRenderer</code> renders {@link FormattedObject} instances.
 */
public class FormattedObjectListCellRenderer extends DefaultListCellRenderer {
	//~ Constructors ---------------------------------------------------------------------------------------------------

	/**
	 * Constructs a {@code FormattedObjectListCellRenderer}.
	 */
	public FormattedObjectListCellRenderer() {
		super();
		setIconTextGap(4);
	}

	// interface ListCellRenderer -------------------------------------------------------------------

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
		boolean cellHasFocus) {
		// Called first so selection colors, font and border are applied. The branches below only
		// override text and icon.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

		if (value instanceof FormattedObject) {
			FormattedObject formattedObject = (FormattedObject)value;
			Symbol symbol = formattedObject.getSymbol();
			// A NIL symbol means no icon rather than asking IconService for one.
			setIcon(symbol.isNIL() ? null : IconService.get().createIcon(symbol));
			setText(formattedObject.toString());
		} else if (value == null) {
			setText(null);
			setIcon(null);
		} else {
			setText("Wrong class = " + value.getClass().getName());
			// Logs the same message that is displayed in the cell.
			Logger.warning((Data)Text.safeValueOf(getText()));
		}

		return this;
	}
}
