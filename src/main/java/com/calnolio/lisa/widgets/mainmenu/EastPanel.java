package com.calnolio.lisa.widgets.mainmenu;

import com.calnolio.lisa.license.License;
import com.calnolio.lisa.license.LicenseType;
import com.calnolio.lisa.license.UILicenseTypeConverter;
import com.calnolio.lisa.license.activation.LicensingState;
import com.calnolio.lisa.locale.Localizable;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.MultiLineLabel;
import com.calnolio.lisa.widgets.layout.FormGap;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;

import java.awt.Dimension;

import javax.swing.SwingConstants;

import jvm.ui_svg.resources.ImageX;

public class EastPanel extends LNPanel implements Localizable {

    private final PanelInfoProvider infoProvider;
    private final LNLabel logoLabel = new LNLabel();
    private final MultiLineLabel versionLabel = new MultiLineLabel();
    private final MultiLineLabel licenseStateLabel = new MultiLineLabel();
    private final LNLabel licenseTypeLabel = new LNLabel();
    private final LNLabel copyrightLabel = new LNLabel();

    public EastPanel(PanelInfoProvider infoProvider) {
        this.infoProvider = infoProvider;

        // Registration comes before the labels are filled, so locale changes are picked up from
        // the start.
        UILocaleManager.getInstance().addLocalizableWeakReference(this);
        initLayout();
        updateGUI();
    }

    public void updateGUI() {
        ImageX logo = infoProvider.getLogoImage();
        // Without a logo the label keeps whatever icon it had before, because nothing clears it.
        if (logo != null) {
            logoLabel.setIcon(logo.getIcon());
        }

        if (infoProvider.showCopyrightLabel()) {
            copyrightLabel.setVisible(true);
            copyrightLabel.setText(UIController.getInstance().getCopyrightText());
        } else {
            copyrightLabel.setVisible(false);
        }

        LicensingState state = infoProvider.getLicensingState();
        if (state != null) {
            // Only a state other than ACTIVATED or INACTIVE is shown, in bold red. A null state
            // hides the label as well.
            if (state == LicensingState.ACTIVATED || state == LicensingState.INACTIVE) {
                licenseStateLabel.setVisible(false);
            } else {
                licenseStateLabel.setText(state.getUiText());
                licenseStateLabel.setVisible(true);
            }
        } else {
            licenseStateLabel.setVisible(false);
        }

        License license = infoProvider.getLicense();
        // Without a license both the version and the type are hidden, and the software version is
        // never read.
        if (license == null) {
            licenseTypeLabel.setVisible(false);
            versionLabel.setVisible(false);
        } else {
            // Checked only when the JVM runs with assertions enabled.
            assert (infoProvider.getSoftwareVersion() != null) : "snh: software version must not be null if license is not null";
            versionLabel.setVisible(true);
            versionLabel.setText(UIController.getInstance().getVersionString(license, infoProvider.getSoftwareVersion()));

            // The type is hidden for full-version types, and for NO_LICENSE unless the state is
            // INACTIVE. For example, NO_LICENSE with state INACTIVE shows the converted type,
            // while NO_LICENSE with a null state hides it because null is not INACTIVE.
            if (license.getLicenseType().isFullVersionType() ||
                (license.getLicenseType() == LicenseType.NO_LICENSE &&
                 state != LicensingState.INACTIVE)) {
                licenseTypeLabel.setVisible(false);
            } else {
                licenseTypeLabel.setVisible(true);
                licenseTypeLabel.setText(UILicenseTypeConverter.convert(license.getLicenseType()));
            }
        }
    }

    @Override
    public void localeChanged() {
        updateGUI();
    }

    private void initLayout() {
        logoLabel.setVerticalAlignment(SwingConstants.CENTER);
        logoLabel.setOpaque(false);

        licenseStateLabel.setFont(LookAndFeel.FONT_STANDARD_BOLD);
        licenseStateLabel.setForeground(LookAndFeel.COLOR_FOREGROUND_RED);
        licenseStateLabel.setBorder(FormGap.DEFAULT_GAP.createEmptyBorder(false, true, false, true));
        licenseStateLabel.setOpaque(false);

        versionLabel.setBorder(FormGap.DEFAULT_GAP.createEmptyBorder(false, true, false, true));
        versionLabel.setOpaque(false);

        copyrightLabel.setFont(LookAndFeel.FONT_STANDARD_BOLD);
        copyrightLabel.setForeground(LookAndFeel.COLOR_BACKGROUND_BLUE);
        copyrightLabel.setBorder(FormGap.DEFAULT_GAP.createEmptyBorder(false, true, false, true));
        copyrightLabel.setOpaque(false);

        licenseTypeLabel.setFont(LookAndFeel.FONT_STANDARD_BOLD);
        licenseTypeLabel.setForeground(LookAndFeel.COLOR_FOREGROUND_RED);
        licenseTypeLabel.setBorder(FormGap.DEFAULT_GAP.createEmptyBorder(false, true, false, true));

        // The panel paints its own background, and the labels set non-opaque let it show through.
        setOpaque(true);

        VerticalFormFlowLayout layout = VerticalFormFlowLayout.createEmbeddedDefault(this);

        // Spacer rows at the top and bottom frame the stacked labels.
        layout.addRow(createSpacerPanel());
        // The logo row can shrink and fill, unlike the plain label rows below it.
        layout.addCrunchableAndFillableRow(logoLabel, 20);
        layout.addRow(licenseStateLabel);
        layout.addRow(licenseTypeLabel);
        layout.addRow(versionLabel);
        layout.addRow(copyrightLabel);
        layout.addRow(createSpacerPanel());
    }

    private LNPanel createSpacerPanel() {
        LNPanel spacer = new LNPanel();
        // A 1x1 preferred size, so the spacer takes almost no room unless the layout gives it
        // more.
        spacer.setPreferredSize(new Dimension(1, 1));
        spacer.setOpaque(false);
        return spacer;
    }
}
