/*
 * Checks that symbols survive encoding and decoding, including cascades that nest other symbols
 * and file symbols whose names contain separators. It also checks that malformed encodings fail
 * with InvalidDataException.
 */
package ln.base_data.other;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ln.base_data.InvalidDataException;

import org.junit.jupiter.api.Test;

class SymbolTest {

    @Test
    void encodedFormsReadBack() throws Exception {
        // A plain symbol decodes to the very same constant, not to an equal copy.
        assertSame(Symbol.COPY_16, Symbol.TYPE.decode(Symbol.TYPE.encode(Symbol.COPY_16)));
        // nested cascades and file names holding the separators of the encoded form
        final Symbol cascade = Symbol.createCascadingSymbol(Symbol.REPORT_16,
                Symbol.createCascadingSymbol(Symbol.SMALL_ADD_16, Symbol.NIL), Symbol.createFileSymbol("a;b[1]%.pdf", true));
        assertEquals(cascade, Symbol.TYPE.decode(Symbol.TYPE.encode(cascade)));
        // The cascade reports ICON_16 as its icon type.
        assertEquals(Symbol.IconType.ICON_16, cascade.getIconType());
        // The number zero maps to the NIL constant, yet the text "0" is not a valid encoding.
        assertSame(Symbol.NIL, Symbol.valueOf(0));
        assertThrows(InvalidDataException.class, () -> Symbol.TYPE.decode("0"));
        assertThrows(InvalidDataException.class, () -> Symbol.TYPE.decode("c:[1;"));
    }
}
