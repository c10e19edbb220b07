/*
 * Edits a Skin, the combination of a name value, a symbol and a row format, in a four-row form. A
 * combo box chooses the NameData type of the name, and picking a type converts the current name
 * value into that type. Each of the three data fields reports "dataChanged" to refreshSkin, which
 * rebuilds skin from all field values and fires PROPERTY_LOCALIZABLE_DATA_CHANGED. setData goes
 * the other way, pushing a given skin into the combo box and the fields.
 */
package com.calnolio.lisa.widgets.field.datafield.any;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.combobox.DefaultLNComboBoxModel;
import com.calnolio.lisa.widgets.combobox.LNComboBoxModel;
import com.calnolio.lisa.widgets.combobox.ListSelectionField;
import com.calnolio.lisa.widgets.field.datafield.DataField;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import ln.base_data.IconService;
import ln.base_data.i18n.UIName;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.other.RowFormat;
import ln.base_data.other.Skin;
import ln.base_data.other.Symbol;
import ln.base_data.other.UserDefinedDataType;
import ln.base_data.text.Name;
import ln.base_data.text.NameData;

public class SkinSelectionPanel extends InnerFormPanel {

	/**
	 * Fired by refreshSkin with the old and the rebuilt Skin; as with any Swing property change,
	 * nothing fires when both are equal and non-null.
	 */
	public static final String PROPERTY_LOCALIZABLE_DATA_CHANGED = "localizableDataChanged";

	/**
	 * Shared by all instances; the static block fills it during class initialisation, which runs
	 * before any instance field initialiser hands the list to typeModel.
	 */
	private static final List<NameData.NameDataType> dataTypes = new ArrayList<>();

	private final LNComboBoxModel typeModel = new DefaultLNComboBoxModel(dataTypes);
	private final ListSelectionField typeField = new ListSelectionField(typeModel);
	private final DataField nameField;
	private final DataField symbolField;
	private final DataField formatField;

	/**
	 * Kept in a field so that setData can detach and reattach this same instance.
	 */
	private final PropertyChangeListener selectionListener;

	private transient Skin skin = Skin.NIL;

	static {
		dataTypes.add(Name.TYPE);
		// NameAndAttributes is not a NameData, so it cannot name a skin and is not offered.
		dataTypes.add(UIName.TYPE);
	};

	public SkinSelectionPanel(UIContext ctx) {
		nameField = new DataField(ctx, UserDefinedDataType.NIL);
		nameField.setData(Name.NIL);
		nameField.addPropertyChangeListener("dataChanged", e -> refreshSkin());

		symbolField = new DataField(ctx, UserDefinedDataType.valueOf(Symbol.TYPE));
		symbolField.setData(Symbol.EMPTY_16);
		symbolField.addPropertyChangeListener("dataChanged", e -> refreshSkin());

		formatField = new DataField(ctx, UserDefinedDataType.valueOf(RowFormat.TYPE));
		formatField.setData(RowFormat.FORMAT_CONTENT_BLUE);
		formatField.addPropertyChangeListener("dataChanged", e -> refreshSkin());

		// Converts the current name value into the newly chosen NameData type and rebuilds the
		// skin; a null selection leaves everything unchanged.
		selectionListener = e -> {
			final NameData.NameDataType dataType = (NameData.NameDataType) e.getNewValue();
			if (dataType != null) {
				nameField.setData(dataType.convert(nameField.getData()));
				refreshSkin();
			}
		};

		typeField.setRenderer(new NameDataTypeCellRenderer());
		typeField.activate();

		addSelectionListener();

		buildLayout();
	}

	public Skin getData() {
		return skin;
	}

	/**
	 * Does nothing when data equals the current skin, and data must be non-null. The type listener
	 * is detached while the combo box follows data's name type, so the incoming name is not
	 * converted. skin is assigned last, so getData returns exactly data even if field listeners
	 * rebuilt it in between.
	 */
	public void setData(Skin data) {
		if (!skin.equals(data)) {
			removeSelectionListener();
			typeModel.setSelectedItem(data.getNameData().getDataType());
			addSelectionListener();
			nameField.setData(data.getNameData());
			symbolField.setData(data.getSymbol());
			formatField.setData(data.getRowFormat());

			skin = data;
		}
	}

	/**
	 * The casts require the fields to hold a NameData, a Symbol and a RowFormat respectively.
	 */
	private void refreshSkin() {
		final Skin oldSkin = skin;
		skin = Skin.valueOf((NameData) nameField.getData(), (Symbol) symbolField.getData(),
				(RowFormat) formatField.getData());
		firePropertyChange(PROPERTY_LOCALIZABLE_DATA_CHANGED, oldSkin, skin);
	}

	private void buildLayout() {
		final FormLayout layout = FormLayout.createEmbeddedDefault(this);

		layout.add(0, 0, LNLabel.createCaption(UIText.DE("Interner Datentyp:")), FormAlignment.LABEL_WEST);
		layout.add(1, 0, typeField);

		layout.add(0, 1, LNLabel.createCaption(UIText.DE("Wert:")), FormAlignment.LABEL_WEST);
		layout.add(1, 1, nameField);

		layout.add(0, 2, LNLabel.createCaption(UIText.DE("Symbol:")), FormAlignment.LABEL_WEST);
		layout.add(1, 2, symbolField);

		layout.add(0, 3, LNLabel.createCaption(UIText.DE("Formatierung:")), FormAlignment.LABEL_WEST);
		layout.add(1, 3, formatField);

		layout.addRowToFillIfSpaceAvailable(nameField);
		layout.addColumnToFillIfSpaceAvailable(nameField);
	}

	private void addSelectionListener() {
		typeModel.getPropertyChangeFacade().addPropertyChangeListener("selectionChanged",
				selectionListener);
	}

	private void removeSelectionListener() {
		typeModel.getPropertyChangeFacade()
		.removePropertyChangeListener("selectionChanged", selectionListener);
	}

	/**
	 * Replaces the default text and icon with each type's display name and symbol icon, and keeps
	 * the selection colours set by the superclass call.
	 */
	private static class NameDataTypeCellRenderer extends DefaultListCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			final NameData.NameDataType dataType = (NameData.NameDataType) value;
			setIcon(IconService.get().createIcon(dataType.getSymbol()));
			setText(DisplayDataFormatContextManager.toDisplayString(dataType.getUIName()));

			return this;
		}
	}
}
