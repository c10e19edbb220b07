/*
 * Chooses between two editors for UIText data fields. Each constant overrides
 * createDataInputBuilder and ignores the data type and the rendering hints.
 */
package com.calnolio.lisa.widgets.field.datafield.renderinghints.lookandfeel;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.field.datafield.DataField;
import com.calnolio.lisa.widgets.field.datafield.DataInputBuilder;
import com.calnolio.lisa.widgets.field.datafield.DataInputBuilderCreator;
import com.calnolio.lisa.widgets.field.datafield.UITextInputBuilder;
import com.calnolio.lisa.widgets.field.datafield.UITextSimpleInputBuilder;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHints;

import ln.base_data.other.UserDefinedDataType;

public enum UITextLookAndFeel implements DataInputBuilderCreator {
		TABLE {
			@Override
			public DataInputBuilder createDataInputBuilder(UIContext context, UserDefinedDataType type, DataField.FieldMode mode, DataFieldRenderingHints hints) {
				// TABLE passes the UI context and field mode, so its editor can vary with them.
				return new UITextInputBuilder(context, mode);
			}
		},
		TEXT_VIEW {
			@Override
			public DataInputBuilder createDataInputBuilder(UIContext context, UserDefinedDataType type, DataField.FieldMode mode, DataFieldRenderingHints hints) {
				// TEXT_VIEW builds its editor with no arguments, so the context, mode and hints
				// have no effect on it.
				return new UITextSimpleInputBuilder();
			}
		};
	}
