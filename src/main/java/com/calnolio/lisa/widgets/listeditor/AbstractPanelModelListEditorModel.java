package com.calnolio.lisa.widgets.listeditor;

import com.calnolio.lisa.panelwidgets.PanelModel;
import com.calnolio.lisa.widgets.table.LNTableCellType;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import ln.base_util.ArrayUtil;

/**
 * Adaption of {@link AbstractListEditorModel} for use within Lisa Panels.
 *
 */
public abstract class AbstractPanelModelListEditorModel<T> extends AbstractListEditorModel<T> implements PropertyChangeListener {

    /**
     * Both the list property and every additional property are registered on this model at
     * construction and stay registered until deregisterPropertyChangeListener() is called.
     */
    private final PanelModel panelModel;
    private String listProperty;
    private final String[] additionalProperties;

    /**
     * Defaults the master column index to 1 and the cell type to NO_COPY_PASTE_SUPPORTED.
     */
    public AbstractPanelModelListEditorModel(PanelModel panelModel, int columnCount, String listProperty, String...additionalProperties) {
        this(panelModel, columnCount,  1, LNTableCellType.NO_COPY_PASTE_SUPPORTED, listProperty, additionalProperties);
    }

    /**
     * Defaults the master column index to 1.
     */
    public AbstractPanelModelListEditorModel(PanelModel panelModel, int columnCount, LNTableCellType defaultCellType, String listProperty, String...additionalProperties) {
        this(panelModel, columnCount, 1, defaultCellType, listProperty, additionalProperties);
    }

    /**
     * Creates a new editor model for editing a list of panel model objects.
     * @param panelModel the panel model that holds the list
     * @param columnCount the number of columns displayed in the editor
     * @param masterColumnIndex the index of the master column
     * @param defaultCellType the default cell type
     * @param listProperty the name of the list property in the panel model
     * @param additionalProperties A list of additional properties to register a property change listener on.
     *                             When any of these properties changes a
     *                             {@link com.calnolio.lisa.widgets.listeditor.ListEditorModelListener#modelChanged()}
     *                             event is fired.
     */
    public AbstractPanelModelListEditorModel(PanelModel panelModel, int columnCount, int masterColumnIndex, LNTableCellType defaultCellType, String listProperty, String... additionalProperties) {
        super(columnCount, masterColumnIndex, defaultCellType);
        this.panelModel = panelModel;
        this.listProperty = listProperty;
        this.additionalProperties = additionalProperties;
        // Listeners are registered from the constructor, so this instance receives events as soon
        // as construction ends, even while a subclass constructor is still running.
        registerListeners();
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Any event whose property name is neither the list property nor an additional property
        // means a registration mismatch and throws; a null property name throws a
        // NullPointerException here.
        if (event.getPropertyName().equals(listProperty) || ArrayUtil.contains(additionalProperties, event.getPropertyName())) {
            // Calls the superclass notification directly, because the overridden
            // fireModelChanged() would fire the property again and re-enter this listener.
            super.fireModelChanged();
        } else {
            // only the registered properties are expected here
            throw new IllegalStateException();
        }
    }

    /**
     * Unregisters all property change listeners. This is <b>not</b>
     * called automatically when the widget is removed from the screen!
     * So be sure to call this method to avoid memory leaks when necessary.
     */
    public void deregisterPropertyChangeListener() {
        // Removes the same names that registerListeners() added; calling this twice or before
        // registration depends on the facade tolerating unknown listeners.
        panelModel.getPropertyChangeFacade().removePropertyChangeListener(listProperty, this);
        for (String ep : additionalProperties) {
            panelModel.getPropertyChangeFacade().removePropertyChangeListener(ep, this);
        }
    }

    @Override
    protected List<T> getList() {
        // Unchecked cast; the panel model must hold a List of T under listProperty, otherwise a
        // ClassCastException occurs where elements are used.
        return (List<T>)panelModel.get(listProperty);
    }

    @Override
    protected void fireModelChanged() {
        panelModel.firePropertyChange(listProperty);
    }

    private void registerListeners() {
        panelModel.getPropertyChangeFacade().addPropertyChangeListener(listProperty, this);
        for (String ep : additionalProperties) {
            panelModel.getPropertyChangeFacade().addPropertyChangeListener(ep, this);
        }
    }

    public PanelModel getPanelModel() {
        return panelModel;
    }
}
