/*
 * The selection is the value of one key in a PanelModel, so getSelection and setSelection read and
 * write that model directly. Between activate and deactivate this object is registered on the
 * model's property change facade for that key. It passes each such change on to its own listeners,
 * with itself as the source.
 */
package com.calnolio.lisa.selection;

import com.calnolio.lisa.panelwidgets.PanelModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the selection in a panel model under a key; while active it tells its listeners of changes of that key.
 */
public class PanelSelectionModel extends AbstractSelectionModel implements PropertyChangeListener {
    private final PanelModel panelModel;
    private final String key;

    public PanelSelectionModel(@NotNull PanelModel panelModel, @NotNull String key) {
        this.panelModel = panelModel;
        this.key = key;
    }

    @Override
    public Object getSelection() {
        return panelModel.get(key);
    }

    @Override
    public void setSelection(Object selection) {
        // This method fires nothing itself; listeners hear of the change only through
        // propertyChange, and only while the model is active.
        panelModel.set(key, selection);
    }

    @Override
    public void activate() {
        panelModel.getPropertyChangeFacade().addPropertyChangeListener(key, this);
    }

    @Override
    public void deactivate() {
        panelModel.getPropertyChangeFacade().removePropertyChangeListener(key, this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        fireSelectionModelEvent(this, event.getOldValue(), event.getNewValue());
    }
}
