/*
 * Holds one of three shared values, NIL, DEBIT and CREDIT, told apart by a boolean. Formatted and
 * displayed text depends on a language: S and H for German, D and C otherwise. The encoded text is
 * D or C in every language, so stored text reads the same whatever the user's language. The binary
 * form is one byte, and deserialized copies are mapped back to the shared constants through
 * readResolve.
 */
package ln.base_data.other;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import ln.base_data.AbstractDataType;
import ln.base_data.AbstractUnsortableData;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.i18n.UIName;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.LanguageTag;
import ln.base_data.text.Text;
import ln.base_locale.BaseLocaleManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The side of an account a posting is on: debit or credit. Shown as S and H in German
 * (Soll, Haben), else as D and C.
 */
public final class DebitCredit extends AbstractUnsortableData<DebitCredit> {
    private static final long serialVersionUID = 1L;

    public static final DebitCredit NIL = new DebitCredit(null);
    public static final DebitCredit DEBIT = new DebitCredit(true);
    public static final DebitCredit CREDIT = new DebitCredit(false);
    public static final Type TYPE = new Type();

    private final boolean debit;

    private DebitCredit(@Nullable Boolean debit) {
        // A null side passes the NIL_INSTANCE marker and makes the value NIL; DEBIT and CREDIT
        // each pass a fresh object of their own.
        super(debit == null ? NIL_INSTANCE : new Object());
        // NIL keeps debit false, the same as CREDIT, so any code that reads the field must check
        // isNIL first.
        this.debit = debit != null && debit;
    }

    @NotNull
    private static String code(boolean debit, @NotNull LanguageTag language) {
        // Only the de_DE tag gives S and H; every other tag gives D and C.
        if (language == LanguageTag.de_DE) return debit ? "S" : "H";
        return debit ? "D" : "C";
    }

    /**
     * The code of the side in the language of the current user; "" for NIL.
     */
    @NotNull
    public Text getDisplayValue() {
        return isNIL() ? Text.NIL : Text.valueOf(code(debit, BaseLocaleManager.getLanguageTag()));
    }

    @Override
    @NotNull
    public DataType<DebitCredit> getDataType() {
        return TYPE;
    }

    @Override
    protected boolean equalsNotNIL(@NotNull DebitCredit other) {
        return debit == other.debit;
    }

    @Override
    protected int hashCodeNotNIL() {
        return Boolean.hashCode(debit);
    }

    @Override
    @NotNull
    protected Text formatNotNIL(@NotNull DataFormatContext context) {
        return Text.valueOf(code(debit, context.getLanguage()));
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        return 1;
    }

    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        // One byte, 1 for debit and 0 for credit. decodeNotNIL reads it back and takes any value
        // other than 1 as credit.
        out.write(debit ? 1 : 0);
    }

    private Object readResolve() {
        // Serialization creates new objects; mapping them back to the shared constants keeps
        // identity comparisons with DEBIT and CREDIT working.
        return isNIL() ? NIL : debit ? DEBIT : CREDIT;
    }

    public static final class Type extends AbstractDataType<DebitCredit> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(536, NIL, ParameterCategory.OTHER);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Soll/Haben");
        }

        /**
         * The side whose code in the language of the current user is the given text, ignoring case;
         * NIL for any other text.
         */
        @NotNull
        public DebitCredit getDebitCreditType(@NotNull Text text) {
            final LanguageTag language = BaseLocaleManager.getLanguageTag();
            // The text is compared untrimmed with the current user's codes. In German, "s" gives
            // DEBIT and "D" gives NIL.
            if (code(true, language).equalsIgnoreCase(text.stringValue())) return DEBIT;
            if (code(false, language).equalsIgnoreCase(text.stringValue())) return CREDIT;
            return NIL;
        }

        @Override
        protected DebitCredit decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException {
            return in.read() == 1 ? DEBIT : CREDIT;
        }

        /**
         * "D" or "C", the same in every language.
         */
        @Override
        @NotNull
        protected String encodeNotNIL(@NotNull DebitCredit object) {
            return object.debit ? "D" : "C";
        }

        @Override
        @NotNull
        protected DebitCredit decodeNotNIL(@NotNull String data) throws InvalidDataException {
            // Trims and upper-cases with the root locale, so " d " parses as DEBIT. Unlike
            // getDebitCreditType, S and H are not accepted here.
            switch (data.trim().toUpperCase(Locale.ROOT)) {
            case "D":
                return DEBIT;
            case "C":
                return CREDIT;
            default:
                throw InvalidDataException.notParsable(data);
            }
        }
    }
}
