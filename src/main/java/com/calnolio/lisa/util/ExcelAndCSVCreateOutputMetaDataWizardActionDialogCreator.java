/*
 * Shows a modal OK/Cancel dialog where the user says whether the data source has a row of column
 * names and a row of data types, and if so which rows. The number fields show rows 1-based, while
 * the indices passed in and returned are 0-based, with -1 meaning the other option: column indices
 * as names, or data types detected from the first data row. showDialog builds an instance, whose
 * constructor lays out the form and preselects radios from the given indices, then shows the
 * dialog and reads the selection into a ResultMap. Selection listeners show each row field and its
 * label only while its radio is selected.
 */
package com.calnolio.lisa.util;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.button.LNRadioButton;
import com.calnolio.lisa.widgets.field.FormattedNumberField;
import com.calnolio.lisa.widgets.layout.FormGap;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.ui_x.dialog.OKCancelDialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;
import ln.ui_x.dialog.result.ResultMap;

import org.jetbrains.annotations.NotNull;

public final class ExcelAndCSVCreateOutputMetaDataWizardActionDialogCreator {

	public enum Key {
		COLUMN_NAME_ROW_INDEX,
		DATA_TYPE_ROW_INDEX,
	}

	/**
	 * Blocks in dialog.show() until the dialog closes. Both indices go into the result even on
	 * cancel, and the cancel state is passed to the ResultMap, so callers must check it before
	 * using the values.
	 */
	public static ResultMap<Key> showDialog(UIContext uiContext,
										   @NotNull Data title,
										   int columnNameRowIndex,
										   int dataTypeRowIndex) {
		ExcelAndCSVCreateOutputMetaDataWizardActionDialogCreator me =
			new ExcelAndCSVCreateOutputMetaDataWizardActionDialogCreator(columnNameRowIndex, dataTypeRowIndex);
		OKCancelDialogBuilder builder = OKCancelDialogBuilder.forOKCancel(uiContext)
															 .owner(uiContext.getXWindow())
															 .title(title)
															 .content(me.panel);
		// Runs before create() so the builder knows which component gets focus when the dialog is
		// shown.
		focusFirstSelected(me, builder);
		XOKCancelDialog dialog = builder.create();
		dialog.show();
		ResultMap<Key> result = new ResultMap<>(dialog.isCanceled());
		result.set(Key.COLUMN_NAME_ROW_INDEX, me.getColumnNameRowIndex());
		result.set(Key.DATA_TYPE_ROW_INDEX, me.getDataTypeRowIndex());
		return result;
	}

	private final LNPanel panel = new LNPanel();
	private LNRadioButton columnNamesRadio = new LNRadioButton(UIText.DE("Datenquelle enthält Spaltennamen"));
	private LNRadioButton columnIndexRadio = new LNRadioButton(UIText.textGlobal("%1  (Col_0, Col_1, ...)").param("%1", UIText.DE("Spaltenindex als Spaltennamen verwenden")).build());
	private LNRadioButton dataTypesRadio = new LNRadioButton(UIText.DE("Datenquelle enthält Datentypen"));
	private LNRadioButton autoDetectTypesRadio = new LNRadioButton(UIText.DE("Datentypen automatisch anhand der ersten Datenzeile ermitteln"));
	private LNLabel columnNameRowLabel = LNLabel.createCaption(UIText.DE("Zeile:"));
	private LNLabel dataTypeRowLabel = LNLabel.createCaption(UIText.DE("Zeile:"));
	private FormattedNumberField columnNameRowField = new FormattedNumberField(1d, Integer.MAX_VALUE);
	private FormattedNumberField dataTypeRowField = new FormattedNumberField(1d, Integer.MAX_VALUE);

	/**
	 * Holds the caller's indices (0-based or -1); they seed the fields and are never updated from
	 * user input.
	 */
	private int columnNameRowIndex;
	private int dataTypeRowIndex;


	private ExcelAndCSVCreateOutputMetaDataWizardActionDialogCreator(int columnNameRowIndex, int dataTypeRowIndex) {
		this.columnNameRowIndex = columnNameRowIndex;
		this.dataTypeRowIndex = dataTypeRowIndex;
		buildForm();
	}


	private int getColumnNameRowIndex() {
		if (columnNamesRadio.isSelected()) {
			// Turns the 1-based row in the field into a 0-based index, so a field value of 3 gives
			// 2.
			return ((Number) columnNameRowField.getFormattedNumber()).intValue() - 1;
		}
		return -1;
	}


	private int getDataTypeRowIndex() {
		if (dataTypesRadio.isSelected()) {
			return ((Number) dataTypeRowField.getFormattedNumber()).intValue() - 1;
		}
		return -1;
	}

	private void updateColumnNameRowField() {
		if (columnNamesRadio.isSelected()) {
			columnNameRowLabel.setVisible(true);
			columnNameRowField.setVisible(true);
			// Reselecting restores the caller's row, not what the user last typed; with no row
			// given it defaults to 1.
			columnNameRowField.setFormattedNumber(new FormattedNumber(columnNameRowIndex != -1 ? columnNameRowIndex+1 : 1, 0, false));
		} else {
			columnNameRowLabel.setVisible(false);
			columnNameRowField.setVisible(false);
		}
	}
	
	private void updateDataTypeRowField() {
		if (dataTypesRadio.isSelected()) {
			dataTypeRowLabel.setVisible(true);
			dataTypeRowField.setVisible(true);
			// Defaults to row 2, one below the default column name row.
			dataTypeRowField.setFormattedNumber(new FormattedNumber(dataTypeRowIndex != -1 ? dataTypeRowIndex+1 : 2, 0, false));
		} else {
			dataTypeRowLabel.setVisible(false);
			dataTypeRowField.setVisible(false);
		}
	}
	
	
	private void buildForm() {
		// Makes each pair exclusive, so selecting one radio deselects its partner.
		LNSwingUtilities.groupRadioButtons(columnNamesRadio, columnIndexRadio);
		LNSwingUtilities.groupRadioButtons(dataTypesRadio, autoDetectTypesRadio);
		// Keeps row heights the same whether or not the field next to the radio is hidden.
		columnNamesRadio.setMinimumHeightLike(columnNameRowField);
		dataTypesRadio.setMinimumHeightLike(dataTypeRowField);

		FormPanel form = new FormPanel(true);
		int rowIdx = 0;
		form.add(0, rowIdx, LNLabel.createInnerHeadline(UIText.DE("Spaltennamen:")), FormPanel.LABEL_WEST);
		form.add(1, rowIdx, columnNamesRadio);
		form.add(2, rowIdx, columnNameRowLabel, FormPanel.LABEL_WEST);
		form.add(3, rowIdx, columnNameRowField);
		rowIdx++;
		form.add(1, rowIdx, 3, 1, columnIndexRadio);
		form.setVerticalGapBefore(columnIndexRadio, FormGap.GAP_BETWEEN_TOOL_BAR_BUTTONS);
		// Row rowIdx + 1 is the data type headline row, so this larger gap sets the two groups
		// apart.
		form.setVerticalGapBefore(rowIdx + 1, FormGap.GAP_BETWEEN_ROWS);
		rowIdx++;
		form.add(0, rowIdx, LNLabel.createInnerHeadline(UIText.DE("Datentypen:")), FormPanel.LABEL_WEST);
		form.add(1, rowIdx, dataTypesRadio);
		form.add(2, rowIdx, dataTypeRowLabel, FormPanel.LABEL_WEST);
		form.add(3, rowIdx, dataTypeRowField);
		rowIdx++;
		form.add(1, rowIdx, 3, 1, autoDetectTypesRadio);
		form.setVerticalGapBefore(autoDetectTypesRadio, FormGap.GAP_BETWEEN_TOOL_BAR_BUTTONS);
		
		panel.add(form);
		
		columnNamesRadio.getPropertyChangeFacade().addPropertyChangeListener("property/selection", event -> updateColumnNameRowField());
		columnIndexRadio.getPropertyChangeFacade().addPropertyChangeListener("property/selection", event -> updateColumnNameRowField());
		dataTypesRadio.getPropertyChangeFacade().addPropertyChangeListener("property/selection", event -> updateDataTypeRowField());
		autoDetectTypesRadio.getPropertyChangeFacade().addPropertyChangeListener("property/selection", event -> updateDataTypeRowField());
		
		// Leaves exactly one radio per group selected; the explicit updates below set the field
		// state whether or not the listeners fire here.
		columnNamesRadio.setSelected(columnNameRowIndex != -1);
		columnIndexRadio.setSelected(columnNameRowIndex == -1);
		// initially update the fields
		columnNameRowLabel.setVisible(columnNamesRadio.isSelected());
		columnNameRowField.setVisible(columnNamesRadio.isSelected());
		// With -1 the field keeps its initial value until its radio is selected, and the listener
		// then fills in the default row.
		if (columnNameRowIndex != -1) {
			columnNameRowField.setFormattedNumber(new FormattedNumber(columnNameRowIndex+1, 0, false));
		}
		
		dataTypesRadio.setSelected(dataTypeRowIndex != -1);
		autoDetectTypesRadio.setSelected(dataTypeRowIndex == -1);
		// initially update the fields
		dataTypeRowLabel.setVisible(dataTypesRadio.isSelected());
		dataTypeRowField.setVisible(dataTypesRadio.isSelected());
		if (dataTypeRowIndex != -1) {
			dataTypeRowField.setFormattedNumber(new FormattedNumber(dataTypeRowIndex+1, 0, false));
		}
	}

	private static void focusFirstSelected(ExcelAndCSVCreateOutputMetaDataWizardActionDialogCreator me, OKCancelDialogBuilder builder) {
		// buildForm always selects one radio in the column name group, so one of the first two
		// branches always applies.
		if (me.columnNamesRadio.isSelected()) {
			builder.focusedComponentOnShow(me.columnNamesRadio);
		} else if (me.columnIndexRadio.isSelected()) {
			builder.focusedComponentOnShow(me.columnIndexRadio);
		} else if (me.dataTypesRadio.isSelected()) {
			builder.focusedComponentOnShow(me.dataTypesRadio);
		} else if (me.autoDetectTypesRadio.isSelected()) {
			builder.focusedComponentOnShow(me.autoDetectTypesRadio);
		}
	}
}
