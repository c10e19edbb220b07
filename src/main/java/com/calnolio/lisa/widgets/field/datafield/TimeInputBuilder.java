/*
 * Edits a Time value through a time-of-day field. It converts between Time and TimeOfDay through
 * the type converters on every read, write and start of cell editing. Edits are reported through
 * the field's "value" property.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.widgets.field.TimeOfDayField;
import com.calnolio.lisa.widgets.table.LNCellInfo;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.time.period.Time;
import ln.base_data.time.point.TimeOfDay;

class TimeInputBuilder extends LNCellEditorDataInputBuilder<Time> {

    private final TimeOfDayField timeField = new TimeOfDayField(true);

    @Override
    protected DataType<Time> getDataType() {
        return Time.TYPE;
    }

    @Override
    protected Time doGetData() {
        final TimeOfDay timeValue = timeField.getTimeValue();
        // An empty field, where getTimeValue returns null, reads as Time.NIL instead of converting
        // null.
        return timeValue == null ? Time.NIL : Time.TYPE.convert((Data) timeValue);
    }

    @Override
    protected void doSetData(Time oldData) {
        timeField.setTimeValue(TimeOfDay.TYPE.convert((Data) oldData));
    }

    @Override
    protected void startEditing(LNCellInfo cellInfo, Time data) {
        // The cell is seeded with the converted TimeOfDay, which matches the kind of value the
        // field itself holds.
        cellInfo.setCellContent(TimeOfDay.TYPE.convert((Data) data));
        timeField.startEditing(cellInfo);
    }

    @Override
    protected void doRegister() {
        timeField.addPropertyChangeListener("value", changeListener);
    }

    @Override
    protected void doDeregister() {
        timeField.removePropertyChangeListener("value", changeListener);
    }

    @Override
    protected JComponent getComponent() {
        return timeField;
    }

}
