package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.widgets.LNFileNameEditor;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_util.EqualsAndHashCodeUtil;

/**
 * An abstract {@linkplain com.calnolio.lisa.widgets.field.datafield.ComplexDataInputBuilder}
 * for input builders which use the {@linkplain LNFileNameEditor} as component.
 *
 * @param <T> type of data for which the builder builds components.
 */
abstract class AbstractFileNameInputBuilder<T extends Data> extends ComplexDataInputBuilder<T> {

  protected final LNFileNameEditor fileNameEditor;

  /**
   * Creates an builder working with a specific mode.
   *
   * @param mode the mode of the builder
   */
  AbstractFileNameInputBuilder(DataField.FieldMode mode) {
    super(mode);
	// createFileChooser runs from the superclass constructor, so subclass fields are not yet
	// initialised when it is called.
	if (mode.hasGUI()) {
      fileNameEditor = createFileChooser();
	} else {
	  fileNameEditor = null;
	}
  }

  @Override
  protected final void doRegister() {
    // Only "fileName" property changes notify the shared change listener.
    fileNameEditor.addPropertyChangeListener("fileName", changeListener);
  }

  @Override
  protected final void doDeregister() {
    fileNameEditor.removePropertyChangeListener("fileName", changeListener);
  }

  @Override
  protected final JComponent getComponent() {
    return fileNameEditor;
  }

  /**
   * Creates the data specific {@linkplain LNFileNameEditor}
   *
   * @return created instance
   */
  protected abstract LNFileNameEditor createFileChooser();

  /**
   * Reads the raw text of the name field, which may be empty or unparsable.
   */
  String getFileNameText() {
    return fileNameEditor.getNameField().getText();
  }

  @Override
  protected final void setComponentData(T data) {
    // Skips the update when the value is unchanged, which avoids resetting the text and firing a
    // redundant change event.
    if (!EqualsAndHashCodeUtil.equals(data, getComponentData())) {
      fileNameEditor.setFileName(getFileString(data));
    }
  }

  @Override
  protected boolean isSingleCellPaintable(Object value) {
	// without a GUI the value is rendered as data instead of using the
	// read-only editor component
    return !getMode().hasGUI();
  }

  /**
   * Extracts a string from data.
   *
   * @param data value to extract the string from
   * @return extracted string
   */
  protected abstract String getFileString(T data);

}
