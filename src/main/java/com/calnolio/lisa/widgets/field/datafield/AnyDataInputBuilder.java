/*
 * Provides the input builder for AnyData values, which wrap data of any registered type. In GUI
 * modes a selection panel shows and edits the value, its "anyDataChanged" events feed the
 * inherited change listener, and the dialog path hands editing to AnyDataSelectionDialogCreator.
 * In table cells the wrapped value is unwrapped and painted directly only when its type is in a
 * fixed set of numeric, text-like and time types; other values fall back to the superclass.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.field.datafield.any.AnyDataSelectionDialogCreator;
import com.calnolio.lisa.widgets.field.datafield.any.AnyDataSelectionPanel;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHints;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;

import ln.base_data.AbstractDataType;
import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.DataUtils;
import ln.base_data.num.NumericData;
import ln.base_data.other.AnyData;
import ln.base_data.other.UUID;
import ln.base_data.text.Identifier;
import ln.base_data.text.Name;
import ln.base_data.text.Text;
import ln.base_data.time.period.Time;
import ln.base_data.time.point.Date;
import ln.base_data.time.point.DateTime;
import ln.base_data.time.point.TimeOfDay;

import org.jetbrains.annotations.NotNull;

public class AnyDataInputBuilder extends ComplexDataInputBuilder<AnyData> {

    /**
     * Filled once by the static block from the registry as it stands then, so data types
     * registered after this class initialises are not included even if numeric.
     */
    private static final Set<DataType> PAINTABLE_TYPES = new HashSet<DataType>();
    static {
        // Any of the numeric types can be rendered in cells, so they are allowed
        for (final DataType dataType : DataUtils.getAllRegisteredDataTypes()) {
            if (dataType instanceof NumericData.NumericDataType) {
                PAINTABLE_TYPES.add(dataType);
            }
        }
        // The casts give asList one common element type, so the four types can be added in a
        // single call.
        PAINTABLE_TYPES.addAll(Arrays.<AbstractDataType>asList((AbstractDataType) Text.TYPE, (AbstractDataType) Name.TYPE,
                (AbstractDataType) Identifier.TYPE, (AbstractDataType) UUID.TYPE));
        PAINTABLE_TYPES.addAll(Arrays.<AbstractDataType>asList((AbstractDataType) Time.TYPE, (AbstractDataType) Date.TYPE,
                (AbstractDataType) DateTime.TYPE, (AbstractDataType) TimeOfDay.TYPE));
    }

    /**
     * Null when the mode has no GUI, so the component accessors below rely on being used in a GUI
     * mode.
     */
    private final AnyDataSelectionPanel selectionPanel;

    public AnyDataInputBuilder(final UIContext uiContext, final DataField.FieldMode mode) {
        super(mode);
        if (mode.hasGUI()) {
            this.selectionPanel = new AnyDataSelectionPanel(uiContext);
        } else {
            this.selectionPanel = null;
        }
    }

    @Override protected DataType<AnyData> getDataType() {
        return AnyData.TYPE;
    }

    @Override protected AnyData getComponentData() {
        return this.selectionPanel.getData();
    }

    @Override protected void setComponentData(final AnyData data) {
        this.selectionPanel.setData(data);
    }

    /**
     * Must use the same property name and listener as doDeregister, so that removal matches this
     * registration.
     */
    @Override protected void doRegister() {
        this.selectionPanel.addPropertyChangeListener(
                "anyDataChanged", this.changeListener);
    }

    @Override protected void doDeregister() {
        this.selectionPanel.removePropertyChangeListener(
                "anyDataChanged", this.changeListener);
    }

    @Override protected JComponent getComponent() {
        return this.selectionPanel;
    }

    /**
     * The rendering hints are not passed on; the dialog works only from the owner, mode and
     * initial value.
     */
    @Override
    protected ComplexDataResult<AnyData> showDialog(final UIContext uiContext, @NotNull final Data dialogOwner, final Mode mode, final DataFieldRenderingHints dataFieldRenderingHints, final AnyData initialValue) {
        return AnyDataSelectionDialogCreator.showDialog(uiContext, dialogOwner, mode, initialValue);
    }

    /**
     * Decides by the wrapped value's type: an AnyData holding a Date is paintable, one holding a
     * type outside PAINTABLE_TYPES is not, and non-AnyData values go to the superclass.
     */
    @Override protected boolean isSingleCellPaintable(final Object value) {
        if (value instanceof AnyData) {
            final AnyData anyData = (AnyData) value;
            final DataType dataType = anyData.getData().getDataType();
            return PAINTABLE_TYPES.contains(dataType);
        }
        return super.isSingleCellPaintable(value);
    }

    @Override protected JComponent getEditorComponent(final AnyData value) {
        if (isSingleCellPaintable(value)) {
            return LNLabel.createText(value.getData());
        }
        return null; // can not be displayed
    }

    /**
     * Unwraps the AnyData so the cell paints the inner value, for example the Text itself rather
     * than its wrapper.
     */
    @Override protected Object getCellPaintContent(final Object value) {
        if (value instanceof AnyData && isSingleCellPaintable(value)) {
            return ((AnyData) value).getData();
        }
        return super.getCellPaintContent(value);
    }
}
