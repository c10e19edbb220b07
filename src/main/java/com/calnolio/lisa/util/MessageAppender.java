/*
 * Declares sinks for lines, plain text, errors, debug and warning messages. The default methods
 * build line breaks and indentation on top of append.
 */
package com.calnolio.lisa.util;

import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;

import org.jetbrains.annotations.NotNull;

public interface MessageAppender {
    void appendLine(@NotNull Data message);

    void append(@NotNull Data message);

    void appendError(Throwable e);

    void appendDebug(@NotNull Data key, @NotNull Data message);

    void appendWarning(@NotNull Data message);

    default void appendBreak() {
        append(TextBlock.valueOf("\n"));
    }

    /**
     * Collects all newlines into one block that is appended once; a zero or negative number
     * appends a block built from an empty string.
     */
    default void appendBreaks(int number) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < number; i++) {
            sb.append("\n");
        }

        append(TextBlock.safeValueOf(sb.toString()));
    }

    default void appendTab() {
        append(Text.valueOf("  "));
    }
}
