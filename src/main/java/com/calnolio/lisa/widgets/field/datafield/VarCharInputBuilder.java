/*
 * Edits free text as a VarChar in the input field supplied by the base builder, sized to a single
 * line.
 */
package com.calnolio.lisa.widgets.field.datafield;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;

import javax.swing.JComponent;

import ln.base_data.DataType;
import ln.base_data.text.VarChar;

class VarCharInputBuilder extends UnicodeDataInputBuilder<VarChar> {

    @Override
    protected DataType<VarChar> getDataType() {
        return VarChar.TYPE;
    }

    @Override
    protected VarChar doGetData() {
        return VarChar.valueOf(inputField.getText());
    }

    @Override
    public Dimension getPreferredSize() {
        JComponent component = getComponent();
        FontMetrics metrics = component.getFontMetrics(component.getFont());
        Insets insets = component.getInsets();
        Dimension size = component.getPreferredSize();
        // Keeps the component's preferred width but sets the height to one font line plus the top
        // and bottom insets. For example, a line height of 16 with insets of 2 and 3 gives 21.
        size.height = insets.top + insets.bottom + metrics.getHeight();
        return size;
    }

}
