/*
 * Builds translatable names from texts per language plus named parameters, and turns them into
 * plain Name values. Construction goes through TextPart builders made by name, nameDE and
 * nameGlobal, whose build calls create, and Type builds its values through the same create.
 * translate picks the string for the display context and wraps it with Name.safeValueOf.
 */
package ln.base_data.i18n;

import java.util.Map;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.i18n.UIUnicodeBuilder.TextPart;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.locale.LanguageTag;
import ln.base_data.text.Name;
import ln.base_data.text.NameData;
import ln.base_locale.BaseLocaleManager;

import org.jetbrains.annotations.NotNull;

/**
 * The name of something for the user, translated into the user's language.
 */
public final class UIName extends UIUnicodeData<UIName, Name> implements NameData<UIName> {
    private static final long serialVersionUID = 1L;

    public static final UIName NIL = new UIName();
    public static final Type TYPE = new Type();

    private UIName() {
        super(NIL_INSTANCE);
    }

    private UIName(@NotNull Map<LanguageTag, String> texts, @NotNull Map<String, Data> params) {
        super(texts, params);
    }

    /**
     * A German name without parameters.
     */
    @NotNull
    public static UIName DE(@NotNull String name) {
        // The builder holds exactly one German entry, so create never returns NIL here.
        return nameDE(name).build();
    }

    /**
     * A name shown as it is in every language.
     */
    @NotNull
    public static UIName GLOBAL(@NotNull String name) {
        return nameGlobal(name).build();
    }

    @NotNull
    public static TextPart<UIName> nameDE(@NotNull String name) {
        return name(LanguageTag.de_DE, name);
    }

    @NotNull
    public static TextPart<UIName> nameGlobal(@NotNull String name) {
        // The text is keyed by LanguageTag.NIL rather than by a real language.
        return name(LanguageTag.NIL, name);
    }

    @NotNull
    public static TextPart<UIName> name(@NotNull LanguageTag language, @NotNull String name) {
        // UIName::create becomes the builder's factory, so every builder path ends in the
        // empty-texts check of create.
        return new TextPart<>(UIName::create, language, name);
    }

    @Override
    @NotNull
    public Name translate(@NotNull DataFormatContext context) {
        // The context is first turned into its display context, and the string is then chosen for
        // that context.
        return toPlain(translateToString(DisplayDataFormatContextManager.getDisplayDataFormatContext(context)));
    }

    @Override
    @NotNull
    protected Name toPlain(@NotNull String text) {
        return Name.safeValueOf(text);
    }

    @Override
    @NotNull
    public Name translateToName() {
        // This starts from the data format context of BaseLocaleManager, which translate then maps
        // to a display context.
        return translate(BaseLocaleManager.getDataFormatContext());
    }

    @Override
    @NotNull
    public Name getGlobalName() {
        return toPlain(getGlobalString());
    }

    @Override
    @NotNull
    public DataType<UIName> getDataType() {
        return TYPE;
    }

    @NotNull
    private static UIName create(@NotNull Map<LanguageTag, String> texts, @NotNull Map<String, Data> params) {
        // With no texts the result is the shared NIL, and any params are dropped.
        return texts.isEmpty() ? NIL : new UIName(texts, params);
    }

    public static final class Type extends UIUnicodeData.Type<UIName> implements NameData.NameDataType<UIName> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(122, NIL);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Übersetzbarer Name");
        }

        @Override
        @NotNull
        protected UIName create(@NotNull Map<LanguageTag, String> texts, @NotNull Map<String, Data> params) {
            // Values made through Type pass the same empty-texts check.
            return UIName.create(texts, params);
        }
    }
}
