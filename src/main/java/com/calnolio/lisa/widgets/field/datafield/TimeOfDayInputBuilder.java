/*
 * Edits a TimeOfDay value directly in a time-of-day field, with no conversion, and also works as a
 * table cell editor. Edits are reported through the field's "value" property.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.widgets.field.TimeOfDayField;
import com.calnolio.lisa.widgets.table.LNCellInfo;

import javax.swing.JComponent;

import ln.base_data.DataType;
import ln.base_data.time.point.TimeOfDay;

class TimeOfDayInputBuilder extends LNCellEditorDataInputBuilder<TimeOfDay> {

    private final TimeOfDayField timeOfDayField = new TimeOfDayField(true);

    @Override
    protected DataType<TimeOfDay> getDataType() {
        return TimeOfDay.TYPE;
    }

    @Override
    protected TimeOfDay doGetData() {
        TimeOfDay timeValue = timeOfDayField.getTimeValue();
        // An empty field returns null from getTimeValue. It is mapped to TimeOfDay.NIL so this
        // method never returns null.
        return timeValue != null ? timeValue : TimeOfDay.NIL;
    }

    @Override
    protected void doSetData(TimeOfDay oldData) {
        timeOfDayField.setTimeValue(oldData);
    }

    @Override
    protected void startEditing(LNCellInfo cellInfo, TimeOfDay data) {
        // The cell receives the value object itself, not a formatted string as the text-based
        // builders use.
        cellInfo.setCellContent(data);
        timeOfDayField.startEditing(cellInfo);
    }

    @Override
    protected void doRegister() {
        timeOfDayField.addPropertyChangeListener("value", changeListener);
    }

    @Override
    protected void doDeregister() {
        timeOfDayField.removePropertyChangeListener("value", changeListener);
    }

    @Override
    protected JComponent getComponent() {
        return timeOfDayField;
    }

}
