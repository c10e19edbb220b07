/*
 * Exposes a list of mutable input rows together with the metadata that describes them.
 */
package com.calnolio.lisa.datawrapper.data;

import java.util.List;

public interface ValueListCapable {

    List<MutableInputDataRow> getRowList();

    DataRowMetaData getMetaData();

}
