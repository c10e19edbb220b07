package ln.base_data.i18n;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ln.base_data.AbstractDataType;
import ln.base_data.Data;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.SortableData;
import ln.base_data.i18n.UIUnicodeBuilder.TextPart;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.DisplayDataFormatContext;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.locale.LanguageTag;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_data.text.UnicodeData;
import ln.base_encode.DecodingException;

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
    private static final byte VERSION = 1;

    private final Map<LanguageTag, String> texts;
    private final Map<String, Data> params;

    protected UIUnicodeData(@NotNull Object nilInstance) {
        super(nilInstance);
        this.texts = Collections.emptyMap();
        this.params = Collections.emptyMap();
    }

    protected UIUnicodeData(@NotNull Map<LanguageTag, String> texts, @NotNull Map<String, Data> params) {
        this.texts = Collections.unmodifiableMap(new LinkedHashMap<>(texts));
        this.params = Collections.unmodifiableMap(new LinkedHashMap<>(params));
    }

    /**
     * The text in the language of the context, with its parameters filled in.
     */
    @NotNull
    public abstract P translate(@NotNull DataFormatContext context);

    /**
     * Whether there is no text, as for NIL.
     */
    public boolean isEmpty() {
        return texts.isEmpty();
    }

    /**
     * The text in the language of the context: the text written in that language, else the
     * dictionary's translation of a written one, else the one without language or the first one.
     * Parameters are replaced in one pass, so a parameter's value is never replaced again.
     */
    @NotNull
    protected String translateToString(@NotNull DisplayDataFormatContext context) {
        if (isNIL()) return "";
        String pattern = texts.get(context.getLanguage());
        if (pattern == null) {
            for (Map.Entry<LanguageTag, String> text : texts.entrySet()) {
                if (text.getKey().isNIL()) continue;
                final TextBlock translation = context.getDictionary().translateIfPresent(text.getKey(), TextBlock.safeValueOf(text.getValue()));
                if (!translation.isNIL()) {
                    pattern = translation.stringValue();
                    break;
                }
            }
        }
        if (pattern == null) pattern = texts.getOrDefault(LanguageTag.NIL, texts.values().iterator().next());
        if (params.isEmpty()) return pattern;

        final List<String> names = new ArrayList<>(params.keySet());
        names.sort((name1, name2) -> name2.length() - name1.length());
        final StringBuilder result = new StringBuilder(pattern.length());
        int index = 0;
        scan:
        while (index < pattern.length()) {
            for (String name : names) {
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
        if (param.isNIL()) return "";
        if (param instanceof UIUnicodeData) return ((UIUnicodeData<?, ?>) param).translateToString(context);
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
        return new TextPart<>(((Type<T>) getDataType())::create, texts, params);
    }

    @Override
    protected boolean equalsNotNIL(@NotNull T other) {
        final UIUnicodeData<?, ?> data = other;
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
        dataOut.writeInt(texts.size());
        for (Map.Entry<LanguageTag, String> text : texts.entrySet()) {
            dataOut.writeUTF(text.getKey().name());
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
     * Base of the types of the texts shown to the user; the string form is the Base64 of the binary
     * form.
     */
    public abstract static class Type<T extends UIUnicodeData> extends AbstractDataType<T> {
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
            return texts.isEmpty() ? NIL() : create(texts, params);
        }

        @Override
        @NotNull
        protected String encodeNotNIL(@NotNull T object) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                object.streamTo(out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return Base64.getEncoder().encodeToString(out.toByteArray());
        }

        @Override
        @NotNull
        protected T decodeNotNIL(@NotNull String data) throws DecodingException {
            try {
                return decode(new ByteArrayInputStream(Base64.getDecoder().decode(data)));
            } catch (IOException | IllegalArgumentException e) {
                throw DecodingException.notDecodable(data, e);
            }
        }
    }
}
