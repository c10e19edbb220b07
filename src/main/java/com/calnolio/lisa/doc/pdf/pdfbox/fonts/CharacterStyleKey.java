/*
 * Maps italic, bold and monospaced flags to one of six style keys, each of which records whether
 * it is monospaced.
 */
package com.calnolio.lisa.doc.pdf.pdfbox.fonts;

import org.jetbrains.annotations.NotNull;

public enum CharacterStyleKey {
    STANDARD(false),
    BOLD(false),
    ITALIC(false),
    MONOSPACED(true),
    MONOSPACED_BOLD(true),
    MONOSPACED_ITALIC(true);
    boolean monospaced;

    private CharacterStyleKey(boolean monospaced) {
        this.monospaced = monospaced;
    }

    @NotNull
    public static CharacterStyleKey getCharacterStyleKey(boolean italic, boolean bold, boolean monospaced) {
        // Italic is checked first, so italic plus bold gives ITALIC or MONOSPACED_ITALIC; no key
        // combines bold and italic.
        if (italic) {
            return monospaced ? MONOSPACED_ITALIC : ITALIC;
        }
        if (bold) {
            return monospaced ? MONOSPACED_BOLD : BOLD;
        }
        return monospaced ? MONOSPACED : STANDARD;
    }

    public boolean isMonospaced() {
        return this.monospaced;
    }
}
