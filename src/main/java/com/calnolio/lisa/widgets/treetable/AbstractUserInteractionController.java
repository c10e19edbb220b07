package com.calnolio.lisa.widgets.treetable;

import com.calnolio.lisa.applicationframe.context.ExplorerRootChangeableContext;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.useraction.LisaUserActions;
import com.calnolio.lisa.useraction.UserAction;
import com.calnolio.lisa.useraction.UserActionList;

import org.jetbrains.annotations.Nullable;

/**
 * Provides actionList for treetable, based on a given selection. The actual implementation of the derived class
 * creates a {@link Selection} instance from a {@link LNTreeTableContext} and then fills this to
 * a action list. Structural actions can be also configured thought this abstract class, when
 *   an {@link ExplorerRootChangeableContext} is available from {@link #getUIContext()} method.
 * @param <T> type of selection of current table view
 */
public abstract class AbstractUserInteractionController<T extends AbstractUserInteractionController.Selection> implements AbstractLNTreeTableViewModel.UserInteractionController {

    /**
     * Creates object implementing {@link Selection} interface based on the context. This instance is responsible for
     * initialization based on information obtained from context and its feedback to be verified by {@link #fillUserActionList}
     * method.
     * @param context the context
     * @return determined selection or null, if selection object cannot be created
     */
    @Nullable
    protected abstract T createUserActionSelection(LNTreeTableContext context);

    /**
     * Fill the actions for the selection
     * @param list the action list so far prepared
     * @param context the context associated to the selection
     * @param sel the selection
     */
    protected abstract void fillUserActionList(UserActionList list, LNTreeTableContext context,
            T sel);

    @Override
    public final UserActionList getUserActionList(LNTreeTableContext context) {
        UserActionList list = new UserActionList();

        LNTreeTableCell cell = context.getInteractedCell();
        // A click on a column label takes a separate branch: only fillUserActionListForLabel runs,
        // with no selection and no structural actions.
        if (cell != null && cell.getNode() instanceof ColumnLabelRow) {
            ColumnLabelRow colLabelRow = (ColumnLabelRow)cell.getNode();
            fillUserActionListForLabel(list, context, cell.getColumn(), colLabelRow.getRow());
            return list;
        }

        // get the focused cell
        LNTreeTableCell focusedCell = context.getSelection().getFocusedCell();
        // Without a focused cell the list stays empty and the selection hooks are not called.
        if (focusedCell != null) {
            T sel = createUserActionSelection(context);

            if (sel != null) {
                // Structural actions come first in the list, before the subclass entries.
                list.addAll(getStructuralUserActions(sel));
            }

            // fillUserActionList is called even when sel is null, so implementations must handle a
            // null selection.
            fillUserActionList(list, context, sel);
        }

        return list;
    }

    /**
     * Action can be provided for clicked labels in tree-table too. When a column label was clicked, it is called
     * instead of {@link #getStructuralUserActions(Selection)} and {@link #fillUserActionList(UserActionList, LNTreeTableContext, Selection)}
     * @param list
     * @param context
     * @param col
     * @param row
     */
    protected void fillUserActionListForLabel(UserActionList list, LNTreeTableContext context,
            int col, int row) {
        // NOP
        // can be implemented on demand
    }

    /**
     * Creates structural user actions based on selection and {@link ExplorerRootChangeableContext} available from UI context {@link #getUIContext()}.
     * Actions are only created if root changeable context is available and are filled into UserActionList
     * @param sel the selection
     * @return the action list, possibly empty
     */
    protected UserActionList getStructuralUserActions(T sel) {
        UserActionList list = new UserActionList();
        UIContext uiContext = getUIContext();
        // The two root actions and their separator are added only when the UI context can change
        // the explorer root.
        if (uiContext instanceof ExplorerRootChangeableContext) {
            list.add(createAsRootUserAction((ExplorerRootChangeableContext)uiContext, sel));
            list.add(createOneFolderUpUserAction((ExplorerRootChangeableContext)uiContext, sel));
            list.addSeparator();
        }
        return list;
    }

    /**
     * Creates a user action from proposed context, which will set current object from {@link Selection#getCurrentObject()}
     * as root.
     * @param context the root changeable
     * @param sel the selection, will be use to determine the current object
     * @return the new action
     */
    protected UserAction createAsRootUserAction(ExplorerRootChangeableContext context, T sel) {
        // The current object may be null when nothing is focused, as in DefaultSelection.
        UserAction newAction = new LisaUserActions.AsRootUserAction(context, sel.getCurrentObject());
        newAction.setEnabled(sel.isRootActionEnabled());
        return newAction;
    }

    /**
     * Creates a user action from proposed context, which will move the root one folder up.
     * @param context the root changeable, get obtained from UI
     * @param sel the selection, will be used to determine whether the action is enabled
     * @return the new action
     */
    protected UserAction createOneFolderUpUserAction(ExplorerRootChangeableContext context, T sel) {
        UserAction newAction = new LisaUserActions.OneFolderUpUserAction(context);
        newAction.setEnabled(sel.isLevelUpEnabled());
        return newAction;
    }

    /**
     * @return The UI context used to determine the root changeable context and structural actions
     */
    protected abstract UIContext getUIContext();

    /**
     * Should provides information about context of user action without other dependencies to treetable package
     */
    public interface Selection {
        /**
         * @return current object from context selection (current means focused object in selection model)
         */
        Object getCurrentObject();

        /**
         * @return true if level-up action should be enabled
         */
        boolean isLevelUpEnabled();

        /**
         * @return true if action "set as root" should be enabled
         */
        boolean isRootActionEnabled();
    }

    /**
     * 
     * Default selection, returns the focused object from a default LNTreeTableCell.
     * Can be returned by implementations of the {@link #createUserActionSelection(LNTreeTableContext)} method.
     */
    public static final class DefaultSelection implements Selection {
        private final Object currentObject;

        public DefaultSelection(LNTreeTableContext context) {
            LNTreeTableCell cell = context.getSelection().getFocusedCell();
            // Taken once at construction; later focus changes do not update it.
            this.currentObject = cell == null ? null : cell.getNode();
        }

        @Override
        public Object getCurrentObject() {
            return currentObject;
        }

        @Override
        public boolean isLevelUpEnabled() {
            return true;
        }

        @Override
        public boolean isRootActionEnabled() {
            return true;
        }
    }

}
