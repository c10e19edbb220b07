package ln.base_locale;

/**
 * How negative numbers are shown to the user.
 */
public enum UINegativeNumberFormat {
    /** -1.234,56 */
    MINUS_SIGN,
    /** (1.234,56) */
    BRACKETED
}
