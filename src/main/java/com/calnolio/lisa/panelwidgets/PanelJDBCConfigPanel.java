/*
 * Keeps a JDBC config panel and one model key in step through a single listener. The listener is
 * registered on the panel for all of its properties and on the model for the key only. A change of
 * the key reloads the panel from the model. A "JDBCConfig" event from the panel writes the edited
 * config back, either into the stored container or as a new value. Activation reloads only once a
 * model has been set.
 */
package com.calnolio.lisa.panelwidgets;

import com.calnolio.lisa.applicationframe.navigation.NavigationPoint;
import com.calnolio.lisa.jdbc.JDBCConfigPanel;
import com.calnolio.lisa.jdbc.JDBCConnectionContainer;
import com.calnolio.lisa.jdbc.JDBCDatabaseConfig;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.selectionsearch.DefaultSearchResult;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.function.Function;
import java.util.function.Supplier;

import ln.base_data.jdbc.ConnectionType;

import org.jetbrains.annotations.NotNull;

/**
 * A JDBC Config panel that operates on model data. The model can store either a {@link JDBCDatabaseConfig}
 * or a {@link JDBCConnectionContainer}. The key and model need to be set using {@link #setModelAndKeyAndContext(PanelModel, String, UIContext)}.
 */
public class PanelJDBCConfigPanel extends JDBCConfigPanel{
    
    
    private PanelModel model;
    private String key;
    
    public PanelJDBCConfigPanel(UIContext context, @NotNull Supplier<? extends DefaultSearchResult> schemaSelectionSearchProvider, @NotNull Function<String, NavigationPoint> resultSetNavigationPointProvider) {
        super(context, ConnectionType.IMPORT, schemaSelectionSearchProvider, resultSetNavigationPointProvider);

        // The panel's own property events go to the same listener, which picks out the
        // "JDBCConfig" edits.
        addPropertyChangeListener(modelListener);
    }
    
    public PanelJDBCConfigPanel(@NotNull Supplier<Boolean> writingAllowedSupplier) {

        super(null, writingAllowedSupplier);

        addPropertyChangeListener(modelListener);
    }
    
    public void setModelAndKeyAndContext(PanelModel model, String key, UIContext context){
        // The old listener is removed under the old key before both fields are overwritten;
        // otherwise it would stay attached to the previous model.
        setContext(context);
        if (this.model != null){
            this.model.getPropertyChangeFacade().removePropertyChangeListener(this.key, modelListener);
        }
        this.model = model;
        this.key = key;
        
        this.model.getPropertyChangeFacade().addPropertyChangeListener(key, modelListener);
    }

    @Override
    protected boolean isNullContextAllowed() {
        return true;
    }

    @Override
    protected void doActivate() {
        // Before a model is set there is nothing to load, so activation leaves the panel
        // unchanged.
        if (model != null){
            reloadConfig();
        }
    }
    
    private void reloadConfig() {
        // Values of any other type, including null, leave the current config untouched.
        Object value = model.get(key);
        if (value instanceof JDBCConnectionContainer){
            setConfig(((JDBCConnectionContainer)value).getConfig());
        }
        else if (value instanceof JDBCDatabaseConfig){
            setConfig((JDBCDatabaseConfig)value);
        }
    }
    
    private final PropertyChangeListener modelListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals(key)){
                reloadConfig();
            }
            
            else if (evt.getPropertyName().equals("JDBCConfig")){
                Object value = model.get(key);
                if (value instanceof JDBCConnectionContainer){
                    ((JDBCConnectionContainer)value).setConfig(getConfig());
                    model.firePropertyChange(key);
                }
                else if (value instanceof JDBCDatabaseConfig){
                    model.set(key, getConfig());
                }
            }
        }
    };
}
