/*
 * Encodes composite values with their type and decodes them again: a wrapper around a value of any
 * type, a skin of name, symbol and row format, and an outline of items holding a UUID, a number
 * and a text. Each decoded value must equal the one that was encoded.
 */
package ln.base_data.other;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ln.base_data.num.Int64;
import ln.base_data.text.Name;
import ln.base_data.text.VarChar;
import ln.base_data.time.point.Date;

import org.junit.jupiter.api.Test;

class CompositeDataTest {

    @Test
    void fieldsOfFixedAndOfAnyTypeReadBack() throws Exception {
        final AnyData any = AnyData.valueOf(Date.valueOf(2024, 2, 29));
        assertEquals(any, AnyData.TYPE.decode(AnyData.TYPE.encode(any)));
        final Skin skin = Skin.valueOf(Name.valueOf("Umsatz"), Symbol.TABLE_16, RowFormat.FORMAT_CONTENT_BLUE);
        assertEquals(skin, Skin.TYPE.decode(Skin.TYPE.encode(skin)));
        final GenericDetailOutline outline = GenericDetailOutline.valueOf(Items.valueOf(UUID.valueOf(java.util.UUID.randomUUID()),
                Int64.valueOf(1250), VarChar.valueOf("Miete")));
        assertEquals(outline, GenericDetailOutline.TYPE.decode(GenericDetailOutline.TYPE.encode(outline)));
        // An outline built on NIL items is itself NIL, not an empty outline.
        assertEquals(GenericDetailOutline.NIL, GenericDetailOutline.valueOf(Items.NIL));
    }
}
