package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHints;

import ln.base_data.other.UserDefinedDataType;

/**
 * Interface to be implemented to handle the creation of specific
 * {@link DataInputBuilder builders} for the values editation. Except for predefined datatypes in {@link DataInputBuilderFactory} it is needed for
 * customer specific datatypes whose handling cannot be defined generically for all applications.
 *
 */
@FunctionalInterface
public interface DataInputBuilderCreator {

    /**
     * Instantiates the {@link DataInputBuilder builder} to use in specific data field implementations and its application
     *
     * @param userDefinedDataType the datatype the builder
     * @param mode
     * @param renderingHints
     * @return the builder used by the requesting {@link DataField}, <code>null</code> if the data type cannot be handled by the factory
     */
    DataInputBuilder createDataInputBuilder(UIContext uiContext, UserDefinedDataType userDefinedDataType, DataField.FieldMode mode, DataFieldRenderingHints renderingHints);

}
