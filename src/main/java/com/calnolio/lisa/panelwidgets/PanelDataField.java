package com.calnolio.lisa.panelwidgets;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.field.datafield.DataField;

import java.beans.PropertyChangeListener;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.other.UserDefinedDataType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A {@link DataField} that implements a two-way-binding pattern with a
 * {@link PanelModel}.
 */
public class PanelDataField extends DataField {

	protected PanelModel panelModel;
	protected String key;

	private DataValidator dataValidator;

	/**
	 * Model changes for the bound key are copied into the field.
	 */
	private final PropertyChangeListener modelListener = evt -> modelToValue();

	/**
	 * Every "dataChanged" event from the field is written back to the model, which completes the
	 * two-way binding.
	 */
	private final PropertyChangeListener valueChangeListener = evt -> commitToModel();

	public PanelDataField(UIContext context) {
		this(context, UserDefinedDataType.NIL);
	}

	public <T extends Data> PanelDataField(UIContext context, @NotNull DataType<T> dataType) {
		this(context, UserDefinedDataType.valueOf(dataType));
	}

	public PanelDataField(UIContext context, UserDefinedDataType dataType) {
		super(context, dataType, FieldMode.FIELD);
		this.addPropertyChangeListener("dataChanged", valueChangeListener);
	}

	/**
	 * Binds this field to a panel model and one key (panel model property) that it
	 * will execute a two-way-binding with.
	 * 
	 * @param panelModel the panel model to bind to.
	 * @param key        the key of the panel model that it should bind to.
	 */
	public void setModelAndKey(@Nullable PanelModel panelModel, String key) {
		if(this.panelModel != null) {
			this.panelModel.getPropertyChangeFacade().removePropertyChangeListener(this.key, modelListener);
		}
		this.panelModel = panelModel;
		this.key = key;
		if (this.panelModel != null) {
			this.panelModel.getPropertyChangeFacade().addPropertyChangeListener(this.key, modelListener);
			// Only with a non-null model is the field filled at once; a null model unbinds the
			// field and leaves its value as it is.
			this.modelToValue();
		}
	}

	/**
	 * Sets a validator that checks data when committing a changed value to the
	 * model. If validation fails, the model's data is set again.
	 */
	public void setDataValidator(DataValidator dataValidator) {
		this.dataValidator = dataValidator;
	}

	/**
	 * Writes the current value of the field to the bound key of the panel model.
	 */
	private void commitToModel() {
		// Nothing is written while unbound or while the field reports itself unusable.
		if (panelModel == null || !this.isUsable())
			return;
		final Data data = this.getData();
		if (dataValidator != null && !dataValidator.validateData(data)) {
			// A rejected value is overwritten with the model's value, so field and model agree
			// again.
			this.modelToValue();
			return;
		}
		panelModel.set(key, data);
	}

	/**
	 * Writes the current value of the bound key of the model to the field.
	 */
	protected void modelToValue() {
		// Expects the key to hold a Data value; null trips the assertion when assertions are on.
		Data data = (Data) panelModel.get(key);
		assert data != null : "null value for key '" + key + "'";
		this.setData(data);
	}

	@FunctionalInterface
	public interface DataValidator {

		boolean validateData(Data data);
	}
}
