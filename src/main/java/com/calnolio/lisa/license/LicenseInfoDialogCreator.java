/*
 * Builds and shows a modal information dialog for a license. The public showDialog makes a private
 * creator, whose constructor loads the license and licensing state into an info panel and then
 * lays out the main panel as three stacked rows: the info panel, an optional component from the
 * caller's provider, and a right-aligned OK button. DialogBuilder then wraps the main panel, makes
 * OK the default button, centres the dialog and shows it.
 */
package com.calnolio.lisa.license;

import com.calnolio.lisa.license.activation.LicensingState;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;

import ln.base_data.i18n.UIText;
import ln.ui_x.dialog.DialogBuilder;

import org.jetbrains.annotations.Nullable;

public final class LicenseInfoDialogCreator {

    private final LNPanel mainPanel = new LNPanel();
    private final LNButton okButton = new LNButton(UIText.DE("OK"));
    private final InfoPanel infoPanel;

    private static final int minInfoWidth = 550;

    public interface AdditionalPanelProvider {
        /**
         * If there is additional info that needs to be displayed in the license info dialog,
         * subclasses may implement that additional info as an Component
         */
        Component createAdditionalComponent(UIContext context);
    }

    /**
     * Each call builds a fresh creator, so no panels are shared between dialogs. With a null
     * provider only the info and button rows are added.
     */
    public static void showDialog(UIContext uiContext, License license, LicensingState licensingState, @Nullable AdditionalPanelProvider additionalPanelProvider) {
        LicenseInfoDialogCreator creator = new LicenseInfoDialogCreator(license, licensingState, additionalPanelProvider, uiContext);

        DialogBuilder.forSimple(uiContext)
            .owner(uiContext.getXWindow())
            .title(UIText.DE("Über Finexa"))
            .content(creator.mainPanel)
            .defaultButton(creator.okButton)
            .centerToScreen()
            .create()
            .show();
    }

    private LicenseInfoDialogCreator(License license, LicensingState licensingState, AdditionalPanelProvider additionalPanelProvider, UIContext uiContext) {
        infoPanel = new InfoPanel();
        // The panel is filled before the layout is built, so it is laid out already holding the
        // license data.
        infoPanel.updateLicense(license, licensingState);

        initLayout(additionalPanelProvider, uiContext);
        // Caps the dialog at half the screen width and two thirds of its height, using integer
        // division: on a 1920x1080 screen that is 960x720.
        this.mainPanel.setMaximumSize(new Dimension(Toolkit.getDefaultToolkit().getScreenSize().width/2, Toolkit.getDefaultToolkit().getScreenSize().height*2/3));
    }

    private void initLayout(final AdditionalPanelProvider additionalPanelProvider, UIContext uiContext) {
        this.okButton.setDefaultCapable(true);
        // The dialog is looked up from the main panel when the button is clicked, so this only
        // works once the panel sits inside the dialog that showDialog creates.
        this.okButton.addActionListener((e) -> LNSwingUtilities.getXDialogAncestor(mainPanel).commit());

        final LNPanel buttonPanel = new LNPanel();
        {
            final HorizontalFormFlowLayout layout = HorizontalFormFlowLayout.createNoGap(buttonPanel);
            layout.addFillableColumn(this.okButton, HorizontalFormFlowLayout.EAST);
        }
        // A zero minimum height leaves the info row free to shrink vertically, while its width
        // stays at least 550.
        infoPanel.setMinimumSize(new Dimension(minInfoWidth, 0));

        final VerticalFormFlowLayout layout = VerticalFormFlowLayout.createDefault(this.mainPanel);
        layout.addCrunchableAndFillableRow(infoPanel, 0);

        if (additionalPanelProvider != null) {
            // The extra component is created here, once per dialog, with the caller's context.
            layout.addRow(additionalPanelProvider.createAdditionalComponent(uiContext));
        }

        layout.addRow(buttonPanel);
        this.okButton.requestFocus();
    }

}
