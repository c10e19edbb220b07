/*
 * Captures the per-thread state that the database and UI code rely on, so it can be installed on
 * another thread. That state is the current transaction, database access, UI language and
 * formatting, model locale key and security manager. Capture happens in the private constructor
 * through fetchFromCurrentThread. restoreToCurrentThread later pushes each captured value onto
 * whichever thread calls it. All fields are final, so one snapshot can be restored more than once.
 */
package calnolio.plaf.jre.service.imdb.threading;

import com.calnolio.lisa.locale.LanguageAndFormattingContext;
import com.calnolio.lisa.locale.ModelLocaleManager;
import com.calnolio.lisa.locale.UIDateFormat;
import com.calnolio.lisa.locale.UILanguageTag;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.locale.uilangueandformatting.LanguageAndFormattingProvider;

import ln.base_locale.UINegativeNumberFormat;
import ln.base_locale.UINumberFormat;
import ln.imdb.DatabaseAccess;
import ln.imdb.txn.Transaction;

import org.jetbrains.annotations.Nullable;

public final class ThreadContext {

    private final Transaction transaction;
    private final DatabaseAccess databaseAccess;
    private final LanguageAndFormattingProvider languageProvider;
    private final String modelLocaleKey;

    private final com.calnolio.permission.SecurityManager securityManager;

    public static ThreadContext fetchFromCurrentThread() {
        return new ThreadContext();
    }

    private ThreadContext() {
        // Stores null when no transaction is bound instead of calling Transaction.current(), so
        // restoreToCurrentThread passes null for the transaction in that case.
        this.transaction = Transaction.containsTransaction() ? Transaction.current() : null;
        this.databaseAccess = DatabaseAccess.getNullableCurrent();
        // The four UI settings are read now and held in a LocaleSnapshot, so values set later on
        // the source thread do not reach the thread this is restored to.
        this.languageProvider = new LocaleSnapshot(UILocaleManager.getThreadUILanguage(), UILocaleManager.getThreadUIDateFormat(), UILocaleManager.getThreadUINumberFormat(), UILocaleManager.getThreadUINegativeNumberFormat());
        this.modelLocaleKey = ModelLocaleManager.getThreadModelLocaleKey();
        this.securityManager = com.calnolio.permission.SecurityManager.getIfPresent();
    }

    /**
     * Each restore call receives the captured value even when it is null, so a snapshot taken on a
     * thread without a transaction or database access still passes those nulls on.
     */
    public void restoreToCurrentThread() {
        Transaction.restoreToThread(transaction);
        DatabaseAccess.restoreToThread(databaseAccess);
        LanguageAndFormattingContext.applyToCurrentThread(languageProvider);
        ModelLocaleManager.setThreadModelLocaleKey(modelLocaleKey);
        com.calnolio.permission.SecurityManager.restoreToThread(securityManager);
    }

    /**
     * A fixed-value LanguageAndFormattingProvider; each getter returns what the thread had at
     * capture time, possibly null.
     */
    private static final class LocaleSnapshot implements LanguageAndFormattingProvider {
        @Nullable private final UILanguageTag uiLanguageTag;
        @Nullable private final UIDateFormat dateFormat;
        @Nullable private final UINumberFormat numberFormat;
        @Nullable private final UINegativeNumberFormat negativeNumberFormat;

        private LocaleSnapshot(@Nullable UILanguageTag uiLanguageTag, @Nullable UIDateFormat dateFormat, @Nullable UINumberFormat numberFormat, @Nullable UINegativeNumberFormat negativeNumberFormat) {
            this.uiLanguageTag = uiLanguageTag;
            this.dateFormat = dateFormat;
            this.numberFormat = numberFormat;
            this.negativeNumberFormat = negativeNumberFormat;
        }

        @Nullable  @Override public UILanguageTag getUILanguageTag() {
            return uiLanguageTag;
        }

        @Nullable @Override public UIDateFormat getUIDateFormat() {
            return dateFormat;
        }

        @Nullable @Override public UINumberFormat getUINumberFormat() {
            return numberFormat;
        }

        @Nullable @Override public UINegativeNumberFormat getUINegativeNumberFormat() {
            return negativeNumberFormat;
        }
    }
}
