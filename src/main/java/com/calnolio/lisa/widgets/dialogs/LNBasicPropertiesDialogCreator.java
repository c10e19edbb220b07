/*
 * Shows a properties dialog for a database element and returns the edited name, symbol and row
 * format, or null. showDialog creates the instance, whose constructor builds the name field and
 * calls layoutForm to place and prefill every widget. After show returns, createResult reads the
 * widgets back and checks them. The element type and OID only feed the type label and are not part
 * of the result.
 */
package com.calnolio.lisa.widgets.dialogs;

import com.calnolio.lisa.panelwidgets.PanelDataField;
import com.calnolio.lisa.panelwidgets.PanelTypeLabel;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.RowFormatChooser;
import com.calnolio.lisa.widgets.SymbolChooser;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.text.Name;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.OKCancelDialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog for changing basic properties of a database element.
 */
public final class LNBasicPropertiesDialogCreator {

	private final FormPanel formPanel = new FormPanel(true);
	private final PanelTypeLabel typeLabel = PanelTypeLabel.createForElementConfiguration();
	private final PanelDataField nameField;
	private final SymbolChooser symbolChooser = new SymbolChooser(SymbolChooser.CHOOSABLE_ICONS_16);
	private final RowFormatChooser rowFormatChooser = new RowFormatChooser();

	/**
	 * Opens the dialog for the provided configuration.
	 * 
	 * @param symbolHidden if symbol should be visible
	 * @param rowFormatHidden if row format should be visible
	 * @return a basic property object describing all configurations, null if aborted
	 */
	@Nullable
	public static BasicProperty showDialog(UIContext uiContext, boolean symbolHidden,
			boolean rowFormatHidden, @NotNull Name name, @NotNull Symbol symbol, int rowFormatID,
			@NotNull Data elementType, Long elementOID) {

		LNBasicPropertiesDialogCreator creator = new LNBasicPropertiesDialogCreator(uiContext,
				symbolHidden, rowFormatHidden, name, symbol, rowFormatID, elementType, elementOID);

		XOKCancelDialog dialog = DialogBuilder.forOKCancel(uiContext).owner(uiContext)
				.content(creator.formPanel).title(UIText.DE("Eigenschaften")).create();
		dialog.show();

		return creator.createResult(dialog.isCanceled());
	}

	private LNBasicPropertiesDialogCreator(UIContext uiContext, boolean symbolHidden, boolean rowFormatHidden,
			@NotNull Name name, @NotNull Symbol symbol, int rowFormatID, @NotNull Data elementType,
			Long elementOID) {
		// The field is typed to Name, which is what lets createResult cast its data back to Name.
		nameField = new PanelDataField(uiContext, (DataType) Name.TYPE);
		layoutForm(symbolHidden, rowFormatHidden, name, symbol, rowFormatID, elementType, elementOID);
	}

	private void layoutForm(boolean symbolHidden, boolean rowFormatHidden, @NotNull Name name,
			@NotNull Symbol symbol, int rowFormatID, @NotNull Data elementType, Long elementOID) {
		LNLabel nameLabel = LNLabel.createCaption(UIText.DE("Name:"));
		LNLabel symbolLabel = LNLabel.createCaption(UIText.DE("Symbol:"));
		LNLabel rowFormatLabel = LNLabel.createCaption(UIText.DE("Formatierung:"));
		
		formPanel.add(0, 0, LNLabel.createCaption(UIText.DE("Typ:")), FormPanel.LABEL_WEST);
		formPanel.add(1, 0, 2, 1, typeLabel, FormPanel.HORIZONTAL_FILL);
		formPanel.add(0, 1, nameLabel, FormPanel.LABEL_WEST);
		formPanel.add(1, 1, 2, 1, nameField, FormPanel.HORIZONTAL_FILL);
		formPanel.add(0, 2, symbolLabel, FormPanel.LABEL_WEST);
		formPanel.add(1, 2, symbolChooser, FormPanel.HORIZONTAL_FILL);
		formPanel.add(2, 2, new InnerFormPanel());
		formPanel.add(0, 3, rowFormatLabel, FormPanel.LABEL_WEST);
		formPanel.add(1, 3, rowFormatChooser, FormPanel.HORIZONTAL_FILL);
		// Type and name span columns 1 and 2, while the choosers sit in column 1 alone and column
		// 2 holds an empty InnerFormPanel. With column 2 set to fill, spare width widens only the
		// spanning type and name rows.
		formPanel.addColToFillIfSpaceAvailable(2);
		
		// Each chooser and its label are shown exactly when the matching flag is true. A chooser
		// that is not shown is still prefilled below, so its initial value still reaches the
		// result.
		symbolLabel.setVisible(symbolHidden);
		symbolChooser.setVisible(symbolHidden);
		rowFormatLabel.setVisible(rowFormatHidden);
		rowFormatChooser.setVisible(rowFormatHidden);
		
		typeLabel.setTypeAndOID(elementOID, elementType);
		nameField.setData(name);
		symbolChooser.setSelectedSymbol(symbol);
		rowFormatChooser.setSelectedRowFormatID(rowFormatID);
	}

	@Nullable
	private BasicProperty createResult(boolean canceled) {
		// Cancel and any incomplete entry give the same null, so callers cannot tell them apart.
		// Example: pressing OK with a NIL name, or with the row format chooser reporting 0,
		// returns null just as cancel does.
		if (canceled || nameField.getData().isNIL()
				|| symbolChooser.getSelectedSymbol().isNIL() || rowFormatChooser.getSelectedRowFormatID() <= 0) {
			return null;
		}
		return new BasicProperty((Name)nameField.getData(), symbolChooser.getSelectedSymbol(), rowFormatChooser.getSelectedRowFormatID());
	}

	/**
	 * Value holder built by createResult from the checked widget values. It offers getters only,
	 * so its values stay fixed after construction.
	 */
	public static class BasicProperty {
		private Name name;
		private Symbol symbol;
		private int rowFormatID;

		BasicProperty(@NotNull Name name, @NotNull Symbol symbol, int rowFormatID) {
			super();
			this.symbol = symbol;
			this.name = name;
			this.rowFormatID = rowFormatID;
		}

		/**
		 * @return the selected symbol
		 */
		public @NotNull Symbol getSymbol() {
			return symbol;
		}

		/**
		 * @return the selected name
		 */
		public @NotNull Name getName() {
			return name;
		}

		/**
		 * @return the selected row format ID
		 */
		public int getRowFormatID() {
			return rowFormatID;
		}
	}
}
