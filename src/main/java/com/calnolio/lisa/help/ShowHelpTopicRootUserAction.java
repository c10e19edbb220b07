package com.calnolio.lisa.help;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.useraction.AbstractUserAction;

import java.awt.event.ActionEvent;

import ln.base_data.Data;

/**
 * User action, which shows a specific topic of the help system.
 */
public class ShowHelpTopicRootUserAction extends AbstractUserAction {

    private HelpTopicImpl topic;


    /**
     * Constructs a new 'show help topic' user action.
     *
     * @param context       the UI context for this action.
     * @param helpTopicRoot the help topic root to be shown.
     */
    public ShowHelpTopicRootUserAction(UIContext context, HelpTopicImpl helpTopicRoot) {
        // Name and symbol are read once here; later changes to the topic do not update the
        // action's label or icon.
        super(context, (Data) helpTopicRoot.getName(), helpTopicRoot.getSymbol());
        this.topic = helpTopicRoot;
    }


    @Override
    protected void execute(ActionEvent e) {
        HelpManager.getInstance().showHelp(getUIContext(), topic);
    }
}
