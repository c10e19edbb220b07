/*
 * Builds the expansion menu for a tree table as a user action list: expand actions first, then a
 * separator, then collapse actions. The final getUserActionList fixes that order. Subclasses
 * change what goes into each part by overriding one of the two protected fill methods. Every
 * action is created with the same event source and expandable.
 */
package com.calnolio.lisa.applicationframe.section.explorer;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.widgets.treetable.Expandable;
import com.calnolio.lisa.widgets.treetable.LNTreeTableExpansionController;

/**
 * Default implementation of {@link Explorer.ExpansionMenuController}.
 */
public class DefaultExplorerExpansionMenuController implements Explorer.ExpansionMenuController {
    @Override
    public final UserActionList getUserActionList(UIContext eventSource, Expandable expandable) {
        UserActionList result = new UserActionList();
        fillAddAllUserActionList(result, eventSource, expandable);
        // The separator is added unconditionally, so it stays in the list even when an overriding
        // fill method adds nothing to its part.
        result.addSeparator();
        fillCollapseAllUserActionList(result, eventSource, expandable);
        return result;
    }

    /**
     * Invoked to fill the addAll-part of the expansion menu
     */
    protected void fillAddAllUserActionList(UserActionList result, UIContext eventSource, Expandable expandable) {
        result.add(new LNTreeTableExpansionController.ExpandNextLevelUserAction(eventSource, expandable));

        LNTreeTableExpansionController.ExpandAllUserAction expandAll =
                new LNTreeTableExpansionController.ExpandAllUserAction(eventSource, expandable);
        result.add(expandAll);
    }

    /**
     * Invoked to fill the collapseAll-part of the expansion menu
     */
    protected void fillCollapseAllUserActionList(UserActionList result, UIContext eventSource, Expandable expandable) {
        LNTreeTableExpansionController.CollapseToCurrentLevelUserAction collapseToCurrent =
                new LNTreeTableExpansionController.CollapseToCurrentLevelUserAction(eventSource, expandable);
        result.add(collapseToCurrent);

        LNTreeTableExpansionController.CollapseAllUserAction collapseAll =
                new LNTreeTableExpansionController.CollapseAllUserAction(eventSource, expandable);
        result.add(collapseAll);
    }
}
