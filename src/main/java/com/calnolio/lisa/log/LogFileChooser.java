/*
 * Offers the log files listed by a LogSourceSupplier in a selection field and turns the chosen
 * item back into a LogSource through the same supplier. The list model fills itself from the
 * supplier when it is built and again on each activate.
 */
package com.calnolio.lisa.log;

import com.calnolio.lisa.widgets.combobox.DefaultLNComboBoxModel;
import com.calnolio.lisa.widgets.combobox.ListSelectionField;

import ln.base_log.LogSource;

public class LogFileChooser extends ListSelectionField{

    private final LogSourceSupplier sourceSupplier;


    LogFileChooser( LogSourceSupplier sourceSupplier ){
        super( new LogFileListModel( sourceSupplier ) );
        this.sourceSupplier = sourceSupplier;

        // Preselects the first file the supplier listed when the model was built.
        getOriginalModel().setSelectedItem( getOriginalModel().getElementAt( 0 ) );
    }


    /**
     * Reloads before super.activate so the field shows the supplier's current file list.
     */
    @Override
    public void activate(){
        ((LogFileListModel) getOriginalModel()).reloadItems();
        super.activate();
    }


    LogSource getSelectedLogSource(){
        return sourceSupplier.retrieveLogSource( (LogFileItem) getSelectedItem() );
    }


    private static class LogFileListModel extends DefaultLNComboBoxModel{

        private final LogSourceSupplier sourceSupplier;


        LogFileListModel( LogSourceSupplier sourceSupplier ){
            this.sourceSupplier = sourceSupplier;
            reloadItems();
        }


        private void reloadItems(){
            setItemList( sourceSupplier.getAvailableLogFiles() );
        }


    }

}
