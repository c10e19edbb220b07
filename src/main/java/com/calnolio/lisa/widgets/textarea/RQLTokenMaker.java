package com.calnolio.lisa.widgets.textarea;

import java.util.Locale;
import java.util.Set;

import org.fife.ui.rsyntaxtextarea.Token;
import org.fife.ui.rsyntaxtextarea.modes.SQLTokenMaker;

/**
 * Splits RQL text into tokens: as SQL, with the words that RQL adds marked as reserved words.
 */
public class RQLTokenMaker extends SQLTokenMaker {
    private static final Set<String> RQL_WORDS = Set.of("including", "levels");

    @Override
    public void addToken(char[] array, int start, int end, int tokenType, int startOffset) {
        // Only tokens the SQL rules leave as identifiers are changed. The match ignores case, and
        // end is inclusive, hence the +1.
        if (tokenType == Token.IDENTIFIER
                && RQL_WORDS.contains(new String(array, start, end - start + 1).toLowerCase(Locale.ROOT))) {
            tokenType = Token.RESERVED_WORD;
        }
        super.addToken(array, start, end, tokenType, startOffset);
    }
}
