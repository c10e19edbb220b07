/*
 * Builds multi-line translatable texts from texts per language plus named parameters, and turns
 * them into plain TextBlock values. TextPart builders made by text, textDE and textGlobal end in
 * create, and so does Type. create returns NIL for an empty texts map. translate picks the string
 * for the display context and wraps it with TextBlock.safeValueOf.
 */
package ln.base_data.i18n;

import java.util.Map;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.i18n.UIUnicodeBuilder.TextPart;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.locale.LanguageTag;
import ln.base_data.text.TextBlock;
import ln.base_data.text.TextData;

import org.jetbrains.annotations.NotNull;

/**
 * Text of one or more lines for the user, translated into the user's language.
 */
public final class UITextBlock extends UIUnicodeData<UITextBlock, TextBlock> implements TextData<UITextBlock> {
    private static final long serialVersionUID = 1L;

    public static final UITextBlock NIL = new UITextBlock();
    public static final Type TYPE = new Type();

    private UITextBlock() {
        super(NIL_INSTANCE);
    }

    private UITextBlock(@NotNull Map<LanguageTag, String> texts, @NotNull Map<String, Data> params) {
        super(texts, params);
    }

    /**
     * A German text without parameters.
     */
    @NotNull
    public static UITextBlock DE(@NotNull String text) {
        // Exactly one German entry is present, so the result is never NIL.
        return textDE(text).build();
    }

    /**
     * A text shown as it is in every language.
     */
    @NotNull
    public static UITextBlock GLOBAL(@NotNull String text) {
        return textGlobal(text).build();
    }

    @NotNull
    public static TextPart<UITextBlock> textDE(@NotNull String text) {
        return text(LanguageTag.de_DE, text);
    }

    @NotNull
    public static TextPart<UITextBlock> textGlobal(@NotNull String text) {
        // The text is keyed by LanguageTag.NIL rather than by a real language.
        return text(LanguageTag.NIL, text);
    }

    @NotNull
    public static TextPart<UITextBlock> text(@NotNull LanguageTag language, @NotNull String text) {
        // UITextBlock::create becomes the builder's factory, so every builder path ends in its
        // empty-texts check.
        return new TextPart<>(UITextBlock::create, language, text);
    }

    @Override
    @NotNull
    public TextBlock translate(@NotNull DataFormatContext context) {
        // The context becomes a display context before the string is chosen.
        return toPlain(translateToString(DisplayDataFormatContextManager.getDisplayDataFormatContext(context)));
    }

    @Override
    @NotNull
    protected TextBlock toPlain(@NotNull String text) {
        // TextBlock is used here where UIText uses Text, so the translated result may span several
        // lines.
        return TextBlock.safeValueOf(text);
    }

    @Override
    @NotNull
    public DataType<UITextBlock> getDataType() {
        return TYPE;
    }

    @NotNull
    private static UITextBlock create(@NotNull Map<LanguageTag, String> texts, @NotNull Map<String, Data> params) {
        // With no texts the result is the shared NIL, and any params are dropped.
        return texts.isEmpty() ? NIL : new UITextBlock(texts, params);
    }

    public static final class Type extends UIUnicodeData.Type<UITextBlock> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(121, NIL);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Übersetzbarer Textblock");
        }

        @Override
        @NotNull
        protected UITextBlock create(@NotNull Map<LanguageTag, String> texts, @NotNull Map<String, Data> params) {
            // Values made through Type pass the same empty-texts check.
            return UITextBlock.create(texts, params);
        }
    }
}
