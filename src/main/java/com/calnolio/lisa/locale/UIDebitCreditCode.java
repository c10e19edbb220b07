/*
 * Maps seven language codes to the short debit and credit markers shown for each language, e.g. S
 * and H for German, D and C for English; UILanguageTag picks one constant per UI language.
 */
package com.calnolio.lisa.locale;

/**
 * The debit and credit codes for every locale
 */
public enum UIDebitCreditCode {

    DE("S", "H"),
    EN("D", "C"),
    NL("D", "C"),
    FR("D", "C"),
    RU("Д", "К"),
    ZH("借", "贷"),
    ES("D", "H"),
    ;
    private final String debitCode;
    private final String creditCode;

    UIDebitCreditCode(String debitCode, String creditCode) {
        this.debitCode = debitCode;
        this.creditCode = creditCode;
    }

    public String getDebitCode() {
        return debitCode;
    }

    public String getCreditCode() {
        return creditCode;
    }
}
