package com.calnolio.lisa.doc;

import com.calnolio.lisa.widgets.LNKeyStroke;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

/**
 * A character style defines the layout of a part of a paragraph.
 */
public class CharacterStyle extends DocumentStyle {

    /**
     * Get the <code>CharacterStyle</code> identifier for a specific
     * attribute set.
     *
     * @param set the attribute set to get the identifier from
     * @return the identifier string or <code>null</code> if the
     *         attribute set does not specify an identifier.
     */
    public static String getStyleID(AttributeSet set) {
        // Style ids sit in a nested set stored under the SPAN tag, matching what
        // createAttributeSet builds; a set without SPAN has no character style.
        if (set == null)
            return null;
        AttributeSet aset = (AttributeSet) set.getAttribute(HTML.Tag.SPAN);
        if (aset == null)
            return null;
        return (String) aset.getAttribute(HTML.Attribute.ID);
    }

    /**
     * Removes a <code>CharacterStyle</code> from a mutable attribute set.
     *
     * @param set the attribute set to remove the style from
     */
    public static void removeCharacterStyle(MutableAttributeSet set) {
        set.removeAttribute(HTML.Tag.SPAN);
    }

    /**
     * Creates a new character style.
     *
     * @param displayName a readable name for the style
     * @param id the identifier for the style
     * @param keyStroke an optional keystroke for applying the style.
     *                  Optional value: <code>null</code>
     */
    public CharacterStyle(@NotNull Data displayName, String id, LNKeyStroke keyStroke) {
        super(displayName, id, keyStroke);
    }

    /**
     * Returns null for a style with no id. Otherwise the result holds only a SPAN entry whose
     * nested set carries the id, the shape getStyleID reads back.
     */
    public MutableAttributeSet createAttributeSet() {
        if (getId() == null)
            return null;
        SimpleAttributeSet aset = new SimpleAttributeSet();
        aset.addAttribute(HTML.Attribute.ID, getId());
        MutableAttributeSet result = new SimpleAttributeSet();
        result.addAttribute(HTML.Tag.SPAN, aset);
        return result;
    }

}
