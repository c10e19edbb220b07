/*
 * Checks UIText. The tests build texts with written languages and named parameters and translate
 * them in a format context through its dictionary. They also cover texts nested as parameters, the
 * NIL text, and round trips through the stream and the string encoding. Translation uses a text
 * written in the context's language first, then the dictionary, then the written text, and fills
 * in parameters afterwards.
 */
package ln.base_data.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import ln.base_data.AbstractDataType;
import ln.base_data.locale.DefaultDataFormatContext;
import ln.base_data.locale.DisplayDataFormatContext;
import ln.base_data.locale.LanguageTag;
import ln.base_data.locale.dict.Dictionary;
import ln.base_data.num.Int32;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;

import org.junit.jupiter.api.Test;

class UITextTest {

    /** English context whose dictionary knows one German text. */
    private static final DisplayDataFormatContext ENGLISH = new DisplayDataFormatContext() {
        @Override
        public LanguageTag getLanguage() {
            return LanguageTag.en_US;
        }

        @Override
        public Dictionary getDictionary() {
            // Only the German source "%1 Zeilen von %2" is known. Every other request gets
            // TextBlock.NIL, which the tests read as no translation.
            return (language, text) -> language == LanguageTag.de_DE && text.stringValue().equals("%1 Zeilen von %2")
                    ? TextBlock.valueOf("%2 has %1 rows") : TextBlock.NIL;
        }
    };

    @Test
    void translatesAndFillsInParameters() {
        // The value of %2 itself contains "%1". In the German context the source text is kept, and
        // that "%1" stays literal.
        final UIText text = UIText.textDE("%1 Zeilen von %2").param("%1", 12).param("%2", Text.valueOf("%1-Tabelle")).build();
        // a parameter's value is not replaced again, and the dictionary may reorder parameters
        assertEquals("12 Zeilen von %1-Tabelle", text.translate(DefaultDataFormatContext.DE).stringValue());
        // The dictionary swaps the placeholders, and each one is filled by its name, not by its
        // position.
        assertEquals("%1-Tabelle has 12 rows", text.translate(ENGLISH).stringValue());
        // without translation the written text is kept; "%10" is not taken for "%1" followed by "0"
        final UIText tenth = UIText.textDE("%10 vor %1").param("%1", 1).param("%10", 10).build();
        // The dictionary has no entry, so the German text is used; "%10" gets 10 and "%1" gets 1.
        assertEquals("10 vor 1", tenth.translate(ENGLISH).stringValue());
        // a text written in the context's language wins over the dictionary
        assertEquals("rows", UIText.text(LanguageTag.de_DE, "%1 Zeilen von %2").text(LanguageTag.en_US, "rows").build()
                .translate(ENGLISH).stringValue());
        // iif takes the thenDE text when true and the otherwise text when false. Only the second
        // has a placeholder, which gives "3 kopieren".
        assertEquals("Kopieren", UIText.iif(true).thenDE("Kopieren").otherwise("%1 kopieren").param("%1", 3).build()
                .translate(ENGLISH).stringValue());
        assertEquals("3 kopieren", UIText.iif(false).thenDE("Kopieren").otherwise("%1 kopieren").param("%1", 3).build()
                .translate(ENGLISH).stringValue());
    }

    @Test
    void nestedTextsAndNIL() {
        final UIText inner = UIText.textDE("%1 Zeilen von %2").param("%1", Int32.valueOf(2)).param("%2", Text.valueOf("T")).build();
        // An inner UIText used as a parameter is translated in the same context before it is
        // inserted, so it comes out in English.
        final UIText outer = UIText.textGlobal("[%1]").param("%1", inner).build();
        assertEquals("[T has 2 rows]", outer.translate(ENGLISH).stringValue());
        // NIL translates to an empty string and is the NIL of UIText's data type.
        assertEquals("", UIText.NIL.translate(ENGLISH).stringValue());
        assertTrue(UIText.NIL.isEmpty());
        assertEquals(UIText.NIL, UIText.textDE("x").build().getDataType().NIL());
    }

    @Test
    void streamsWithItsParameters() throws Exception {
        final UIText text = UIText.textDE("%1 und %2").text(LanguageTag.en_US, "%1 and %2")
                .param("%1", Int32.valueOf(7)).param("%2", UIName.DE("Name")).build();
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        text.streamObject(out);
        // Both the object stream and the type's string encoding restore an equal text with its
        // languages and parameters, and an empty string decodes to NIL.
        assertEquals(text, AbstractDataType.decodeObject(new ByteArrayInputStream(out.toByteArray())));
        assertEquals(text, UIText.TYPE.decode(UIText.TYPE.encode(text)));
        assertEquals(UIText.NIL, UIText.TYPE.decode(""));
    }
}
