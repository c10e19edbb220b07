package ln.base_data.i18n;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import com.calnolio.base.collection.map.ILinkedMapBuilder;

import ln.base_data.AbstractBinaryDataType;
import ln.base_data.AbstractDataType;
import ln.base_data.Data;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.SortableData;
import ln.base_data.collection.ReadableDataMap;
import ln.base_data.i18n.UIUnicodeBuilder.TextPart;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.DefaultDataFormatContext;
import ln.base_data.locale.DisplayDataFormatContext;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.locale.LanguageTag;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_data.text.UnicodeData;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the texts shown to the user: a text with parameters such as "%1", written in one or more
 * languages. A text without language ({@link LanguageTag#NIL}) is shown as it is; any other is
 * shown in the language of the context, through the context's dictionary if it isn't written in
 * that language.
 *
 * @param <T> the class of the value itself
 * @param <P> the plain string data a translation gives
 */
public abstract class UIUnicodeData<T extends UIUnicodeData, P extends UnicodeData> extends SortableData<T> {
    private static final long serialVersionUID = 1L;
    /**
     * decodeNotNIL ignores the version it is passed, so it reads only this layout.
     */
    private static final byte VERSION = 1;
    /**
     * This matches optional leading blanks and then "(DE:" up to the first ")". A hint therefore
     * cannot contain ")".
     */
    private static final Pattern TRANSLATION_HINT = Pattern.compile("\\s*\\(DE:[^)]*\\)");

    private final Map<LanguageTag, String> texts;
    private final Map<String, Data> params;

    protected UIUnicodeData(@NotNull Object nilInstance) {
        super(nilInstance);
        // NIL has empty maps, so isEmpty holds for it.
        this.texts = Collections.emptyMap();
        this.params = Collections.emptyMap();
    }

    protected UIUnicodeData(@NotNull Map<LanguageTag, String> texts, @NotNull Map<String, Data> params) {
        // The copies keep insertion order. That order decides dictionary lookup and the fallback
        // text.
        this.texts = Collections.unmodifiableMap(new LinkedHashMap<>(texts));
        this.params = Collections.unmodifiableMap(new LinkedHashMap<>(params));
    }

    /**
     * The text in the language of the context, with its parameters filled in.
     */
    @NotNull
    public abstract P translate(@NotNull DataFormatContext context);

    /**
     * The texts as written, by language; {@link LanguageTag#NIL} for a text without language.
     */
    @NotNull
    public ReadableDataMap<LanguageTag, P> getLocalizedTexts() {
        final ILinkedMapBuilder<LanguageTag, P> result = ILinkedMapBuilder.of();
        texts.forEach((language, text) -> result.force(language, toPlain(text)));
        return ReadableDataMap.valueOf(result.build());
    }

    /**
     * The parameters by their names, e.g. "%1".
     */
    @NotNull
    public ReadableDataMap<Text, Data> getParameters() {
        final ILinkedMapBuilder<Text, Data> result = ILinkedMapBuilder.of();
        params.forEach((name, value) -> result.force(Text.valueOf(name), value));
        return ReadableDataMap.valueOf(result.build());
    }

    /**
     * The text without language, else the first text, with its parameters filled in as in German.
     */
    @NotNull
    protected String getGlobalString() {
        if (isNIL()) return "";
        // getOrDefault evaluates its default first, so this always needs at least one text.
        // Non-NIL values made through create always have one.
        final String text = texts.getOrDefault(LanguageTag.NIL, texts.values().iterator().next());
        return fillIn(text, DisplayDataFormatContextManager.getDisplayDataFormatContext(DefaultDataFormatContext.DE));
    }

    /**
     * The plain string data of a text.
     */
    @NotNull
    protected abstract P toPlain(@NotNull String text);

    /**
     * Whether there is no text, as for NIL.
     */
    public boolean isEmpty() {
        return texts.isEmpty();
    }

    /**
     * The text in the language of the context: the text written in that language, else the
     * dictionary's translation of a written one, else the one without language or the first one.
     */
    @NotNull
    protected String translateToString(@NotNull DisplayDataFormatContext context) {
        if (isNIL()) return "";
        String pattern = texts.get(context.getLanguage());
        if (pattern == null) {
            for (Map.Entry<LanguageTag, String> text : texts.entrySet()) {
                // A text without language has nothing to translate from.
                if (text.getKey().isNIL()) continue;
                // Each written text is tried in insertion order, and the first non-NIL translation
                // wins.
                final TextBlock translation = context.getDictionary().translateIfPresent(text.getKey(), TextBlock.safeValueOf(text.getValue()));
                if (!translation.isNIL()) {
                    pattern = translation.stringValue();
                    break;
                }
            }
        }
        // Without a written or translated text in the context's language, the text without
        // language or the first text is used.
        if (pattern == null) pattern = texts.getOrDefault(LanguageTag.NIL, texts.values().iterator().next());
        return fillIn(pattern, context);
    }

    /**
     * Leaves out a hint for translators, " (DE:Schließen)" of "Beenden (DE:Schließen)": it belongs to the
     * key that the dictionary looks up, not to the text shown. Then replaces the parameters in one
     * pass, so a parameter's value is never replaced again.
     */
    @NotNull
    private String fillIn(@NotNull String text, @NotNull DisplayDataFormatContext context) {
        // The hint is removed before filling in, so a parameter value that holds "(DE:...)" is
        // kept.
        final String pattern = TRANSLATION_HINT.matcher(text).replaceAll("");
        if (params.isEmpty()) return pattern;

        final List<String> names = new ArrayList<>(params.keySet());
        // Longest names come first: with "%1" and "%10", the pattern "%10" takes the value of
        // "%10", not that of "%1" plus "0".
        names.sort((name1, name2) -> name2.length() - name1.length());
        final StringBuilder result = new StringBuilder(pattern.length());
        int index = 0;
        scan:
        while (index < pattern.length()) {
            for (String name : names) {
                // An empty name would match at every index without moving it, so the scan would
                // never end.
                if (!name.isEmpty() && pattern.startsWith(name, index)) {
                    result.append(toString(params.get(name), context));
                    index += name.length();
                    continue scan;
                }
            }
            result.append(pattern.charAt(index++));
        }
        return result.toString();
    }

    @NotNull
    private static String toString(@NotNull Data param, @NotNull DisplayDataFormatContext context) {
        // A NIL parameter shows as nothing.
        if (param.isNIL()) return "";
        // Nested texts are translated in the same context.
        if (param instanceof UIUnicodeData) return ((UIUnicodeData<?, ?>) param).translateToString(context);
        // Plain strings go in unformatted.
        if (param instanceof UnicodeData) return ((UnicodeData<?>) param).stringValue();
        return param.format(context).stringValue();
    }

    @Override
    @NotNull
    protected Text formatNotNIL(@NotNull DataFormatContext context) {
        return Text.safeValueOf(translateToString(DisplayDataFormatContextManager.getDisplayDataFormatContext(context)));
    }

    /**
     * A builder that starts with the texts and parameters of this value.
     */
    @NotNull
    @SuppressWarnings("unchecked")
    protected TextPart<T> toBuilder() {
        // Going through the type's create makes the builder produce the same subclass, and NIL
        // again for empty texts.
        return new TextPart<>(((Type<T>) getDataType())::create, texts, params);
    }

    @Override
    protected boolean equalsNotNIL(@NotNull T other) {
        final UIUnicodeData<?, ?> data = other;
        // Map equality ignores order, so values whose texts differ only in order are equal.
        return texts.equals(data.texts) && params.equals(data.params);
    }

    @Override
    protected int hashCodeNotNIL() {
        return 31 * texts.hashCode() + params.hashCode();
    }

    /**
     * Orders by the display strings in the language of the context.
     */
    @Override
    protected int compareToNotNIL(@NotNull T other, @NotNull DataFormatContext context) {
        final DisplayDataFormatContext displayContext = DisplayDataFormatContextManager.getDisplayDataFormatContext(context);
        // The Collator of the context language makes the sort order depend on that language.
        return java.text.Collator.getInstance(context.getLanguage().getLocale())
                .compare(translateToString(displayContext), ((UIUnicodeData<?, ?>) other).translateToString(displayContext));
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        return VERSION;
    }

    /**
     * Writes the texts with their language names, then the parameters with their types.
     */
    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        final DataOutputStream dataOut = new DataOutputStream(out);
        // The layout is: the text count; for each text, the language name and then the length and
        // UTF-8 bytes; then the parameter count; for each parameter, its name and the value as an
        // object.
        dataOut.writeInt(texts.size());
        for (Map.Entry<LanguageTag, String> text : texts.entrySet()) {
            // The name must be read back by LanguageTag.valueOf.
            dataOut.writeUTF(text.getKey().name());
            // writeUTF would fail above 65535 encoded bytes, so texts carry an int length instead.
            writeString(dataOut, text.getValue());
        }
        dataOut.writeInt(params.size());
        for (Map.Entry<String, Data> param : params.entrySet()) {
            dataOut.writeUTF(param.getKey());
            dataOut.flush();
            param.getValue().streamObject(out);
        }
        dataOut.flush();
    }

    private static void writeString(@NotNull DataOutputStream out, @NotNull String value) throws IOException {
        final byte[] bytes = value.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    /**
     * Base of the types of the texts shown to the user.
     */
    public abstract static class Type<T extends UIUnicodeData> extends AbstractBinaryDataType<T> {
        private static final long serialVersionUID = 1L;

        protected Type(int typeID, @NotNull T instanceNIL) {
            super(typeID, instanceNIL, ParameterCategory.STRING);
        }

        /**
         * Creates a value of the given texts and parameters.
         */
        @NotNull
        protected abstract T create(@NotNull Map<LanguageTag, String> texts, @NotNull Map<String, Data> params);

        @Override
        @NotNull
        protected T decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException, InvalidDataException {
            final DataInputStream dataIn = new DataInputStream(in);
            final Map<LanguageTag, String> texts = new LinkedHashMap<>();
            for (int count = dataIn.readInt(); count > 0; count--) {
                final LanguageTag language;
                try {
                    language = LanguageTag.valueOf(dataIn.readUTF());
                } catch (IllegalArgumentException e) {
                    // An unknown language name turns into InvalidDataException.
                    throw new InvalidDataException(Text.safeValueOf(e.getMessage()), e);
                }
                final byte[] bytes = new byte[dataIn.readInt()];
                dataIn.readFully(bytes);
                texts.put(language, new String(bytes, java.nio.charset.StandardCharsets.UTF_8));
            }
            final Map<String, Data> params = new LinkedHashMap<>();
            for (int count = dataIn.readInt(); count > 0; count--) {
                params.put(dataIn.readUTF(), AbstractDataType.decodeObject(in));
            }
            // Empty texts decode to NIL, and any parameters read are dropped.
            return texts.isEmpty() ? NIL() : create(texts, params);
        }
    }
}
