/*
 * Lists editor choices for name-and-attributes data fields. Because the enum implements
 * DataInputBuilderCreator, any constant can be passed to a LookAndFeelRenderingHint.
 */
package com.calnolio.lisa.widgets.field.datafield.renderinghints.lookandfeel;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.field.datafield.DataField;
import com.calnolio.lisa.widgets.field.datafield.DataInputBuilder;
import com.calnolio.lisa.widgets.field.datafield.DataInputBuilderCreator;
import com.calnolio.lisa.widgets.field.datafield.NameAndAttributesInputBuilder;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHints;

import ln.base_data.other.UserDefinedDataType;

/**
 * Available editors for NameAttributes DataFields.
 * Every constant creates a NameAndAttributesInputBuilder.
 */
public enum NameAttributesLookAndFeel implements DataInputBuilderCreator {
	STANDARD,
	NAME,
	ATTRIBUTES;

	/**
	 * All constants share this one method. It passes the context, mode and hints but never the
	 * constant itself, so the three constants yield builders made from the same arguments.
	 */
	@Override
	public DataInputBuilder createDataInputBuilder(UIContext context, UserDefinedDataType type, DataField.FieldMode mode, DataFieldRenderingHints hints) {
		return new NameAndAttributesInputBuilder(context, mode, hints);
	}
}
