package com.calnolio.lisa.widgets.field.datafield.renderinghints.lookandfeel;

import com.calnolio.lisa.widgets.field.datafield.DataInputBuilderCreator;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHint;

import org.jetbrains.annotations.NotNull;

/**
 * To replace the automatically created editor of a DataField with a custom one use this RenderingHint containing your own
 * @see DataInputBuilder and @see DataInputBuilderCreator
 */
public class LookAndFeelRenderingHint implements DataFieldRenderingHint {
	/**
	 * The creator is invoked later each time an editor is needed, not here.
	 */
	@NotNull private final DataInputBuilderCreator creator;

	public LookAndFeelRenderingHint(@NotNull DataInputBuilderCreator creator) {
		this.creator = creator;
	}

	@NotNull public DataInputBuilderCreator getDataInputBuilderCreator() {
		return creator;
	}

}
