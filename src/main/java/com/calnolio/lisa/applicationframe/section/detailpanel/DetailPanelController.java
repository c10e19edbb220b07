package com.calnolio.lisa.applicationframe.section.detailpanel;

import java.util.List;

/**
 * {@link DetailPanelController} is a controller of {@link DetailPanel}
 */
public interface DetailPanelController {

    /** given the current domain object, this returns the sections to be shown */
    List<Class<? extends DPSection>> getCurrentDPSectionClassList(Object domainObject);

    /**
     * configures the given section model
     * 
     * @param dpSectionModel the model to configure
     * @param flag configuration flag
     */
    void configureDPSectionModel(DPSectionModel dpSectionModel, boolean flag);

}
