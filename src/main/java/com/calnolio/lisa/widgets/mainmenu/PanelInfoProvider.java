package com.calnolio.lisa.widgets.mainmenu;

import com.calnolio.lisa.license.License;
import com.calnolio.lisa.license.activation.LicensingState;
import com.calnolio.lisa.util.SoftwareVersion;

import jvm.ui_svg.resources.ImageX;

import org.jetbrains.annotations.Nullable;

/**
 * Supplies what a main menu panel displays; license and software version may be null, so callers
 * must handle their absence.
 */
public interface PanelInfoProvider {
    ImageX getLogoImage();
    @Nullable License getLicense();
    LicensingState getLicensingState();
    boolean showCopyrightLabel();
    @Nullable SoftwareVersion getSoftwareVersion();
}
