/*
 * Formattable, translatable node that supplies a format node and a cell format derived from a
 * given one.
 */
package com.calnolio.lisa.widgets.treetable;

import com.calnolio.lisa.widgets.table.LNCellFormat;

import ln.base_data.Translatable;

public interface VisibilityInformationNode extends FormatableNode, Translatable {

    Object getFormatNode();

    LNCellFormat getFormat(LNCellFormat toUpzUpdate);

}
