package com.calnolio.lisa.widgets.combobox;

import com.calnolio.lisa.beans.LNVetoableChangeSupport;
import com.calnolio.lisa.beans.PropertyChangeFacade;
import com.calnolio.lisa.beans.VetoableChangeFacade;

import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;

import javax.swing.AbstractListModel;

/**
 * Read-only only blocks what subclasses check for it; this class stores the flag and never
 * enforces it itself.
 */
public abstract class AbstractLNComboBoxModel extends AbstractListModel implements LNComboBoxModel {
    private boolean readOnly = false;

    @Override
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }


    /**
     * fire ".. selected item changed" event
     */
    protected final void fireSelectedItemChanged(Object eventSource) {
        // Index pair -1,-1 is the AbstractListModel convention for "selection changed, no row
        // range"; the base fireContentsChanged is called directly because the override below
        // always throws.
        super.fireContentsChanged(eventSource, -1, -1);
    }

    /**
     * fire ".. total change" event
     */
    protected final void fireTotalChange(Object eventSource) {
        // Covers rows 0 to getSize(); for an empty list this is 0 to 0, so listeners still get an
        // event after a total reset.
        super.fireContentsChanged(eventSource, 0, getSize());
    }


    //
    // hide the AbstractListModel fireXXX() methods !!!
    //

    @Override
    protected final void fireContentsChanged(Object eventSource, int index0, int index1) {
        // Subclasses must go through the two helpers above so every contents event carries either
        // the selection range (-1,-1) or the full range.
        throw new UnsupportedOperationException(
                "use fireSelectedItemChanged or fireTotalChange");
    }


// ---------------------------------------------------------------------------------------------
// 	L I S A - specific code
// ---------------------------------------------------------------------------------------------


    /**
     * The PropertyChangeSupport object. Created lazily, so this may be NULL!!
     */
    private PropertyChangeSupport propertyChangeSupport = null;

    /**
     * possibly the only public access to the property listeners
     */
    private PropertyChangeFacade propertyChangeFacade = null;

    /**
     * The LNVetoableChangeSupport object. Created lazily, so this may be NULL!!
     */
    private LNVetoableChangeSupport vetoableChangeSupport = null;

    /**
     * possibly the only public access to the vetoable listeners
     */
    private VetoableChangeFacade vetoableChangeFacade = null;


    /**
     * get the PropertyChangeFacade.
     * Note: the facade is created on the first usage and will stay alive until the model end
     *
     * @return PropertyChangeFacade
     */
    @Override
    public PropertyChangeFacade getPropertyChangeFacade() {
        // Support and facade are created together, so a non-null support always has its facade;
        // both live as long as the model.
        if (propertyChangeSupport == null) {
            propertyChangeSupport = new PropertyChangeSupport(this);
            propertyChangeFacade = new PropertyChangeFacade(propertyChangeSupport);
        }

        return propertyChangeFacade;
    }

    /**
     * get the VetoableChangeFacade.
     * Note: this facade is created on the first usage and will stay alive until the model end
     *
     * @return VetoableChangeFacade
     */
    @Override
    public VetoableChangeFacade getVetoableChangeFacade() {
        if (vetoableChangeSupport == null) {
            vetoableChangeSupport = new LNVetoableChangeSupport(this);
            vetoableChangeFacade = new VetoableChangeFacade(vetoableChangeSupport);
        }

        return vetoableChangeFacade;
    }

    /**
     * report a bound property update to any registered listeners.
     * Does nothing if no listener support was created yet.
     *
     * @param propertyName - name of the property to notify about
     * @param oldValue     - old value we may give the property
     * @param newValue     - new value we may give the property
     */
    protected void fireLNPropertyChange(String propertyName, Object oldValue, Object newValue) {
        // Until someone asks for the facade no listener can exist, so skipping the event loses
        // nothing.
        if (propertyChangeSupport == null) return;
        propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    /**
     * report a vetoable property update to any registered vetoable listeners.
     * Does nothing if no vetoable listener support was created yet.
     *
     * @see #fireLNPropertyChange
     */
    protected void fireLNVetoableChange(String propertyName, Object oldValue, Object newValue) throws PropertyVetoException {
        // With no vetoable support nobody can veto, so the change is treated as accepted.
        if (vetoableChangeSupport == null) return;
        vetoableChangeSupport.fireVetoableChange(propertyName, oldValue, newValue);
    }
}
