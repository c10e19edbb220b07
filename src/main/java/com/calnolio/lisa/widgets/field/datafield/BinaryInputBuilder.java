/*
 * Input builder for Binary values. With a GUI it embeds a BinaryField and forwards its "fileData"
 * changes to the shared change listener. An optional BinaryDataRenderingHint, read once in the
 * constructor, decides whether binaries that hold image data are painted and edited as images.
 * Without that hint, or when the data is not an image, the superclass defaults apply. Full editing
 * goes through BinaryDataDialogCreator.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.datawrapper.DataUtil;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.complexdata.BinaryDataDialogCreator;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.field.BinaryField;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.BinaryDataRenderingHint;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHints;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.other.Binary;

import org.jetbrains.annotations.NotNull;

class BinaryInputBuilder extends ComplexDataInputBuilder<Binary> {

  /**
   * Null when the mode has no GUI; the component methods below dereference it.
   */
  private final BinaryField binaryField;
  /**
   * Fixed at construction from the rendering hint, and checked by both the cell painting and the
   * editor component.
   */
  private final boolean renderAsImage;

  public BinaryInputBuilder(DataField.FieldMode mode,
				DataFieldRenderingHints renderingHints) {
    super(mode);
	if (mode.hasGUI()) {
      binaryField = new BinaryField(renderingHints);
	} else {
	  binaryField = null;
	}
	
	// The hint is read in every mode, so renderingHints must not be null even without a GUI.
	final BinaryDataRenderingHint renderingHint =
		renderingHints.getRenderingHint(BinaryDataRenderingHint.class);
	if (renderingHint != null) {
	  renderAsImage = renderingHint.getRenderAsImage();
	} else {
	  // A missing hint means binaries are never shown as images.
	  renderAsImage = false;
	}
  }

  @Override
  protected DataType<Binary> getDataType() {
    return Binary.TYPE;
  }

  @Override
  protected Binary getComponentData() {
    return binaryField.getBinaryData();
  }

  @Override
  protected void setComponentData(Binary data) {
    binaryField.setBinaryData(data);
  }

  @Override
  protected void doRegister() {
    binaryField.addPropertyChangeListener("fileData", changeListener);
  }

  @Override
  protected void doDeregister() {
    binaryField.removePropertyChangeListener("fileData", changeListener);
  }

  @Override
  protected boolean isSingleCellPaintable(Object value) {
	// The && terms bind before ||, so this is (image rendering on and value is image data) or the
	// superclass rule; for example, a non-image Binary with renderAsImage true still falls back to
	// super.
	return renderAsImage && value instanceof Binary && DataUtil.isImageData((Binary)value)
			|| super.isSingleCellPaintable(value);
  }

  @Override
  protected JComponent getEditorComponent(Binary binary) {
	// NIL is checked before the image test, so an empty value never gets an image display; each
	// call builds a fresh ImageDisplay filled with the value.
	if (renderAsImage && !binary.isNIL() && DataUtil.isImageData(binary)) {
	  final BinaryField.ImageDisplay imageDisplay = new BinaryField.ImageDisplay(true);
	  imageDisplay.setData(binary);
	  return imageDisplay;
	} else {
      // The superclass version builds the default editor; super. keeps this from recursing into
      // this override.
      return super.getEditorComponent(binary);
	}
  }

  @Override
  protected JComponent getComponent() {
    return binaryField;
  }

  @Override
  protected ComplexDataResult<Binary> showDialog(UIContext context,
												 @NotNull Data currentValue,
												 Mode mode,
												 DataFieldRenderingHints renderingHints,
												 Binary data) {
    // The rendering hints are not passed on; the dialog only gets context, current value, mode and
    // data.
    return BinaryDataDialogCreator.showDialog(
        context,
        currentValue,
        mode,
        data
        );
  }
}
