package com.calnolio.lisa.widgets.field.datafield.ui.svg;

import com.calnolio.lisa.panelwidgets.MapPanelModel;
import com.calnolio.lisa.widgets.FormPanel;

import java.beans.PropertyChangeListener;
import java.util.Map;

import ln.base_data.Data;

/**
 * Abstract base class for the editing UI of {@link ln.ui_data.svg.SVGPathElement}s.
 */
abstract class SVGPathElementPanel extends FormPanel {

    /**
     * Model of the element's map; edits are copied back into it by the property listener.
     */
    private final SVGPathElementData data;
    private final MapPanelModel mapModel = new MapPanelModel();

    /**
     * Subclasses must call this first, then bind their own fields, so that field edits are written
     * back.
     */
    void bindModel() {
        mapModel.getPropertyChangeFacade().addPropertyChangeListener(propertyListener);
    }

    void unbindModel() {
        mapModel.getPropertyChangeFacade().removePropertyChangeListener(propertyListener);
    }

    /**
     * Writes every Data value change into the element map under the property name, converted to the
     * type of the value there (the number fields give Float32, the element map holds Int32); non-Data
     * values such as null are ignored, so clearing a field leaves the old value in place.
     */
    private final PropertyChangeListener propertyListener = event -> {
        Object value = event.getNewValue();
        if (value instanceof Data) {
            Data old = getData().getPathElementData().get(event.getPropertyName());
            getData().getPathElementData().put(event.getPropertyName(), old == null ? (Data)value : old.getDataType().convert((Data)value));
        }
    };

    SVGPathElementPanel(SVGPathElementData data) {
        super(true);
        this.data = data;

        // populate the model with element data
        for (Map.Entry<String, Data> entry : data.getPathElementData().entrySet()) {
            // Copies the map once; later changes to the element data do not reach this model.
            mapModel.set(entry.getKey(), entry.getValue());
        }
    }

    protected SVGPathElementData getData() {
        return data;
    }

    protected final MapPanelModel getMapPanelModel() {
        return mapModel;
    }

}
