package com.calnolio.lisa.panelwidgets;

import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JToggleButton;

import ln.base_util.Util;

/**
 * A toggle button model that reflects and controls an entry/value in a {@link PanelModel}.
 * <p>
 * Basically, a {@link PanelRadioButtonModel} is a {@link javax.swing.ButtonModel} that controls a key in a
 * {@link PanelModel}. The key is bound to a value that can be freely chosen. The {@link PanelRadioButtonModel}
 * observes changes of this key in the {@link PanelModel} and is <i>selected</i> if the value of the key matches the
 * <i>desired</i> value. Likewise, if the button of the {@link PanelRadioButtonModel} is pressed, the key in the
 * {@link PanelModel} is set to the <i>desired</i> value.
 * <p>
 * The model must belong to a button group; mutually exclusive buttons use the same key, each with a different
 * <i>desired</i> value.
 */
public class PanelRadioButtonModel extends JToggleButton.ToggleButtonModel {

    private PanelModel model;
    private String key;
    private Object value;

    public PanelRadioButtonModel(PanelModel model, String key, Object desiredValue) {
        setModelAndKey(model, key, desiredValue);
    }

    public PanelRadioButtonModel() {
    }

    public void setModelAndKey(PanelModel model, String key, Object desiredValue) {
        if (model == null || key == null) throw new NullPointerException("null not allowed!");
        // A rebinding to the same model and key returns before the desired value is stored, so a
        // new desired value is ignored in that case.
        if (model == this.model && this.key == key) return;
        value = desiredValue;
        if (this.model != null) this.model.getPropertyChangeFacade().removePropertyChangeListener(this.key, listener);
        this.model = model;
        this.key = key;
        this.model.getPropertyChangeFacade().addPropertyChangeListener(this.key, listener);

    }

    private PropertyChangeListener listener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Every change to the key reselects or deselects this button depending on whether the
            // new value matches.
            if (evt.getSource() == model) setSelected(matchesValue(evt.getNewValue()));
        }
    };

    /**
     * Selection lives in the model, not in the inherited state: selecting writes the desired
     * value, and the group and listeners are told the result.
     */
    @Override
    public void setSelected(boolean b) {
        // Only selection writes to the model; deselection leaves the key unchanged, because a
        // sibling's selection sets it.
        if (b && ! matchesValue(model.get(key))) model.set(key, value);
        super.setSelected(b);
        // Requires a button group, or this throws.
        getGroup().setSelected(this, isSelected());
        fireStateChanged();
        fireItemStateChanged(new ItemEvent(this,
                ItemEvent.ITEM_STATE_CHANGED,
                this,
                isSelected() ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
    }

    @Override
    public boolean isSelected() {
        // With no model bound the button always reads as unselected.
        if (model != null) return matchesValue(model.get(key));
        else return false;
    }

    private boolean matchesValue(Object value) {
        // Null-aware comparison, so a null desired value matches a null model value.
        return Util.equals(value, this.value);
    }

}
