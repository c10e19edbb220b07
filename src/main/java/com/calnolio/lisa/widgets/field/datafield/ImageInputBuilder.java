/*
 * Edits an Image through a panel that combines a source-type selector, a source-value field and
 * width and height fields. The same panel class backs both the inline builder and the dialog from
 * showDialog. A change in any subfield is fired again as the panel's CHANGED_EVENT, which the
 * builder forwards to changeListener after doRegister and which the dialog uses to repack its
 * window. Reading the panel builds an Image from the subfield values and falls back to Image.NIL
 * when they do not form a valid one.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.panelwidgets.PanelDataField;
import com.calnolio.lisa.selection.SelectionException;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.combobox.TreeSelectionFieldModel;
import com.calnolio.lisa.widgets.combobox.TreeSelectionFieldTreePath;
import com.calnolio.lisa.widgets.complexdata.AbstractComplexDataDialogBuilder;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.field.datafield.datatype.DataTypeSelectionField;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHints;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.table.LNCellEditor;
import com.calnolio.lisa.widgets.table.LNCellInfo;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.util.Collections;
import java.util.Optional;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.constraints.MinMaxDataConstraint;
import ln.base_data.i18n.UIText;
import ln.base_data.num.Int32;
import ln.base_data.other.AnyData;
import ln.base_data.other.Binary;
import ln.base_data.other.FileBinary;
import ln.base_data.other.Image;
import ln.base_data.other.Symbol;
import ln.base_data.other.UserDefinedDataType;
import ln.base_data.uri.URI;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.XOKCancelDialog;

import org.jetbrains.annotations.NotNull;

public class ImageInputBuilder extends DataInputBuilder<Image> {

	/**
	 * Holds the Image's state for this builder; getData, setData and the listener hooks all go
	 * through it.
	 */
	private final ImageInputPanel imagePanel;

	ImageInputBuilder(UIContext context, DataField.FieldMode mode) {
		super(mode);
		imagePanel = new ImageInputPanel(context);
	}

	@Override
	protected DataType<Image> getDataType() {
		return Image.TYPE;
	}

	@Override
	protected Image doGetData() {
		return imagePanel.getData();
	}

	@Override
	protected void doSetData(Image data) {
		imagePanel.setData(data);
	}

	/**
	 * Returns false, so the image is edited inline in imagePanel and not through the complex-data
	 * path.
	 */
	@Override
	protected boolean isComplexDataEditor() {
		return false;
	}

	/**
	 * The panel already holds the value, so there is no per-cell state to prepare.
	 */
	@Override
	protected void startEditing(LNCellInfo cellInfo, Image value) {
		// nothing to do here
	}

	@Override
	protected ComplexDataResult<Image> showDialog(
			UIContext context, @NotNull Data parameter, Mode mode, DataFieldRenderingHints hints, Image initData) {
		// Only context, parameter and mode reach the dialog; hints and initData are not passed on.
		return ImageDialogBuilder.showDialog(context, parameter, mode);
	}

	@Override
	protected LNCellEditor getLNCellEditor() {
		throw new UnsupportedOperationException("snh - not implemented yet: getLNCellEditor");
	}

	@Override
	protected void doRegister() {
		// Listening to the panel's single aggregated event is enough, because each subfield change
		// is fired again under that name.
		imagePanel.addPropertyChangeListener(ImageInputPanel.CHANGED_EVENT, changeListener);
	}

	@Override
	protected void doDeregister() {
		imagePanel.removePropertyChangeListener(ImageInputPanel.CHANGED_EVENT, changeListener);
	}

	@Override
	protected JComponent getComponent() {
		return imagePanel;
	}

	private static class ImageInputPanel extends InnerFormPanel {
		/**
		 * Property name under which every subfield change is fired again, so outside listeners
		 * register once.
		 */
		static final String CHANGED_EVENT = "uriOrBinaryDataChanged";

		private final DataTypeSelectionField sourceTypeField;
		private final DataField sourceValueField;
		private final PanelDataField widthField;
		private final PanelDataField heightField;

		private ImageInputPanel(UIContext context) {
			// Only data types of the OTHER parameter category are offered; the validator below
			// narrows that further.
			sourceTypeField = new DataTypeSelectionField(Collections.singletonList(ParameterCategory.OTHER));
			// The value field starts with the NIL user-defined type; the selection listener below
			// converts its data once a source type is chosen.
			sourceValueField = new DataField(context, UserDefinedDataType.NIL);
			// The old value is passed as null, so PropertyChangeSupport fires even when the new
			// Image equals the previous one.
			sourceValueField.addPropertyChangeListener("dataChanged", event ->
				firePropertyChange(ImageInputPanel.CHANGED_EVENT, null, getData()));

			sourceTypeField.getTreeSelectionFieldModel().setSelectionValidator(
				new DataTypeSelectionField.DataTypeSelectionValidator(sourceTypeField.getTreeSelectionFieldModel()) {

					@Override
					public void checkSelection(TreeSelectionFieldTreePath selection) throws SelectionException {
						// The base checks run first, so the cast below only sees selections that
						// passed them.
						super.checkSelection(selection);
						DataType<?> dType = (DataType<?>) getTreeSelectionFieldModel().toObject(selection);
						if (dType.equals(URI.TYPE)) {
							return;
						}
						if (dType.equals(FileBinary.TYPE)) {
							return;
						}
						if (dType.equals(Binary.TYPE)) {
							return;
						}
						if (dType.equals(Symbol.TYPE)) {
							return;
						}
						// Any type other than URI, FileBinary, Binary or Symbol is refused with a
						// SelectionException carrying the shown message.
						throw new SelectionException(UIText.DE("W\u00e4hlen Sie den Datentyp 'URI', 'Binary', 'FileBinary' oder 'Symbol'!"));
					}

				});
			// When the source type changes, the current value is converted to the newly selected
			// type so the value field holds data of that type, and the pre-conversion data is
			// passed as the old value.
			sourceTypeField.getTreeSelectionFieldModel().addSelectionListener((oldSelection, newSelection) -> {
				Data data = sourceValueField.getData();
				sourceValueField.setData(sourceTypeField.getSelectedDataType().convert(data));
				firePropertyChange(CHANGED_EVENT, data, getData());
			});
			// Called only after the validator and the selection listener are installed.
			sourceTypeField.activate();
			// Width and height are Int32 fields bounded by a MinMax constraint from 0 to 10000;
			// getData casts their data to Int32.
			widthField = new PanelDataField(context, UserDefinedDataType.valueOf(Int32.TYPE, new MinMaxDataConstraint(Int32.valueOf(0), true, Int32.valueOf(10000), true)));
			heightField = new PanelDataField(context, UserDefinedDataType.valueOf(Int32.TYPE, new MinMaxDataConstraint(Int32.valueOf(0), true, Int32.valueOf(10000), true)));

			widthField.addPropertyChangeListener("dataChanged", event ->
				firePropertyChange(ImageInputPanel.CHANGED_EVENT, null, getData()));

			heightField.addPropertyChangeListener("dataChanged", event ->
				firePropertyChange(ImageInputPanel.CHANGED_EVENT, null, getData()));

			layoutFields();
		}

		/**
		 * Wraps the source value in AnyData and combines it with width and height; when
		 * Image.tryValueOf rejects the combination, Image.NIL is returned.
		 */
		public Image getData() {
			try {
				return Image.tryValueOf(AnyData.valueOf(sourceValueField.getData()), ((Int32) widthField.getData()).intValue(), ((Int32) heightField.getData()).intValue());
			} catch (InvalidDataException e) {
				return Image.NIL;
			}
		}

		/**
		 * Fills the value and size fields first and selects the source type last; if that changes
		 * the selection, the selection listener converts the value just set and fires
		 * CHANGED_EVENT.
		 */
		public void setData(Image data) {
			sourceValueField.setData(data.getImageSource().getData());
			widthField.setData(Int32.valueOf(data.getWidth()));
			heightField.setData(Int32.valueOf(data.getHeight()));

			TreeSelectionFieldModel dtsModel = sourceTypeField.getTreeSelectionFieldModel();
			TreeSelectionFieldTreePath selection = dtsModel.toTreePath(data.getImageSource().getData().getDataType());
			dtsModel.setSelection(selection);
		}

		/**
		 * Lays out four label and field rows; only the source-value column takes extra width.
		 */
		private void layoutFields() {
			FormLayout layout = FormLayout.createEmbeddedDefault(this);
			layout.add(0, 0, LNLabel.createCaption(UIText.DE("Bildquelltyp:")), FormAlignment.LABEL_WEST);
			layout.add(1, 0, sourceTypeField);
			layout.add(0, 1, LNLabel.createCaption(UIText.DE("Bildquellwert:")), FormAlignment.LABEL_WEST);
			layout.add(1, 1, sourceValueField);
			layout.add(0, 2, LNLabel.createCaption(UIText.DE("Bildbreite:")), FormAlignment.LABEL_WEST);
			layout.add(1, 2, widthField);
			layout.add(0, 3, LNLabel.createCaption(UIText.DE("Bildh\u00f6he:")), FormAlignment.LABEL_WEST);
			layout.add(1, 3, heightField);
			layout.addColumnToFillIfSpaceAvailable(sourceValueField);
		}
	}

	private static final class ImageDialogBuilder extends AbstractComplexDataDialogBuilder<Image> {
		private final ImageInputPanel imagePanel;

		/**
		 * The dialog is built in Mode.WRITE whatever mode is passed in; the given mode goes only
		 * to the builder's constructor.
		 */
		public static ComplexDataResult<Image> showDialog(
				UIContext context, @NotNull Data parameter, Mode mode) {
			ImageDialogBuilder builder = new ImageDialogBuilder(context, mode);
			XOKCancelDialog dialog = builder.getBuilder(
				context, parameter, Mode.WRITE, true
			).create();
			dialog.show();
			// The result carries the cancel flag together with the panel's current data, which is
			// read whether or not the dialog was cancelled.
			return new ComplexDataResult<>(dialog.isCanceled(), builder.getData());

		}

		private ImageDialogBuilder(UIContext context, Mode mode) {
			super(context, mode);
			this.imagePanel = new ImageInputPanel(context);
			// Runs after imagePanel is created, since the layout adds it and attaches a listener
			// to it.
			buildLayout();
		}

		@Override
		protected Image getData() {
			return imagePanel.getData();
		}

		@Override
		protected void setData(Image data) {
			imagePanel.setData(data);
		}

		/**
		 * Nests the panel in a FormPanel that fills the dialog's root panel in both directions.
		 */
		private void buildLayout() {
			FormPanel imageInputLayout = new FormPanel(true);
			FormLayout panelLayout = imageInputLayout.getFormLayout();
			panelLayout.add(0, 0, imagePanel, FormAlignment.BOTH_FILL);
			panelLayout.addColumnToFillIfSpaceAvailable(0);
			panelLayout.addRowToFillIfSpaceAvailable(0);
			FormLayout formLayout = FormLayout.createEmbeddedDefault(getRootPanel());
			formLayout.add(0, 0, imageInputLayout, FormLayout.BOTH_FILL);
			formLayout.addColumnToFillIfSpaceAvailable(0);
			formLayout.addRowToFillIfSpaceAvailable(0);

			imagePanel.addPropertyChangeListener(ImageInputPanel.CHANGED_EVENT, event -> {
				// Each panel change repacks the enclosing dialog so it fits the new field
				// contents; when the root panel has no dialog ancestor yet, nothing happens.
				Optional.ofNullable(LNSwingUtilities.getXDialogAncestorOrNull(getRootPanel())).ifPresent(XWindow::pack);
			});
		}

	}

}
