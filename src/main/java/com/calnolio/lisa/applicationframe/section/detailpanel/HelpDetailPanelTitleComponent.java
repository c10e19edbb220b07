/*
 * Turns the help user action into a title component: a toolbar button that opens the help topic of
 * the current HelpIDHolder. The button is visible only while HelpManager reports a topic for that
 * holder. Its sort key places it after the abort button and before the application-node help and
 * close buttons. Only currentHelpIDHolderChanged drives the button; the lifecycle and usability
 * callbacks do nothing, so the button does not follow the editing state.
 */
package com.calnolio.lisa.applicationframe.section.detailpanel;

import com.calnolio.lisa.help.HelpID;
import com.calnolio.lisa.help.HelpIDHolder;
import com.calnolio.lisa.help.HelpManager;
import com.calnolio.lisa.help.ShowHelpTopicUserAction;
import com.calnolio.lisa.ui.UIContext;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import ln.base_data.i18n.UIText;

import org.jetbrains.annotations.Nullable;

/**
 * implementation of the {@link DetailPanelTitleComponent} to show the help-button in the {@link DetailPanelTitlePanel}.
 * 
 */
public final class HelpDetailPanelTitleComponent extends ShowHelpTopicUserAction implements DetailPanelTitleComponent {

    private final AbstractButton toolbarButton;

    public HelpDetailPanelTitleComponent( UIContext uiContext ){
        super(uiContext, (HelpID) null, false);
        setTooltip(UIText.DE("Hilfe f\u00fcr diese Detailansicht"));
        // The button must exist before currentHelpIDHolderChanged, which sets its visibility.
        // Passing null runs the same availability check that later holders go through.
        this.toolbarButton = createToolbarButton();
        currentHelpIDHolderChanged(null);
    }

    @Override
    public String getSortKey() {
        return HELP_DETAIL_PANEL_TITLE_COMPONENT_SORT_KEY;
    }

    @Override
    public JComponent getJComponent() {
        return this.toolbarButton;
    }

    public void currentHelpIDHolderChanged( @Nullable HelpIDHolder currentHelpIDHolder ) {
        HelpID helpID = currentHelpIDHolder != null ? currentHelpIDHolder.getHelpID() : null;
        if(HelpManager.getInstance().isHelpTopicAvailable(helpID)) {
            this.toolbarButton.setVisible(true);
            this.setHelpID(helpID);
        } else {
            // When no topic is available, only the button is hidden and the previously set help ID
            // stays in place.
            this.toolbarButton.setVisible(false);
        }
    }

    @Override
    public void activate() {
    }

    @Override
    public void deactivate() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void usabilityChanged(boolean enable) {
    }

}
