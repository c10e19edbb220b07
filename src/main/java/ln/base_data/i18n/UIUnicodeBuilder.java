package ln.base_data.i18n;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;

import ln.base_data.Data;
import ln.base_data.locale.LanguageTag;
import ln.base_data.num.Int32;
import ln.base_data.num.Int64;

import org.jetbrains.annotations.NotNull;

/**
 * Builders of the texts shown to the user, e.g.
 * {@code UIText.textDE("%1 Zeilen").param("%1", count).build()}.
 */
public final class UIUnicodeBuilder {

    private UIUnicodeBuilder() {
    }

    /**
     * Collects the texts by language and the parameters of one value.
     *
     * @param <T> the class of the value built
     */
    public static final class TextPart<T extends UIUnicodeData> {
        private final BiFunction<Map<LanguageTag, String>, Map<String, Data>, T> factory;
        private final Map<LanguageTag, String> texts;
        private final Map<String, Data> params;

        TextPart(@NotNull BiFunction<Map<LanguageTag, String>, Map<String, Data>, T> factory,
                @NotNull Map<LanguageTag, String> texts, @NotNull Map<String, Data> params) {
            this.factory = factory;
            // The maps are copied because callers pass immutable maps: Map.of, or the unmodifiable
            // maps of a value in toBuilder. put on those would throw.
            this.texts = new LinkedHashMap<>(texts);
            this.params = new LinkedHashMap<>(params);
        }

        TextPart(@NotNull BiFunction<Map<LanguageTag, String>, Map<String, Data>, T> factory, @NotNull LanguageTag language,
                @NotNull String text) {
            // Map.of rejects null, so the language and text must be given.
            this(factory, Map.of(language, text), Map.of());
        }

        /**
         * Adds the text in another language.
         */
        @NotNull
        public TextPart<T> text(@NotNull LanguageTag language, @NotNull String text) {
            // A second text of the same language replaces the first one but keeps its place in the
            // order.
            texts.put(language, text);
            return this;
        }

        /**
         * Sets the value that replaces the given name, e.g. "%1", in the text.
         */
        @NotNull
        public TextPart<T> param(@NotNull String name, @NotNull Data value) {
            // Names are matched as they stand in the text, longest first, so "%10" is never read
            // as "%1" followed by "0".
            params.put(name, value);
            return this;
        }

        @NotNull
        public TextPart<T> param(@NotNull String name, int value) {
            return param(name, Int32.valueOf(value));
        }

        @NotNull
        public TextPart<T> param(@NotNull String name, long value) {
            return param(name, Int64.valueOf(value));
        }

        @NotNull
        public T build() {
            // The value copies these maps, so the builder stays usable. Later calls change only
            // values built afterwards.
            return factory.apply(texts, params);
        }
    }

    /**
     * The first branch of a text chosen by a condition.
     */
    public static final class IfPart<T extends UIUnicodeData> {
        private final BiFunction<Map<LanguageTag, String>, Map<String, Data>, T> factory;
        private final boolean condition;

        IfPart(@NotNull BiFunction<Map<LanguageTag, String>, Map<String, Data>, T> factory, boolean condition) {
            this.factory = factory;
            this.condition = condition;
        }

        /**
         * The German text if the condition holds.
         */
        @NotNull
        public ElsePart<T> thenDE(@NotNull String text) {
            return new ElsePart<>(factory, condition, text);
        }
    }

    /**
     * The second branch of a text chosen by a condition.
     */
    public static final class ElsePart<T extends UIUnicodeData> {
        private final BiFunction<Map<LanguageTag, String>, Map<String, Data>, T> factory;
        private final boolean condition;
        private final String thenText;

        ElsePart(@NotNull BiFunction<Map<LanguageTag, String>, Map<String, Data>, T> factory, boolean condition, @NotNull String thenText) {
            this.factory = factory;
            this.condition = condition;
            this.thenText = thenText;
        }

        /**
         * The German text if the condition does not hold.
         */
        @NotNull
        public TextPart<T> otherwise(@NotNull String text) {
            // Only the text chosen by the condition is kept, always under German.
            return new TextPart<>(factory, LanguageTag.de_DE, condition ? thenText : text);
        }
    }
}
