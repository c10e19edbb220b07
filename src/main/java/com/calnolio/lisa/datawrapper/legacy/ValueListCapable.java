package com.calnolio.lisa.datawrapper.legacy;

import java.util.List;

/**
 * Implemented by wrappers that expose their data set as metadata plus mutable rows.
 */
public interface ValueListCapable {

    /**
     * returns the meta data of the wrapped data set
     * @return the meta data
     */
    DataRowMetaData getMetaData();

    /**
     * returns the rows of the wrapped data set
     * @return the rows of the wrapped data set
     */
    List<MutableInputDataRow> getRowList();

}
