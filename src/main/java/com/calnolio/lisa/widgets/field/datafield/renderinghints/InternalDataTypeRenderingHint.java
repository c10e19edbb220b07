package com.calnolio.lisa.widgets.field.datafield.renderinghints;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.i18n.AnyName;

import org.jetbrains.annotations.NotNull;

/**
 * Using this RenderingHint you can specify the DataType of the displayed internal data
 * and how it is converted to and from a localizable name.
 */
public final class InternalDataTypeRenderingHint implements DataFieldRenderingHint {

	/**
	 * Implementations must never return null from these methods; the hint passes results straight
	 * through.
	 */
	public interface InternalDataConverter {
		@NotNull public DataType getDataType();
		@NotNull public AnyName createLocalizableName(Data data);
		@NotNull public Data getInternalData(AnyName name);
	}


	private final InternalDataConverter converter;

	/**
	 * A null converter is accepted here but makes every later call fail.
	 */
	public InternalDataTypeRenderingHint(InternalDataConverter converter) {
		this.converter = converter;
	}

	@NotNull public DataType getDataType() {
		return converter.getDataType();
	}

	/**
	 * Delegates directly; the hint adds no caching or checks.
	 */
	@NotNull public AnyName createLocalizableName(Data data) {
		return converter.createLocalizableName(data);
	}

	@NotNull public Data getInternalData(AnyName name) {
		return converter.getInternalData(name);
	}

}
