package ln.base_data.other;

import java.util.ArrayList;
import java.util.List;

import ln.base_data.Data;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.i18n.UIUnicodeBuilder;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * Builds a text block from plain strings and data values; the values (e.g. texts for the user) are
 * translated when the block is shown, the strings are the same in every language.
 */
public final class UITextBlockGlobalBuilder {

    private final StringBuilder pattern = new StringBuilder();
    private final List<Data> params = new ArrayList<>();

    private UITextBlockGlobalBuilder() {
    }

    @NotNull
    public static UITextBlockGlobalBuilder create() {
        return new UITextBlockGlobalBuilder();
    }

    /**
     * A builder that starts with the given value.
     */
    @NotNull
    public static UITextBlockGlobalBuilder create(@NotNull Data start) {
        return create().append(start);
    }

    /**
     * The values, each turned into a string by {@link #append(Object)}, with the separator between them.
     */
    @NotNull
    public static UITextBlock join(@NotNull List<Object> values, @NotNull Text separator) {
        final UITextBlockGlobalBuilder builder = create();
        // The separator goes before every value but the first, so a single value gets no
        // separator. A NIL value still gets its separator, even though the value itself adds
        // nothing.
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) builder.append(separator);
            builder.append(values.get(i));
        }
        return builder.toUITextBlock();
    }

    @NotNull
    public UITextBlockGlobalBuilder append(@NotNull String string) {
        pattern.append(string);
        return this;
    }

    @NotNull
    public UITextBlockGlobalBuilder append(@NotNull Data data) {
        // A NIL value leaves neither a placeholder nor any text.
        if (!data.isNIL()) {
            // The placeholder number is the value's index in params, so toUITextBlock can bind the
            // placeholders in order. For example, append("Sum: ").append(a).append(" of
            // ").append(b) gives "Sum: %{0} of %{1}".
            final String name = "%{" + params.size() + "}";
            pattern.append(name);
            params.add(data);
        }
        return this;
    }

    /**
     * Appends what the other builder has collected.
     */
    @NotNull
    public UITextBlockGlobalBuilder append(@NotNull UITextBlockGlobalBuilder other) {
        return append(other.toUITextBlock());
    }

    /**
     * Data values are appended as such, anything else by its string form.
     */
    @NotNull
    public UITextBlockGlobalBuilder append(@NotNull Object value) {
        return value instanceof Data ? append((Data) value) : append(String.valueOf(value));
    }

    @NotNull
    public UITextBlockGlobalBuilder appendSpace() {
        return append(" ");
    }

    @NotNull
    public UITextBlockGlobalBuilder appendLine() {
        return append("\n");
    }

    @NotNull
    public UITextBlockGlobalBuilder appendLines(int count) {
        // A count of 0 appends nothing, and String.repeat throws on a negative count.
        return append("\n".repeat(count));
    }

    @NotNull
    public UITextBlock toUITextBlock() {
        // This is also reached when only NIL values were appended.
        if (pattern.length() == 0) return UITextBlock.NIL;
        final UIUnicodeBuilder.TextPart<UITextBlock> part = UITextBlock.textGlobal(pattern.toString());
        for (int i = 0; i < params.size(); i++) {
            part.param("%{" + i + "}", params.get(i));
        }
        return part.build();
    }

    /**
     * The built text as the user sees it.
     */
    @Override
    public String toString() {
        return toUITextBlock().toString();
    }
}
