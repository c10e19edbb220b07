package com.calnolio.lisa.widgets.util;

import org.jetbrains.annotations.Nullable;

/**
 * Representation of a text that contains one accelerator to be represented
 * as mnemonic, independent of the look and feel.
 */
public class MnemonicalText {
    private String text;
    private char mnemonic;

    /**
     * Constructs a new instance with the given values.
     * @param text the displayed text and the underlying contained string
     * @param mnemonic the mnemonic character
     */
    public MnemonicalText(@Nullable String text, char mnemonic) {
        // Null text is allowed, and getText returns it unchanged.
        this.text = text;
        // The mnemonic is kept as given; nothing checks that it appears in the text.
        this.mnemonic = mnemonic;
    }


    /**
     * Returns the text to display.
     *
     * @return the text
     */
    @Nullable
    public String getText() {
        return text;
    }

    /**
     * Returns the mnemonic character.
     *
     * @return the mnemonic character
     */
    public char getMnemonic() {
        return mnemonic;
    }
}
