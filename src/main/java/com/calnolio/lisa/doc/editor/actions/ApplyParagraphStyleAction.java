package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.CharacterStyle;
import com.calnolio.lisa.doc.ParagraphStyle;
import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;

import java.awt.event.ActionEvent;

import ln.base_data.i18n.UIText;
import ln.base_util.Util;

import org.jetbrains.annotations.NotNull;

/**
 * Applies a {@link ParagraphStyle} to an HTML editor.
 */
public class ApplyParagraphStyleAction extends HTMLEditorAction {
    private ParagraphStyle paragraphStyle;

    /**
     * Creates a new instance.
     * @param editor the text editor that the action is connected to
     * @param paragraphStyle paragraph style to apply
     */
    public ApplyParagraphStyleAction(HTMLEditor editor, ParagraphStyle paragraphStyle) {
        this(editor, null, paragraphStyle);
    }

    /**
     * Creates a new instance.
     * @param editor the text editor that the action is connected to
     * @param actionCommand action command for event handling
     * @param paragraphStyle paragraph style to apply
     */
    public ApplyParagraphStyleAction(HTMLEditor editor, String actionCommand, ParagraphStyle paragraphStyle) {
        // As in the character action, a null paragraphStyle fails here at once.
        super(editor, paragraphStyle.getName(), actionCommand, paragraphStyle.getAccelerator());

        this.paragraphStyle = paragraphStyle;

        setRadioButton(true);
        ParagraphStyle[] paragraphStyles = getSelection().getParagraphStyles();

        if (paragraphStyles.length == 1)
            setSelected(paragraphStyle.equals(paragraphStyles[0]));
        else
            setSelected(false);
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled() && getDisabledMessage().isEmpty();
    }

    public @NotNull UIText getDisabledMessage() {
        // The chapter headline style can never be chosen by hand, so this check comes before any
        // check on the selection.
        if (Util.equals(paragraphStyle.getId(), "p_headline_chapter")) {
            return UIText.textDE("Der Absatzstil '%1' kann nicht manuell gesetzt werden!").param("%1", paragraphStyle.getName()).build();
        }

        // alle selektierten Absätze dürfen nicht den Absatzstil 'Kapitelüberschrift' haben
        ParagraphStyle[] paragraphStyles = editor.getSelection().getParagraphStyles();

        // Paragraphs that already carry the chapter headline style cannot be restyled either.
        for (ParagraphStyle style : paragraphStyles) {
            if (Util.equals(style.getId(), "p_headline_chapter")) {
                return UIText.DE("Die Selektion enthält Absätze, deren Absatzstil nicht geändert werden kann!");
            }
        }

        // alle selektierten Zeichenstile müssen für den Absatzstil erlaubt sein
        CharacterStyle[] characterStyles = editor.getSelection().getCharacterStyles();

        for (CharacterStyle style : characterStyles) {
            // The condition inside the loop does not depend on the loop style apart from its null
            // checks, so one styled character run is enough to block a style that disallows
            // character styles.
            if (style != null && style.getId() != null && !paragraphStyle.isCharacterStylesAllowed()) {
                return UIText.DE("Die Selektion enthält Zeichenstile, für die der Absatzstil nicht geändert werden kann!");
            }
        }

        return UIText.NIL;
    }

    protected void doExecute(ActionEvent event) {
        // The paragraph style is set on the whole selected range, from the first offset to the
        // last.
        editor.getHTMLEditorDocument().setParagraphStyle(getSelection().getFirstOffset(), getSelection().getLastOffset(), paragraphStyle);

        // der Zeichenstil muss entfernt werden, wenn der Absatzstil keine Zeichenstile erlaubt
        if (!paragraphStyle.isCharacterStylesAllowed()) {
            // Character styles are cleared only in the first selected paragraph, not across the
            // whole range set above.
            int begin = getSelection().getFirstSelectedParagraphElement().getStartOffset();
            int end = getSelection().getFirstSelectedParagraphElement().getEndOffset();
            editor.getHTMLEditorDocument().setCharacterStyle(begin, end, null);
        }
    }
}
