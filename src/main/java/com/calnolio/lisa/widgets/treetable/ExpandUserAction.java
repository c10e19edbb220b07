/*
 * Action that, when triggered, pops up a menu under the triggering component with two expand and
 * two collapse actions, all bound to the same Expandable.
 */
package com.calnolio.lisa.widgets.treetable;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.widgets.tabbedpane.PopupManager;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;

public class ExpandUserAction extends AbstractUserAction {

    private final Expandable expandable;

    public ExpandUserAction(UIContext uiContext, Expandable expandable) {
        // The same label serves as the action's name and, through getName(), as its tooltip.
        super(uiContext, (Data) UIText.DE("Ebenen auf- und zuklappen"), Symbol.FOLDER_EXPANSION_CONTROL_16);
        setTooltip(getName());
        this.expandable = expandable;
    }

    @Override
    protected void execute(ActionEvent e) {
        JComponent source = (JComponent) e.getSource();
        // The source must be a JComponent; the offsets 0 and its height place the popup at the
        // component's lower-left corner.
        PopupManager.showPopup(buildMenu(getUIContext(), expandable), source, 0, source.getHeight(), false);
    }

    private UserActionList buildMenu(UIContext context, Expandable expandable) {
        // A fresh menu is built on each execution; the separator splits the expand actions from
        // the collapse actions.
        UserActionList menuActions = new UserActionList((Data) UIText.DE("Ebenen auf- und zuklappen"), Symbol.FOLDER_EXPANSION_CONTROL_16);

        menuActions.add(new LNTreeTableExpansionController.ExpandNextLevelUserAction(context, expandable));
        menuActions.add(new LNTreeTableExpansionController.ExpandAllUserAction(context, expandable));
        menuActions.addSeparator();
        menuActions.add(new LNTreeTableExpansionController.CollapseToCurrentLevelUserAction(context, expandable));
        menuActions.add(new LNTreeTableExpansionController.CollapseAllUserAction(context, expandable));

        return menuActions;
    }

}
