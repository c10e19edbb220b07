package com.calnolio.lisa.widgets.listeditor;

import com.calnolio.lisa.ui.ComponentUIContext;
import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.table.LNTableContext;

import java.awt.event.ActionEvent;

import ln.base_data.Data;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * User actions executed within a {@link ListEditor}.
 */
public abstract class ListEditorUserAction extends AbstractUserAction {

    private ListEditor editor;
    private boolean emptyRowAllowed;

    /**
     * @param editor the widget on which the action should be performed
     * @param displayText the text to display in the button or menu item
     * @param iconName the name of the icon to display in the button or menu item
     * @param accelerator the keystroke with which to trigger this action (optional)
     */
    protected ListEditorUserAction(ListEditor editor, @NotNull Data displayText, @NotNull Symbol iconName, @Nullable LNKeyStroke accelerator) {
        // By default the action is not allowed on the additional empty row.
        this(editor, displayText, iconName, accelerator, false);
    }

    /**
     * @param editor the widget on which the action should be performed
     * @param displayText the text to display in the button or menu item
     * @param iconName the name of the icon to display in the button or menu item
     * @param accelerator the keystroke with which to trigger this action (optional)
     * @param emptyRowAllowed can this action be performed on the last/additional empty row?
     */
    protected ListEditorUserAction(ListEditor editor, @NotNull Data displayText, @NotNull Symbol iconName, @Nullable LNKeyStroke accelerator, boolean emptyRowAllowed) {
        super(new ComponentUIContext(editor), displayText, iconName);
        this.editor = editor;
        this.emptyRowAllowed = emptyRowAllowed;
        // Actions show an icon with a tooltip rather than text on buttons.
        setDisplayTextOnButton(false);
        setTooltip(displayText);
        setAccelerator(accelerator);
        setAccelerationType(0);
    }

    boolean isEmptyRowAllowed() {
        return emptyRowAllowed;
    }

    /**
     * @return BOTH if this action should be added to both popup and toolbar, POPUP for popup-only and
     * TOOLBAR for toolbar-only
     */
    public Location getLocation() {
        return Location.BOTH;
    }

    /**
     * @return whether the toolbar shows this action as a hyperlink instead of a button; false by default
     */
    protected boolean isShownAsHyperlink() {
        return false;
    }

    /**
     * @return a separator position for this action to format the popup menu
     */
    protected SeparatorPosition getSeparatorPosition() {
        return SeparatorPosition.NONE;
    }

    @Override
    protected final void execute(ActionEvent e) {
        // A fresh selection is taken for each run, and focus is returned to the table afterwards.
        execute(editor.createEditorSelection());
        editor.focusTable();
    }

    /**
     * doUpdateState runs first so subclass state is current when visibility and enablement are
     * evaluated.
     */
    final void refreshState() {
        doUpdateState();
        setVisible(isVisible(editor.isUsable()));
        // An invisible action is never enabled, whatever isUsable returns.
        setEnabled(isVisible(editor.isUsable()) && isUsable(editor.createEditorSelection()));
    }

    /**
     * Should be overridden to perform logic to be performed when this action is executed.
     */
    protected abstract void execute(ListEditorSelection selection);

    /**
     * Should be overridden to decide whether this action should be enabled for a given selection
     */
    protected abstract boolean isUsable(ListEditorSelection selection);


    /**
     * Should be overridden to decide whether this action should be visible, given whether the editor is usable
     */
    protected boolean isVisible(boolean isUsable) {
        return isUsable;
    }

    /**
     * Should be overridden to activate/deactivate this action based on any application-specific logic
     */
    protected void doUpdateState() {

    }

    protected void fillPopupMenu(UserActionList popupActions, LNTableContext popupTableContext) {
        // Only actions that are visible and enabled are added to the popup, together with their
        // separators.
        if (isVisible() && isEnabled()) {
            if (getSeparatorPosition() == SeparatorPosition.BEFORE)
                popupActions.addSeparator();
            popupActions.add(this);
            if (getSeparatorPosition() == SeparatorPosition.AFTER)
                popupActions.addSeparator();
        }
    }


    public enum Location {
        BOTH,
        TOOLBAR,
        POPUP
    }

    public enum SeparatorPosition {
        NONE,
        BEFORE,
        AFTER
    }

}
