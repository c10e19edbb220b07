package com.calnolio.lisa.applicationframe.section.detailpanel;

/**
 * Notified after a detail panel model has been committed or aborted.
 */
public interface DPCommitListener {

    /**
     * Invoked after a DPSectionModel has been commited
     *
     * @param dpSectionModel - the commited DPSectionModel
     */
    void committed(DPSectionModel dpSectionModel, boolean needUpdate);

    /**
     * Invoked after a DPSectionModel has been aborted
     *
     * @param dpSectionModel - the aborted DPSectionModel
     */
    void aborted(DPSectionModel dpSectionModel);

}
