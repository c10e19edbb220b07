/*
 * Edits String cell values: values without a line break, and values that are not Strings, are
 * shown in one reused label, while values containing '\n' go to the base class's dialog editing,
 * which opens a TextAreaDialogCreator. Every override checks isSingleLine first, and isSingleLine
 * relies on getValidContent turning non-String values into null.
 */
package com.calnolio.lisa.widgets.complexdata;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.LNLabel;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.base_util.StringUtil;

import org.jetbrains.annotations.NotNull;

/**
 * CellEditor, welcher Strings mithilfe eines {@link TextAreaDialogCreator}s in einem Dialog bearbeiten kann.
 */
public class TextAreaCellEditor extends ComplexDataCellEditor<String> {
	/** Label, das bei einzeiligen Inhalten als Editor-Komponente verwendet wird. */
	private final LNLabel label = new LNLabel();

	/**
	 * Erzeugt einen neuer CellEditor.
	 * @param context Der UIContext.
	 */
	public TextAreaCellEditor(UIContext context) {
		super(context);
	}

	@Override
	public boolean isEmptyContent(Object value) {
		// Non-String values reach StringUtil.isEmpty as null.
		return StringUtil.isEmpty(getValidContent(value));
	}

	@Override
	public JComponent getEditorComponent(Object value) {
		if (isSingleLine(value)) {
			// The single label is overwritten on each call, so a returned label shows only the
			// latest value; a null value is passed on as null, not as the text "null".
			label.setText(Text.safeValueOf(value == null ? null : value.toString()));
			return label;
		}
		return super.getEditorComponent(value);
	}

	@Override
	public boolean isComplexDataEditor(Object value) {
		// Single-line values never count as dialog-edited, whatever the base class decides.
		return !isSingleLine(value) && super.isComplexDataEditor(value);
	}

	@Override
	public Object getCellPaintContent(Object value) {
		// Single-line content is painted as the raw value, e.g. "ab" stays here while "a\nb" goes
		// to the base class.
		return isSingleLine(value) ? value : super.getCellPaintContent(value);
	}

	@Override
	public Object getPreferredWidthContent(Object value) {
		return isSingleLine(value) ? value : super.getPreferredWidthContent(value);
	}

	@Override
	protected ComplexDataResult<String> showDialog(UIContext context, @NotNull Data freezedData, Mode mode, boolean ableToMinimize, String initialValue) {
		return TextAreaDialogCreator.showDialog(context, freezedData, mode, false, initialValue);
	}

	@Override
	protected String getValidContent(Object value) {
		return value instanceof String ? (String) value : null;
	}

	/**
	 * Ist die Eingabe einzeilig?
	 */
	private boolean isSingleLine(Object value) {
		String validContent = getValidContent(value);
		// Null counts as single line, and only '\n' is checked, so "a\rb" is still single-line.
		return validContent == null || validContent.indexOf('\n') == -1;
	}

}
