/*
 * Builds a find action and a find-next action for the same window and text component, then links
 * them. A successful search started from the find action thereby hands its context to the
 * find-next action. The getters and toolbar-button methods all return or wrap these same two
 * instances, so buttons created here share the actions' state.
 */
package com.calnolio.lisa.util.search.action;

import com.calnolio.lisa.util.text.ToolTipBuilder;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.LNKeyStroke;

import javax.swing.AbstractButton;
import javax.swing.text.JTextComponent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.ui_x.XWindow;

import org.jetbrains.annotations.NotNull;

public class FindUserActionFactory {

    @NotNull
    private final FindTextUserAction findTextAction;
    @NotNull
    private final FindNextTextUserAction findNextTextAction;


    public FindUserActionFactory(XWindow xWindow, JTextComponent textComponent) {
        findTextAction = new FindTextUserAction(xWindow, textComponent);
        findNextTextAction = new FindNextTextUserAction(xWindow, textComponent);
        // Without this registration, a search run from the find action would not reach find-next,
        // which would then open its own dialog on first use.
        findTextAction.addListener(findNextTextAction);
    }

    @NotNull
    public FindTextUserAction getFindTextUserAction() {
        return findTextAction;
    }

    @NotNull
    public FindNextTextUserAction getFindNextTextUserAction() {
        return findNextTextAction;
    }

    @NotNull
    public AbstractButton createFindTextToolbarButton() {
        @NotNull LNButton button = LNButton.createToolbarButton(findTextAction);
        // ToolTipBuilder appends the search shortcut in parentheses after the label, because an
        // accelerator is set.
        button.setToolTipText(new ToolTipBuilder((Data) UIText.DE("Suchen...")).setKeyAccelerator(LNKeyStroke.SEARCH_IN_MEDIA_DOCUMENT).enhance());
        return button;
    }

    @NotNull
    public AbstractButton createFindNextTextToolbarButton() {
        @NotNull LNButton button = LNButton.createToolbarButton(findNextTextAction);
        button.setToolTipText(new ToolTipBuilder((Data) UIText.DE("Weitersuchen")).setKeyAccelerator(LNKeyStroke.SEARCH_NEXT_IN_MEDIA_DOCUMENT).enhance());
        return button;
    }
}
