package com.calnolio.lisa.widgets.listeditor;

import com.calnolio.lisa.panelwidgets.PanelModel;
import com.calnolio.lisa.widgets.table.LNTableCellType;

/**
 * AbstractNotifyPanelModelListEditorModel -- A list editor model that, whenever the model changes, also fires a
 * property change on its panel model, unless notifications are suspended.
 *
 * @param <T> type of list entries
 */
public abstract class AbstractNotifyPanelModelListEditorModel<T> extends AbstractListEditorModel<T> {
    private PanelModel panelModel;
    private String propertyName;
    /**
     * Starts true. Suspend and resume are plain on/off switches with no nesting count; one resume
     * undoes any number of suspends.
     */
    private boolean notificationsEnabled;

    protected AbstractNotifyPanelModelListEditorModel(PanelModel panelModel, LNTableCellType cellType, String propertyName) {
        this(panelModel, 0, 1, cellType, propertyName);
    }

    protected AbstractNotifyPanelModelListEditorModel(PanelModel panelModel, int masterColumnIndex, int columnCount, LNTableCellType cellType, String propertyName) {
        super(masterColumnIndex, columnCount, cellType);
        this.panelModel = panelModel;
        this.propertyName = propertyName;
        this.notificationsEnabled = true;
    }

    /**
     * Final, so subclasses cannot skip the panel-model notification; list listeners are always
     * told first.
     */
    @Override
    public final void fireModelChanged() {
        super.fireModelChanged();

        // Events fired while suspended are not queued and are not replayed on resume.
        if(notificationsEnabled) {
            panelModel.firePropertyChange(propertyName);
        }
    }

    public void suspendNotifications() {
        this.notificationsEnabled = false;
    }

    public void resumeNotifications() {
        this.notificationsEnabled = true;
    }
}
