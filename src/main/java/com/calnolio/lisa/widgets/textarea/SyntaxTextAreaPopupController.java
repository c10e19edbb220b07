/*
 * Builds the context popup actions for a SyntaxTextArea as a fresh nested UserActionList on each
 * call. Most entries take the text area's own action for a key stroke and wrap it with a title and
 * the UI context; a key stroke with no action yields no entry. The character submenu instead
 * creates new manipulation actions that act on the underlying RSyntaxTextArea. Separators split
 * the list into a move group, a clipboard group, a selection and delete group, and a final group
 * with the character submenu and autocompletion.
 */
package com.calnolio.lisa.widgets.textarea;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.useraction.UserActionWrapper;
import com.calnolio.lisa.util.text.TextManipulationAction;
import com.calnolio.lisa.widgets.LNKeyStroke;

import javax.swing.Action;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.jetbrains.annotations.NotNull;

/**
 * <code>SyntaxTextAreaPopupController</code> - Controller for a popup intended to present useful
 * user actions for interacting with a {@link SyntaxTextArea} instance.
 *
 * @see PopupController
 */
public class SyntaxTextAreaPopupController implements PopupController
{
    /**
     * Passed to every UserActionWrapper this controller creates.
     */
    @NotNull
    private final UIContext uiContext;

    /**
     * Source of the native actions looked up by key stroke and of the editor component that the
     * manipulations edit.
     */
    @NotNull
    private final SyntaxTextArea textArea;

    /**
     *
     * @param uiContext - context of the user actions
     * @param textAreaToManipulate - text area to manipulate
     */
    public SyntaxTextAreaPopupController(@NotNull final UIContext uiContext,
            @NotNull final SyntaxTextArea textAreaToManipulate)
    {
        this.uiContext = uiContext;
        textArea = textAreaToManipulate;
    }

    @Override
    @NotNull
    public UserActionList getUserActionList()
    {
        // A new list is built on every call, so nothing is cached between popups.
        UserActionList res = new UserActionList();

        // Submenu with the two move actions bound to the Ctrl up and Ctrl down traversal key
        // strokes.
        UserActionList userActionList = new UserActionList((Data) UIText.DE("Verschieben"));
        addAction(userActionList, UIText.DE("Nach oben"), LNKeyStroke.TRAVERSE_UP_WITH_CTRL_DOWN);
        addAction(userActionList, UIText.DE("Nach unten"), LNKeyStroke.TRAVERSE_DOWN_WITH_CTRL_DOWN);
        // The submenu is attached even if neither of its actions was found.
        res.addChildren(userActionList);
        // separate original and additional actions
        res.addSeparator();

        addAction(res, UIText.DE("Ausschneiden"), LNKeyStroke.CUT);
        addAction(res, UIText.DE("Kopieren"), LNKeyStroke.COPY);
        addAction(res, UIText.DE("Einfügen (DE:Kopieren)"), LNKeyStroke.PASTE);

        res.addSeparator();

        addAction(res, UIText.DE("Alles markieren"), LNKeyStroke.SELECT_ALL);
        addAction(res, UIText.DE("Zeile(n) löschen"), LNKeyStroke.DELETE_LINE);

        res.addSeparator();
        // The manipulation actions below edit this component directly rather than going through
        // getAction.
        RSyntaxTextArea rSyntaxTextArea = textArea.getEditorComponent();
        UserActionList textActions = new UserActionList((Data) UIText.DE("Zeichen"));
        // Each entry gets a new manipulator from TextAreaManipulationType plus a key stroke, so
        // the action exists whether or not the text area defines one for that key.
        textActions.add(
            new UserActionWrapper(uiContext, (Data) UIText.DE("Markierten Text mit \" \" umschließen"),
                new TextManipulationAction(
                    TextAreaManipulationType.DOUBLE_QUOTES.createManipulator(), rSyntaxTextArea),
                LNKeyStroke.MARK_AS_DOUBLE_QUOTES));
        textActions.add(
            new UserActionWrapper(uiContext, (Data) UIText.DE("Markierten Text mit ' ' umschließen"),
                new TextManipulationAction(
                    TextAreaManipulationType.SINGLE_QUOTES.createManipulator(), rSyntaxTextArea),
                LNKeyStroke.MARK_AS_SINGLE_QUOTES));
        textActions.add(
            new UserActionWrapper(uiContext,
                (Data) UIText.DE("Markierte Zeile(n) als Kommentar (de-)aktivieren"),
                new TextManipulationAction(
                    TextAreaManipulationType.LINE_COMMENT.createManipulator(), rSyntaxTextArea),
                LNKeyStroke.MARK_AS_LINE_COMMENT));
        textActions.add(new UserActionWrapper(uiContext,
            (Data) UIText.DE("Markierten Block als Kommentar (de-)aktivieren"),
            new TextManipulationAction(
                TextAreaManipulationType.BLOCK_COMMENT.createManipulator(), rSyntaxTextArea),
            LNKeyStroke.MARK_AS_BLOCK_COMMENT));
        res.addChildren(textActions);

        // Uses the same key stroke that SyntaxTextArea sets as its completion trigger, so the
        // entry appears only if the text area has an action bound to it.
        addAction(res, UIText.DE("Autovervollständigung"), LNKeyStroke.TOGGLE_EXPANSION);

        return res;
    }

    /**
     * Looks up the text area's action for the key stroke and wraps it with the title and the UI
     * context. A null lookup adds nothing, so a popup can end up with fewer entries than are
     * listed in getUserActionList.
     */
    private void addAction(UserActionList actionList, UIText actionTitle, LNKeyStroke keyStroke)
    {
        Action nativeAction = textArea.getAction(keyStroke);
        if (nativeAction != null)
        {
            actionList.add(new UserActionWrapper(uiContext, (Data) actionTitle, nativeAction, keyStroke));
        }
    }
}
