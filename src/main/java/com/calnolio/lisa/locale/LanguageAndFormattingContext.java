package com.calnolio.lisa.locale;

import com.calnolio.lisa.locale.uilangueandformatting.LanguageAndFormattingProvider;

import java.util.concurrent.Callable;

import ln.base_locale.UINegativeNumberFormat;
import ln.base_locale.UINumberFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A {@code LanguageAndFormattingContext} represents a specific locale context which consists of
 * a {@link UILanguageTag}, {@link UINumberFormat}, {@link UINegativeNumberFormat}, {@link UIDateFormat}.<br>
 * It can be used to run runnables out of the context in a specific locale context or it can
 * be used to apply the context to the current thread.
 */
public final class LanguageAndFormattingContext {

    /**
     * All values null, so applying this provider resets the thread-bound UI locale settings to
     * their defaults.
     */
    private static final LanguageAndFormattingProvider DEFAULT_PROVIDER = new FixedProvider(null, null, null, null);

    @NotNull
    private final LanguageAndFormattingProvider provider;

    /**
     * Creates a new instance by the given {@code UILanguageTag} ad formatting values.
     *
     * @param languageTag           The {@link UILanguageTag}. If {@code null}, then language of the default context is used.
     * @param uiNumberFormat        The {@link UINumberFormat}. If {@code null}, then language of the default context is used.
     * @param negativeNumberFormat  The {@link UINegativeNumberFormat}. If {@code null}, then language of the default context is used.
     * @param uiDateFormat          The {@link UIDateFormat}. If {@code null}, then language of the default context is used.
     */
    public LanguageAndFormattingContext(@Nullable UILanguageTag languageTag,
                                        @Nullable UINumberFormat uiNumberFormat,
                                        @Nullable UINegativeNumberFormat negativeNumberFormat,
                                        @Nullable UIDateFormat uiDateFormat)
    {
        this.provider = new FixedProvider(languageTag, uiNumberFormat, negativeNumberFormat, uiDateFormat);
    }

    /**
     * Creates a new instance based on the given {@link LanguageAndFormattingProvider}.
     *
     * @param provider The provider of the language and formatting values.
     */
    public LanguageAndFormattingContext(@NotNull LanguageAndFormattingProvider provider) {
        this.provider = provider;
    }

    /**
     * Runs the given {@link Runnable} in a thread-bound locale context.<br>
     * Note, that the thread locale will be reset after the runnable has run.
     *
     * @param runnable The runnable to run.
     */
    public void runInLocaleContext(Runnable runnable) {
        // The thread settings are applied before the runnable runs and are always reset in the
        // finally block, even when it throws.
        applyToCurrentThread(provider);
        try {
            runnable.run();
        } finally {
            // The thread is reset to the defaults, not to whatever settings it had before, so
            // nested calls lose the outer context.
            applyToCurrentThread(DEFAULT_PROVIDER);
        }
    }

    public <V> V callInLocaleContext(Callable<V> callable) throws Exception {
        applyToCurrentThread(provider);
        try {
            return callable.call();
        } finally {
            // The reset also runs when the callable throws, so the exception propagates with the
            // thread already reset.
            applyToCurrentThread(DEFAULT_PROVIDER);
        }
    }

    /**
     * Sets all four thread settings in one step; null values are passed through unchanged to
     * UILocaleManager.
     */
    public static void applyToCurrentThread(LanguageAndFormattingProvider languageAndFormattingProvider) {
        UILocaleManager.setThreadUILanguage(languageAndFormattingProvider.getUILanguageTag());
        UILocaleManager.setThreadUINumberFormat(languageAndFormattingProvider.getUINumberFormat());
        UILocaleManager.setThreadUINegativeNumberFormat(languageAndFormattingProvider.getUINegativeNumberFormat());
        UILocaleManager.setThreadUIDateFormat(languageAndFormattingProvider.getUIDateFormat());
    }

    /**
     * Immutable holder of four values, any of which may be null.
     */
    private static final class FixedProvider implements LanguageAndFormattingProvider {

        @Nullable
        private final UILanguageTag languageTag;
        @Nullable
        private final UINumberFormat numberFormat;
        @Nullable
        private final UINegativeNumberFormat negativeNumberFormat;
        @Nullable
        private final UIDateFormat dateFormat;

        private FixedProvider(@Nullable UILanguageTag languageTag,
                              @Nullable UINumberFormat numberFormat,
                              @Nullable UINegativeNumberFormat negativeNumberFormat,
                              @Nullable UIDateFormat dateFormat)
        {
            this.languageTag = languageTag;
            this.numberFormat = numberFormat;
            this.negativeNumberFormat = negativeNumberFormat;
            this.dateFormat = dateFormat;
        }

        @Nullable
        @Override
        public UILanguageTag getUILanguageTag() {
            return languageTag;
        }

        @Nullable
        @Override
        public UIDateFormat getUIDateFormat() {
            return dateFormat;
        }

        @Nullable
        @Override
        public UINumberFormat getUINumberFormat() {
            return numberFormat;
        }

        @Nullable
        @Override
        public UINegativeNumberFormat getUINegativeNumberFormat() {
            return negativeNumberFormat;
        }
    }
}
