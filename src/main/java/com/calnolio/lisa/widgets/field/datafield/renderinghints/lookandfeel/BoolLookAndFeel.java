/*
 * Offers three editor styles for Bool data fields. Each constant overrides createDataInputBuilder
 * and ignores the context and data type. Only the field mode and the rendering hints reach the
 * builders it creates.
 */
package com.calnolio.lisa.widgets.field.datafield.renderinghints.lookandfeel;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.field.datafield.BoolCheckBoxInputBuilder;
import com.calnolio.lisa.widgets.field.datafield.BoolRadioButtonInputBuilder;
import com.calnolio.lisa.widgets.field.datafield.DataField;
import com.calnolio.lisa.widgets.field.datafield.DataInputBuilder;
import com.calnolio.lisa.widgets.field.datafield.DataInputBuilderCreator;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHints;

import ln.base_data.other.UserDefinedDataType;

public enum BoolLookAndFeel implements DataInputBuilderCreator {
		CHECK_BOX() {
			@Override
			public DataInputBuilder createDataInputBuilder(UIContext context, UserDefinedDataType type, DataField.FieldMode mode, DataFieldRenderingHints hints) {
				// The check box builder receives only the hints, so the field mode does not reach
				// it.
				return new BoolCheckBoxInputBuilder(hints);
			}
		},
		RADIO_BUTTON_VERTICAL() {
			@Override
			public DataInputBuilder createDataInputBuilder(UIContext context, UserDefinedDataType type, DataField.FieldMode mode, DataFieldRenderingHints hints) {
				// The radio button builder receives both the field mode and the hints.
				return new BoolRadioButtonInputBuilder(mode, hints);
			}
		},
		RADIO_BUTTON_HORIZONTAL() {
			@Override
			public DataInputBuilder createDataInputBuilder(UIContext context, UserDefinedDataType type, DataField.FieldMode mode, DataFieldRenderingHints hints) {
				// Builds the same builder type as RADIO_BUTTON_VERTICAL, from the same mode and
				// hints.
				return new BoolRadioButtonInputBuilder(mode, hints);
			}
		};
	}
