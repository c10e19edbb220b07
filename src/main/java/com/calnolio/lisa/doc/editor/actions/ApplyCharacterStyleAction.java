/*
 * Applies one character style to the selected text or, with an empty selection, makes it the input
 * style for text typed next. The constructor marks the action as a radio item and preselects it
 * when the selection holds exactly this one style. getDisabledMessage controls enabling, and
 * doExecute reads the selection again when it runs.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.CharacterStyle;
import com.calnolio.lisa.doc.ParagraphStyle;
import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;

import java.awt.event.ActionEvent;

import ln.base_data.i18n.UIText;

import org.jetbrains.annotations.NotNull;

/**
 * Applies a {@link CharacterStyle} to the selection.
 */
public class ApplyCharacterStyleAction extends HTMLEditorAction {
    private CharacterStyle characterStyle;
    /**
     * When true, running on a selection whose only character style is this one passes null
     * instead, clearing the style.
     */
    private boolean toggle;

    public ApplyCharacterStyleAction(HTMLEditor editor, CharacterStyle characterStyle) {
        this(editor, null, characterStyle, false);
    }

    /**
     * Creates a new instance.
     * @param editor the text editor that the action is connected to
     * @param actionCommand action command for event handling
     * @param characterStyle applied character style
     * @param toggle toggle the character style on and off
     */
    public ApplyCharacterStyleAction(HTMLEditor editor, String actionCommand, CharacterStyle characterStyle, boolean toggle) {
        super(editor, characterStyle.getName(), actionCommand, characterStyle.getAccelerator());

        this.characterStyle = characterStyle;
        this.toggle = toggle;

        setRadioButton(true);
        CharacterStyle[] characterStyles = getSelection().getCharacterStyles();

        // A selection with no style or with two or more styles leaves the radio item unselected.
        if (characterStyles.length == 1)
            setSelected(characterStyle.equals(characterStyles[0]));
        else
            setSelected(false);
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled() && getDisabledMessage().isEmpty();
    }

    public @NotNull UIText getDisabledMessage() {
        // alle selektierten Absätze müssen Zeichenstile erlauben
        ParagraphStyle[] paragraphStyles = editor.getSelection().getParagraphStyles();

        for (int i = 0; i < paragraphStyles.length; i++) {
            if (!paragraphStyles[i].isCharacterStylesAllowed()) {
                // The message differs only in wording, for one selected paragraph versus several.
                if (getSelection().getSelectedParagraphElements().length == 1)
                    return UIText.DE("Im aktuellen Absatz kann der Zeichenstil nicht geändert werden!");
                else
                    return UIText.DE("Die Selektion enthält Absätze, deren Zeichenstil nicht geändert werden kann!");
            }
        }

        return UIText.NIL;
    }

    @Override
    protected void doExecute(ActionEvent event) {
        CharacterStyle[] characterStyles = getSelection().getCharacterStyles();
        CharacterStyle style = characterStyle;

        // Toggle example: the selection holds only Bold and this is a Bold action with toggle set,
        // so style becomes null and Bold is removed.
        if (toggle && characterStyle != null && characterStyles.length == 1 && characterStyles[0].equals(characterStyle)) {
            style = null;
        }

        int begin = editor.getSelectionStart();
        int end = editor.getSelectionEnd();

        // With an empty selection the style goes to the editor kit as input style; otherwise it is
        // set on the document range from begin to end.
        if (begin == end) {
            editor.getHTMLEditorKit().setInputStyle(style);
        } else {
            editor.getHTMLEditorDocument().setCharacterStyle(begin, end, style);
        }
    }
}
