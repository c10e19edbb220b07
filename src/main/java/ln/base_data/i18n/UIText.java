/*
 * Builds single-line translatable texts from texts per language plus named parameters, and turns
 * them into plain Text values. Values come from TextPart builders, from valueOf, which copies data
 * maps into plain maps, or from iif chains that pick a German string by a condition. All of these,
 * and Type, end in create, which returns NIL for an empty texts map. translate picks the string
 * for the display context.
 */
package ln.base_data.i18n;

import java.util.LinkedHashMap;
import java.util.Map;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.collection.ReadableDataMap;
import ln.base_data.i18n.UIUnicodeBuilder.IfPart;
import ln.base_data.i18n.UIUnicodeBuilder.TextPart;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.locale.LanguageTag;
import ln.base_data.text.Text;
import ln.base_data.text.TextData;

import org.jetbrains.annotations.NotNull;

/**
 * A single line of text for the user, translated into the user's language.
 */
public final class UIText extends UIUnicodeData<UIText, Text> implements TextData<UIText> {
    private static final long serialVersionUID = 1L;

    public static final UIText NIL = new UIText();
    public static final Type TYPE = new Type();

    private UIText() {
        super(NIL_INSTANCE);
    }

    private UIText(@NotNull Map<LanguageTag, String> texts, @NotNull Map<String, Data> params) {
        super(texts, params);
    }

    /**
     * A German text without parameters.
     */
    @NotNull
    public static UIText DE(@NotNull String text) {
        // Exactly one German entry is present, so the result is never NIL.
        return textDE(text).build();
    }

    /**
     * A text shown as it is in every language.
     */
    @NotNull
    public static UIText GLOBAL(@NotNull String text) {
        return textGlobal(text).build();
    }

    @NotNull
    public static TextPart<UIText> textDE(@NotNull String text) {
        return text(LanguageTag.de_DE, text);
    }

    @NotNull
    public static TextPart<UIText> textGlobal(@NotNull String text) {
        // The text is keyed by LanguageTag.NIL rather than by a real language.
        return text(LanguageTag.NIL, text);
    }

    @NotNull
    public static TextPart<UIText> text(@NotNull LanguageTag language, @NotNull String text) {
        return new TextPart<>(UIText::create, language, text);
    }

    /**
     * The text of the given texts by language and parameters by name.
     */
    @NotNull
    public static UIText valueOf(@NotNull ReadableDataMap<LanguageTag, Text> texts, @NotNull ReadableDataMap<Text, ? extends Data> params) {
        final Map<LanguageTag, String> textMap = new LinkedHashMap<>();
        // Languages keep their tags, and text values become plain strings through stringValue.
        texts.forEach(entry -> textMap.put(entry.getKey(), entry.getValue().stringValue()));
        final Map<String, Data> paramMap = new LinkedHashMap<>();
        // Parameter names are reduced to their strings. For example, Text "%1" mapped to Int32 3
        // becomes "%1" mapped to that same Int32.
        params.forEach(entry -> paramMap.put(entry.getKey().stringValue(), entry.getValue()));
        // An empty texts map gives NIL, whatever params were passed.
        return create(textMap, paramMap);
    }

    /**
     * A text chosen by a condition, e.g. {@code iif(n == 1).thenDE("Zeile").otherwise("%1 Zeilen")}.
     */
    @NotNull
    public static IfPart<UIText> iif(boolean condition) {
        // The condition is fixed here. IfPart and ElsePart only choose which German string the
        // TextPart starts with; a false condition takes the otherwise text.
        return new IfPart<>(UIText::create, condition);
    }

    @Override
    @NotNull
    public Text translate(@NotNull DataFormatContext context) {
        // The context becomes a display context before the string is chosen, then it is wrapped as
        // a single-line Text.
        return toPlain(translateToString(DisplayDataFormatContextManager.getDisplayDataFormatContext(context)));
    }

    @Override
    @NotNull
    protected Text toPlain(@NotNull String text) {
        return Text.safeValueOf(text);
    }

    @Override
    @NotNull
    public DataType<UIText> getDataType() {
        return TYPE;
    }

    @NotNull
    private static UIText create(@NotNull Map<LanguageTag, String> texts, @NotNull Map<String, Data> params) {
        // With no texts the result is the shared NIL, and any params are dropped.
        return texts.isEmpty() ? NIL : new UIText(texts, params);
    }

    public static final class Type extends UIUnicodeData.Type<UIText> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(120, NIL);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Übersetzbarer Text");
        }

        @Override
        @NotNull
        protected UIText create(@NotNull Map<LanguageTag, String> texts, @NotNull Map<String, Data> params) {
            // Values made through Type pass the same empty-texts check, so an empty texts map
            // gives NIL there too.
            return UIText.create(texts, params);
        }
    }
}
