package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.Usable;
import com.calnolio.lisa.widgets.combobox.SelectionField;
import com.calnolio.lisa.widgets.complexdata.ComplexDataCellEditor;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHint;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHints;
import com.calnolio.lisa.widgets.layout.FirstLineSize;
import com.calnolio.lisa.widgets.layout.IndividualFirstLineOwner;
import com.calnolio.lisa.widgets.listeditor.ListEditor;
import com.calnolio.lisa.widgets.table.LNCellEditor;
import com.calnolio.lisa.widgets.table.LNCellEditorListener;
import com.calnolio.lisa.widgets.table.LNCellInfo;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.lisa.widgets.util.LocalizedTooltipJComponent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.constraints.ValueListDataConstraint;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.other.Unknown;
import ln.base_data.other.UserDefinedDataType;
import ln.base_data.text.TextBlock;

import org.jetbrains.annotations.NotNull;

/**
 * A component that allows inputting and displaying LN data objects.
 * For most Objects, it delegates the job to a {@link DataInputBuilder}.
 * Its usability is set using {@link #setUsable(boolean)}. This setting
 * overrides the disability setting of its child components, thus their
 * usability should not be set explicitly.
 */

public class DataField extends ComplexDataCellEditor<Data> implements Usable, Usable.Callback, IndividualFirstLineOwner {

	public static final String PROPERTY_DATA_CHANGED = "dataChanged";

	private final DataFieldRenderingHints renderingHints = new DataFieldRenderingHints();
	private final UIContext uiContext2;
	private final FieldMode mode;

	private DataInputBuilder<Data> inputBuilder;
	private boolean usable = true;
	private UserDefinedDataType dataType = UserDefinedDataType.NIL;
	private boolean standardToolTipsDisabled = false;

	public enum FieldMode {

		FIELD(true),
		EDIT_LINK(true),
		CELL(false);

		private final boolean guiEnabled;

		FieldMode(boolean guiEnabled) {
			this.guiEnabled = guiEnabled;
		}

		public boolean hasGUI() {
			return guiEnabled;
		}

	}

	public DataField(UIContext uiContext, @NotNull DataType data) {
		this(uiContext, UserDefinedDataType.valueOf(data));
	}

	/**
	 * Creates a data field with type-specific components, according to its data type.
	 *
	 * @param dataType The data type of the content.
	 */
	public DataField(UIContext uiContext, @NotNull UserDefinedDataType dataType) {
		this(uiContext, dataType, FieldMode.FIELD);
	}

	public DataField(UIContext uiContext, @NotNull UserDefinedDataType dataType, FieldMode mode) {
		super(uiContext);

		this.uiContext2 = uiContext;
		this.mode = mode;

		setLayout(new BorderLayout());
		if (!dataType.isNIL())
			initDataType(dataType);
	}

	/**
	 * Returns a new instance of this DataField.
	 *
	 * @return new instance of this DataField
	 */
	@NotNull
	public DataField cloneInstance() {
		return new DataField(getUIContext(), dataType, mode);
	}

	@Override
	public boolean shouldSetUsable(Usable component, boolean usable) {
		// This assumes an input builder exists; a field created with a NIL type has none until
		// data is set.
		Component c = inputBuilder.getComponent();
		if (c instanceof Callback)
			return ((Callback) c).shouldSetUsable(component, usable && this.usable);
		else
			return usable && this.usable;
	}

	/**
	 * Initiates the input components of the DataField according to the given data type.
	 * A listener is added to the input components in order to publish "dataChanged" events.
	 *
	 * @param n The user defined data type.
	 */
	public void initDataType(@NotNull UserDefinedDataType n) {
		initDataType(n, false);
	}

	public void initDataType(@NotNull UserDefinedDataType n, boolean forceInit) {
		// Re-initialising with an equal type is a no-op unless forceInit is set, which keeps
		// existing listeners and components in place.
		if (!n.equals(dataType) || forceInit) {
			dataType = n;
			clearEditor();
			inputBuilder = createInputBuilder(n);
			// Builders are recreated here, so the tooltip setting has to be reapplied to each new
			// one.
			if(standardToolTipsDisabled)
				disableStandardToolTips();
			setupEditor();
		}
	}

	public void setData(@NotNull Data value) {
		// A NIL field type accepts any value unchanged; otherwise the value is run through the
		// declared type first.
		Data inputValue = dataType.isNIL() ? value : dataType.accept(value);
		// When the value's type differs from the current builder's type, the whole editor is
		// rebuilt for the new type instead of reusing the builder.
		if (inputBuilder == null || !inputBuilder.getDataType().equals(inputValue.getDataType()))
			replaceEditor(UserDefinedDataType.valueOf(inputValue.getDataType()), inputValue);
		else
			inputBuilder.setData(inputValue);
	}

	/**
	 * Returns the inputed data.
	 *
	 * @return the data of this DataField
	 */
	@NotNull
	public Data getData() {
		if (inputBuilder == null)
			return Unknown.NIL;
		return dataType.isNIL() ? inputBuilder.getData() : dataType.accept(inputBuilder.getData());
	}

	@Override
	public void setVisible(boolean isVisible) {
		// A field that has never received a type or data has no input builder and no component.
		Component c = inputBuilder != null ? inputBuilder.getComponent() : null;
		if(c instanceof ListEditor)
			((ListEditor)c).setShowScrollBarsAsNeeded(isVisible);
		super.setVisible(isVisible);
	}

	@Override
	public void setUsable(boolean b) {
		usable = b;
		LNSwingUtilities.updateUsability(this, this, b);
	}

	@Override
	public boolean isUsable() {
		return usable;
	}

	// methods for the LNCellEditor interface:

	@Override
	public JComponent getEditorComponent(Object content) {
		// Setting the data first may replace the input builder, so the builder is only queried
		// afterwards.
		Data data = getValidContent(content);
		setData(data);
		if (inputBuilder.isComplexDataEditor()) {
			if (inputBuilder.isSingleCellPaintable(content))
				return inputBuilder.getEditorComponent(data);
			else
				return super.getEditorComponent(content);
		} else
			return inputBuilder.getLNCellEditor().getEditorComponent(content);
	}

	@Override
	public LNKeyStroke[] getReservedKeys() {
		if (inputBuilder.hasReservedKeys())
			return inputBuilder.getReservedKeys();
		else
			return super.getReservedKeys();
	}

	@Override
	public void startEditing(LNCellInfo cellInfo) {
		Data data = getValidContent(cellInfo.getCellContent());
		// As in getEditorComponent, setData runs first so that the builder matches the cell's data
		// type.
		setData(data);
		if (inputBuilder.isComplexDataEditor()) {
			super.startEditing(cellInfo);
		} else
			inputBuilder.startEditing(cellInfo, data);
	}

	@Override
	public Data getCellEditorValue() {
		// Without a builder, or with a complex-data builder, the superclass handles the edit;
		// otherwise the builder's own cell editor is used.
		if (inputBuilder == null || inputBuilder.isComplexDataEditor())
			return super.getCellEditorValue();
		else
			return inputBuilder.getData();
	}

	@Override
	public void commitEditing() {
		if (inputBuilder == null || inputBuilder.isComplexDataEditor())
			super.commitEditing();
		else
			inputBuilder.getLNCellEditor().commitEditing();
	}

	@Override
	public void setCellEditorListener(LNCellEditorListener listener) {
		if (inputBuilder == null || inputBuilder.isComplexDataEditor())
			super.setCellEditorListener(listener);
		else {
			LNCellEditor cellEditor = inputBuilder.getLNCellEditor();
			if (cellEditor instanceof SelectionField) {
				SelectionField sf = (SelectionField) cellEditor;
				// deactivate selection field as soon as the listener is set (e.g. as soon as editing starts)
				if (listener != null && sf.isActivated()) {
					sf.deactivate();
				}
			}
			cellEditor.setCellEditorListener(listener);
		}
	}

	@Override
	public void abortEditing() {
		if (inputBuilder == null || inputBuilder.isComplexDataEditor())
			super.abortEditing();
		else
			inputBuilder.getLNCellEditor().abortEditing();
	}

	@Override
	public boolean isStartCellEditingOnCellSelecting(Object value) {
		if (inputBuilder == null || inputBuilder.isComplexDataEditor())
			return super.isStartCellEditingOnCellSelecting(value);
		else
			return inputBuilder.getLNCellEditor().isStartCellEditingOnCellSelecting(value);
	}

	@Override
	public EditOnKeyInput isStartEditingOnKeyInput(char input) {
		if (inputBuilder == null || inputBuilder.isComplexDataEditor())
			return super.isStartEditingOnKeyInput(input);
		else
			return inputBuilder.getLNCellEditor().isStartEditingOnKeyInput(input);
	}

	@Override
	public Object getCellPaintContent(Object content) {
		if (inputBuilder == null)
			return super.getCellPaintContent(content);
		if (inputBuilder.isComplexDataEditor()) {
			/* Empty content is returned unchanged. */
			if(isEmptyContent(content))
				return content;

			if(inputBuilder.isSingleCellPaintable(content))
				return inputBuilder.getCellPaintContent(content);
			else
				return super.getCellPaintContent(content);
		} else {
			if (inputBuilder.hasSpecialCellPaintContent())
				return inputBuilder.getCellPaintContent(content);
			else
				return content;
		}
	}

	@Override
	public Object getPreferredWidthContent(Object value) {
		// The width is measured on the same content that would be painted, so columns fit what is
		// drawn.
		if (inputBuilder == null || (inputBuilder.isComplexDataEditor() && !inputBuilder.isSingleCellPaintable(value)))
			return super.getPreferredWidthContent(value);
		return inputBuilder.getCellPaintContent(value);
	}

	@Override
	public boolean isEmptyContent(Object content) {
		return getValidContent(content).isNIL();
	}

	@Override
	public boolean isComplexDataEditor(Object content) {
		// The builder is created on demand so that the question can be answered before any data
		// was set.
		if (inputBuilder == null)
			setData(getValidContent(content));
		return inputBuilder.isComplexDataEditor();
	}

	public void setMinimumHeightLike(Component otherComp) {
		if (inputBuilder != null)
			inputBuilder.setMinimumHeightLike(otherComp);
	}

	/**
	 * Adds the given rendering hint. The editor is recreated unless the
	 * current data is of the Unknown type.
	 *
	 * @param rh rendering hint to define the rendering of Data
	 */
	public void addRenderingHint(@NotNull DataFieldRenderingHint rh) {
		renderingHints.addRenderingHint(rh);
		// This reads the current data before the hint is added to the editor, so the value
		// survives the rebuild.
		Data controlValue = getData();
		// Unknown-typed data has no specific editor, so the rebuild is skipped.
		if(!controlValue.getDataType().equals(Unknown.TYPE)) {
			replaceEditor(dataType, controlValue);
		}
	}

	/**
	 * Disables Tooltips for the field locally and for any subsequently
	 * initialized editor (initiated by initDataType).
	 */
	public void disableStandardToolTips() {
		if(inputBuilder != null)
			inputBuilder.disableStandardToolTips();
		standardToolTipsDisabled = true;
	}

	/**
	 * Wrapper method to enable setting regular text as tooltip. Tooltip texts of type
	 * Data should be set using setToolTipText(Data) instead.
	 * @param text Tooltip text to set
	 * @deprecated Use setToolTipText(Data) instead. */
	@Override
	@Deprecated
	public void setToolTipText(String text) {
		// Plain text is wrapped as a TextBlock so that every tooltip goes through the Data-based
		// overload.
		setToolTipText((Data) TextBlock.safeValueOf(text));
	}

	/**
	 * Set a tooltip on this DataField.
	 *
	 * If an inputBuilder is set, the tooltip is set on its component;
	 * otherwise it is set on this field itself.
	 *
	 * @param data The tooltip text.
	 */
	public void setToolTipText(@NotNull Data data) {
		if(inputBuilder != null) {
			final JComponent component = inputBuilder.getComponent();
			if(component instanceof LocalizedTooltipJComponent)
				((LocalizedTooltipJComponent)component).setToolTipText(data);
			else
				component.setToolTipText(DisplayDataFormatContextManager.toDisplayString(data));
		} else {
			super.setToolTipText(DisplayDataFormatContextManager.toDisplayString(data));
		}

	}

	/**
	 * Transfers the focus to the inner component, if it exists, or to superclass if doesn't.
	 */
	@Override
	public void requestFocus() {
		if (inputBuilder != null)
			inputBuilder.getComponent().requestFocus();
		else
			super.requestFocus();
	}

	/**
	 * Gets the first line size for the inner component, if it is initialized.
	 *
	 * @see IndividualFirstLineOwner#getFirstLineSize()
	 */
	@Override
	public FirstLineSize getFirstLineSize() {
		if (inputBuilder != null)
			return inputBuilder.getFirstLineSize();
		else
			return new FirstLineSize(1, getFontMetrics( getFont() ).getHeight());
	}

	// hooks of the supertype:

	@Override
	protected ComplexDataResult<Data> showDialog(UIContext uiContext, @NotNull Data content,
			Mode mode, boolean showLock, Data defaultData) {
		// showLock is not passed on, so the builder's dialog does not receive it.
		return inputBuilder.showDialog(uiContext, content, mode, renderingHints, defaultData);
	}

	@Override
	protected Data getValidContent(Object value) {
		// Non-Data values are mapped to the builder type's NIL, or to Unknown.NIL when no builder
		// exists yet.
		if (value instanceof Data)
			return dataType.accept((Data) value);
		if(inputBuilder != null)
			return inputBuilder.getDataType().NIL();
		else
			return Unknown.NIL;
	}

	@Override
	protected boolean isInComplexMode() {
		if(inputBuilder == null)
			return super.isInComplexMode();
		else
			return inputBuilder instanceof ComplexDataInputBuilder;
	}

	/**
	 * Replaces the content of the editor with a component that is appropriate
	 * to the new data type.
	 * @param type The new data type.
	 * @param data The new content with the new type.
	 */
	private void replaceEditor(UserDefinedDataType type, Data data) {
		// Old listeners are detached before the new builder is created, so the previous component
		// stops firing dataChanged events.
		clearEditor();
		inputBuilder = createInputBuilder(type);
		if(standardToolTipsDisabled)
			disableStandardToolTips();
		setupEditor();
		// Data is set only after setupEditor, so the new listener observes this value.
		inputBuilder.setData(data);
		LNSwingUtilities.validateAndRepaint(this);
	}

	/**
	 * Returns the most suitable input builder for the given type.
	 * @param type The type that needs an input builder
	 * @return The input builder (can be generic or specialized)
	 */
	private DataInputBuilder createInputBuilder(UserDefinedDataType type) {
		// Types constrained to a value list always get a ValueListDataInputBuilder, whatever the
		// factory would choose.
		if(type.getConstraints() instanceof ValueListDataConstraint)
			return new ValueListDataInputBuilder(type);
		else
			return DataInputBuilderFactory.getDataInputBuilder(uiContext2, type, mode, renderingHints);
	}

	/**
	 * Detatches old listeners from the component and removes it completely
	 * from the UI.
	 */
	private void clearEditor() {
		if (inputBuilder != null)
			inputBuilder.detachListener();
		removeAll();
	}

	/**
	 * Attaches the data change listener and adds the editor component if the
	 * mode has a GUI, then updates the usability.
	 */
	private void setupEditor() {
		// In CELL mode no component is added and no listener is attached, so dataChanged is never
		// fired.
		if(inputBuilder.getMode().hasGUI()) {
			// The old value is always passed as null so that every change is delivered;
			// PropertyChangeSupport drops events whose old and new values are equal and non-null.
			inputBuilder.attachListener(e -> firePropertyChange(PROPERTY_DATA_CHANGED, null, e.getNewValue()));
			add(inputBuilder.getComponent());
		}
		LNSwingUtilities.updateUsability(this, this, usable);
	}

	@Override
	public Dimension getPreferredSize() {
		final Dimension size;
		// A NIL data type means there may be no builder, so the superclass size is used.
		if(isPreferredSizeSet() || dataType.isNIL())
			size = super.getPreferredSize();
		else
			size = inputBuilder.getPreferredSize();
		return LNSwingUtilities.calcPreferredSize(this, size);
	}

}
