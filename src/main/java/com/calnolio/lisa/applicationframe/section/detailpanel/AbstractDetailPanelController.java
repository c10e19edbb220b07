/*
 * Gives DetailPanelController implementations an empty configureDPSectionModel, so subclasses
 * override it only when they need to configure models.
 */
package com.calnolio.lisa.applicationframe.section.detailpanel;

public abstract class AbstractDetailPanelController implements DetailPanelController {

    @Override
    public void configureDPSectionModel(final DPSectionModel dpSectionModel, boolean remove) {
    }
}
