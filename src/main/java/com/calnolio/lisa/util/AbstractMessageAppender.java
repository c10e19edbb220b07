/*
 * Builds leveled message output on one abstract append method: appendLine wraps data in a "%1\n"
 * text template, while the debug, warning and error variants format their input into separate
 * lines and route each through appendLine. create adapts a Consumer into an appender by forwarding
 * each append call to it, so subclasses or callers only decide where text finally goes.
 */
package com.calnolio.lisa.util;

import java.util.function.Consumer;

import ln.base_data.Data;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.other.UITextBlockGlobalBuilder;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_util.LNStringTokenizer;
import ln.base_util.ThrowableUtil;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractMessageAppender implements MessageAppender {

    public static AbstractMessageAppender create(Consumer<Data<?>> messageHandler) {
        return new AbstractMessageAppender() {
            @Override
            public void append(@NotNull Data data) {
                messageHandler.accept(data);
            }
        };
    }

    @Override
    public final void appendLine(@NotNull Data data) {
        // Final so every line-based variant below ends in exactly one append call per line,
        // whatever a subclass overrides.
        append(UITextBlock.textGlobal("%1\n").param("%1", data).build());
    }

    @Override
    public void appendDebug(@NotNull Data data, @NotNull Data details) {
        UITextBlockGlobalBuilder b = UITextBlockGlobalBuilder.create();
        b.append("[Debug] ").append(data);
        appendLine(b.toUITextBlock());

        // A NIL details value skips the whole block, so only the "[Debug]" header line is emitted.
        if (!details.isNIL()) {
            appendLine(Text.valueOf("-----------"));
            // Details are rendered to display text and split on newlines so each line goes out
            // separately between the two separator rules.
            String str = DisplayDataFormatContextManager.toDisplayString(details);
            LNStringTokenizer input = new LNStringTokenizer(str, "\n");
            String[] tokens = input.getTokens();
            for (String line : tokens) {
                appendLine(Text.valueOf(line));
            }
            appendLine(Text.valueOf("-----------"));
        }
    }

    @Override
    public void appendWarning(@NotNull Data data) {
        String str = DisplayDataFormatContextManager.toDisplayString(data);
        // Splitting first means a multi-line warning gets the "[WARNING] " prefix on every line,
        // not only the first.
        LNStringTokenizer input = new LNStringTokenizer(str, "\n");
        String[] tokens = input.getTokens();
        for (String line : tokens) {
            appendLine(Text.valueOf("[WARNING] " + line));
        }
    }

    @Override
    public void appendError(Throwable ex) {
        // The message and full stack trace are joined into one text block and sent as a single
        // appendLine call.
        appendLine(TextBlock.safeValueOf(ThrowableUtil.getMessageAndStackTrace(ex)));
    }

}
