package com.calnolio.lisa.locale.impl;

import com.calnolio.lisa.locale.UIDateFormat;
import com.calnolio.lisa.locale.UILanguageTag;
import com.calnolio.lisa.locale.uilangueandformatting.UILanguageAndFormattingCapable;

import ln.base_data.locale.DataFormatContext;
import ln.base_locale.UINegativeNumberFormat;
import ln.base_locale.UINumberFormat;

import org.jetbrains.annotations.Nullable;

/**
 * Holds the currently active Language-Tag and Format-Tag;
 * The instances are stored for the current thread, so that there is not the
 * need to know the current application-user.
 *
 *
 */
final class LocaleFormatHolder {
    /**
     * Each value is per thread: a setter on one thread is never seen by another, and a new thread
     * starts with all values null.
     */
    private final ThreadLocal<UILanguageTag> languageTag = new ThreadLocal<UILanguageTag>();
    private final ThreadLocal<UINumberFormat> numberFormat = new ThreadLocal<UINumberFormat>();
    private final ThreadLocal<UINegativeNumberFormat> negativeNumberFormat = new ThreadLocal<UINegativeNumberFormat>();
    private final ThreadLocal<UIDateFormat> dateFormat = new ThreadLocal<UIDateFormat>();

    private final ThreadLocal<DataFormatContext> dataFormatContext = new ThreadLocal<DataFormatContext>();

    UINumberFormat getNumberFormat() {
        return this.numberFormat.get();
    }

    /**
     * Returns the previous value so a caller can restore it later. The change test is by identity,
     * so an equal but different instance still drops the cached context.
     */
    UINumberFormat setNumberFormat(UINumberFormat numberFormat) {
        final UINumberFormat old = this.numberFormat.get();
        this.numberFormat.set(numberFormat);

        // if there is a real change -> reset the DataFormatContext
        if (old != numberFormat) {
            // Forces getDataFormatContext to rebuild from the new combination on its next call.
            this.dataFormatContext.set(null);
        }
        return old;
    }

    UINegativeNumberFormat getNegativeNumberFormat() {
        return this.negativeNumberFormat.get();
    }

    UINegativeNumberFormat setNegativeNumberFormat(UINegativeNumberFormat negativeFormat) {
        final UINegativeNumberFormat old = this.negativeNumberFormat.get();
        this.negativeNumberFormat.set(negativeFormat);

        // if there is a real change -> reset the DataFormatContext
        if (old != negativeFormat) {
            this.dataFormatContext.set(null);
        }
        return old;
    }

    UIDateFormat getDateFormat() {
        return this.dateFormat.get();
    }

    UIDateFormat setDateFormat(UIDateFormat dateFormat) {
        final UIDateFormat old = this.dateFormat.get();
        this.dateFormat.set(dateFormat);

        // if there is a real change -> reset the DataFormatContext
        if (old != dateFormat) {
            this.dataFormatContext.set(null);
        }
        return old;
    }

    UILanguageTag getLanguageTag() {
        return this.languageTag.get();
    }

    UILanguageTag setLanguageTag(UILanguageTag languageTag) {
        final UILanguageTag old = this.languageTag.get();
        this.languageTag.set(languageTag);

        // if there is a real change -> reset the DataFormatContext
        if (old != languageTag) {
            this.dataFormatContext.set(null);
        }
        return old;
    }

    /**
     * Returns null while any of the four tags is unset on this thread; nothing is cached then, so
     * the build is retried on each call.
     */
    @Nullable
    DataFormatContext getDataFormatContext() {
        DataFormatContext context = this.dataFormatContext.get();
        if (context == null) {
            // try to build one from the current tags (on change the context is reset)
            final UILanguageTag tag = this.getLanguageTag();
            final UIDateFormat dateF = this.getDateFormat();
            final UINumberFormat numberF = this.getNumberFormat();
            final UINegativeNumberFormat negNumberF = this.getNegativeNumberFormat();
            if (tag != null
                    && dateF != null
                    && numberF != null
                    && negNumberF != null) {
                // The built context is cached for this thread until one of the setters changes a
                // tag.
                context = UILanguageAndFormattingCapable.buildDataFormatContext(tag, dateF, numberF, negNumberF);
                this.dataFormatContext.set(context);
            }
        }
        return context;
    }

}
