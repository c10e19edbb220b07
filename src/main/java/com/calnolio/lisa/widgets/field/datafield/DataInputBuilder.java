package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHints;
import com.calnolio.lisa.widgets.layout.FirstLineSize;
import com.calnolio.lisa.widgets.layout.IndividualFirstLineOwner;
import com.calnolio.lisa.widgets.table.LNCellEditor;
import com.calnolio.lisa.widgets.table.LNCellInfo;

import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.DataType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds the basic data input fields used by {@link DataField} based on their data type.
 *
 */
public abstract class DataInputBuilder<T extends Data> implements IndividualFirstLineOwner {

    private final DataField.FieldMode mode;

    /**
     * {@link PropertyChangeListener} the primary {@link DataField}s
     * {@link DataField.DataChangeListener} will be registered here
     * to
     */
    private PropertyChangeListener listener;

    /**
     * if true, this builder wraps a {@link Data#NIL()} value
     */
    private boolean dataIsNil = false;
    /**
     * set the data to registered if someone is listening
     */
    private boolean registered = false;

    /**
     * use this listener to forward changes from the specific input fields
     */
    protected final PropertyChangeListener changeListener = dataField -> {
        // Every change from the input components goes through fireChanged, which also clears the
        // NIL flag.
        fireChanged(dataField);
    };

    public DataInputBuilder(DataField.FieldMode mode) {
        this.mode = mode;
    }

    /**
     * @param component assure that this input component exactly matches that height
     */
    public void setMinimumHeightLike(Component component) {

    }

    /**
     * @return true if this input as reserved keys to handle by itself
     */
    public boolean hasReservedKeys() {
        // Returns false by default; getReservedKeys throws unless a subclass overrides both
        // methods together.
        return false;
    }

    /**
     * @return all kind of keys, that clients of the specific input implementation will handle by themselves and thus the complete {@link DataField} elsewhere
     */
    public LNKeyStroke[] getReservedKeys() {
        throw new UnsupportedOperationException(getClass().getName() + " does not provide reserved keys!");
    }

    protected DataField.FieldMode getMode() {
        return mode;
    }

    protected abstract DataType<T> getDataType();

    protected final T getData() {
        // While the flag is set, NIL is returned without asking the components, since they may
        // hold no matching value.
        if (dataIsNil) {
            return getDataType().NIL();
        }

        return doGetData();
    }

    protected abstract T doGetData();

    /**
     * @param data the data to set is {@link Data#isNIL() NIL}, this input will return {@link Data#NIL()} and there might be not a real singular input instance
     */
    protected final void setData(T data) {
        // The flag is set before doSetData, so that a change event fired during the set still sees
        // the right NIL state.
        dataIsNil = data.isNIL();
        // The listener is removed around doSetData, so setting a value in code never fires a data
        // change event; it is added back afterwards only if it was attached.
        if (registered) {
            // deregister to prevent notifying the listener on setting a value
            doDeregister();
        }
        doSetData(data);
        if (registered) {
            doRegister();
        }
    }

    protected abstract void doSetData(T data);

    /**
     * attach a listener directly. Be sure to call {@link #detachListener()} the listener is not needed anymore, to prevent potential memory leaks.
     * If there is no GUI, the listener is not attached.
     *
     * @param listener
     */
    void attachListener(PropertyChangeListener listener) {
        // With no GUI nothing is stored or registered, so doRegister and doDeregister are only
        // called when components exist.
        if (mode.hasGUI()) {
            this.listener = listener;
            doRegister();
            registered = true;
        }
    }

    /**
     * detach the listener currently attached to this builder
     */
    void detachListener() {
        if (mode.hasGUI()) {
            listener = null;
            doDeregister();
            registered = false;
        }
    }

    /**
     * Registers this builder's input component(s) at the current listener if present by {@link #changeListener}
     */
    protected abstract void doRegister();

    /**
     * deregister this builder from the current attached listener if present by {@link #changeListener}
     */
    protected abstract void doDeregister();

    /**
     * Fires a change event for the primary data field
     *
     * @param changes the originating change event - maybe <code>null</code>
     */
    protected void fireChanged(@Nullable PropertyChangeEvent changes) {
        if (!mode.hasGUI()) {
            // throw no events for uneditable fields
            return;
        }

        // Any change coming from the user means the value is no longer the stored NIL, so the
        // components become the source again.
        dataIsNil = false;
        if (listener == null) {
            return;
        }

        // The new value is read through getData after the flag was cleared, so it reflects the
        // current component state.
        listener.propertyChange(new PropertyChangeEvent(getComponent(), "dataChanged", getOldValue(changes), getData()));
    }

    /**
     * provide the basic input fields GUI
     * @return the visible editor component of this builder, never <code>null</code>
     */
    protected abstract JComponent getComponent();

    /**
     * Default implementation: if the component is an {@link IndividualFirstLineOwner}, the first line size of the
     * individual component will be returned. Otherwise, the first line size of the current font's
     * {@link java.awt.FontMetrics} will be returned as a best assumption.
     * Please override this method to return more accurate information if your component has more than one line or
     * completely different sizes.
     */
    @Override
    public FirstLineSize getFirstLineSize() {
        JComponent component = getComponent();
        if (component instanceof IndividualFirstLineOwner) {
            return ((IndividualFirstLineOwner) component).getFirstLineSize();
        }

        // The fallback is one line high, using the component font's line height.
        return new FirstLineSize(1, component.getFontMetrics(component.getFont()).getHeight());
    }

    public Dimension getPreferredSize() {
        return getComponent().getPreferredSize();
    }

    /**
     * @return <code>true</code> if this editor provides an editing dialog (according to {@link ComplexDataResultOwner}) itself
     */
    protected abstract boolean isComplexDataEditor();

    /**
     * @param value the cell value currently present in the cell, maybe <code>null</code>
     * @return <code>true</code> if a single, exportable value should be printed to the cell, <code>false</code> if
     * {@link #getCellPaintContent(Object)} provides a more complex output
     */
    protected boolean isSingleCellPaintable(Object value) {
        // By default complex editors are painted differently, and every other editor paints a
        // single value.
        return !isComplexDataEditor();
    }

    /**
     * @return <code>true</code> if {@link #getCellPaintContent(Object)} delivers a more complex output, that has been
     * generated from a given cell value
     * @see #getCellPaintContent(Object)
     */
    protected boolean hasSpecialCellPaintContent() {
        return false;
    }

    /**
     * @param storedValue the cell value originally present in the cell as stored in the {@link DataView data view}
     * @return object for paint into a cell backed by the specific data field implementation
     * @see #hasSpecialCellPaintContent()
     */
    protected Object getCellPaintContent(Object storedValue) {
        return storedValue;
    }

    /**
     * @param data the data to be shown by the 'real' editor component
     * @return static access to the main (least) input field to approximate the minimal editing size
     * @see #getComponent() for permanent access to the normal input component
     */
    protected JComponent getEditorComponent(T data) {
        return getComponent();
    }

    /**
     * control the GUIs focus like {@link LisaTable} expects it for cell edit support (hint: gain focus at least editor component maintained by this implementation)
     *
     * @param cellInfo the first information about the cell to be edited
     * @param data
     */
    protected abstract void startEditing(LNCellInfo cellInfo, T data);

    /**
     * A implementation should return the dialog (according to {@link ComplexDataResultOwner}) it provides itself
     *
     * @param mode
     * @param renderingHints
     * @param data the data the user should see in the dialog, but will be {@link Data#isNIL()} if {@link #isComplexDataEditor()} returned <code>false</code>
     * @return the result of the dialog operation (committed,...)
     */
    protected abstract ComplexDataResult<T> showDialog(UIContext uiContext, @NotNull Data columnTitle, Mode mode, DataFieldRenderingHints renderingHints, T data);

    /**
     * this method should return an editor component to be used by {@link LisaTable table cells} of GUI enabled {@link LisaTable}s as {@link LisaTable#setCellEditor(int, AbstractCellEditor) table cell editor}
     *
     * @return the cell editor for this builder called by {@link DataField}
     */
    protected abstract LNCellEditor getLNCellEditor();

    /**
     * helps the GUI handling of {@link LNCellEditor} like standard requires
     *
     * @param event
     * @return the old value
     */
    protected T getOldValue(PropertyChangeEvent event) {
        // The default ignores the event and reports NIL as the old value.
        return getDataType().NIL();
    }

    /**
     * disable standard tooltips, since own tooltips are generated.
     */
    protected void disableStandardToolTips() {
        //do nothing by default
    }

}
