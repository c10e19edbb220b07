package com.calnolio.lisa.applicationframe.section.detailpanel;

/**
 * Exception is thrown if data is not valid or could not be retrieved by {@link DPSectionModel#loadData()}
 * 
 */
public class LoadDataException extends Exception {

    /**
     * Used when loadData() finds invalid data with no underlying exception.
     */
    public LoadDataException(String message) {
        super(message);
    }

    public LoadDataException(Throwable cause) {
        super(cause);
    }
}
