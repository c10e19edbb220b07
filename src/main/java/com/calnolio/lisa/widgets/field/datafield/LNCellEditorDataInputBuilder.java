/*
 * Base for builders whose component is itself an LNCellEditor: it fixes FIELD mode, reports no
 * complex editor, and refuses the dialog path, so data is only edited in the component.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHints;
import com.calnolio.lisa.widgets.table.LNCellEditor;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link DataInputBuilder} that uses an {@link LNCellEditor} to enter/edit data
 *
 * @param <T> the edited data type
 */
public abstract class LNCellEditorDataInputBuilder<T extends Data> extends DataInputBuilder<T> {

	public LNCellEditorDataInputBuilder() {
		super(DataField.FieldMode.FIELD);
	}

	@Override
	protected final boolean isComplexDataEditor() {
		return false;
	}

	@Override
	protected final ComplexDataResult<T> showDialog(
			UIContext context, @NotNull Data parameter, Mode mode, DataFieldRenderingHints hints, T initValue) {
		// Always throws; with isComplexDataEditor returning false, this builder offers no dialog
		// path.
		throw new IllegalStateException("no complex dialog in cell editor based data input builder!");
	}

	@Override
	protected final LNCellEditor getLNCellEditor() {
		// Subclasses must return an LNCellEditor from getComponent, or this cast throws
		// ClassCastException.
		return (LNCellEditor)getComponent();
	}

}
