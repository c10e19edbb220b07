/*
 * Exercises the numeric data types: decoding text, converting between types, arithmetic across
 * types, ordering, and formatting by language. The shared German context is a DataFormatContext
 * written as a lambda that returns the German language tag.
 */
package ln.base_data.num;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ln.base_data.InvalidDataException;
import ln.base_data.SortableData;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.LanguageTag;
import ln.base_data.num.formula.Add;
import ln.base_data.num.formula.Mul;
import ln.base_data.text.Text;

import org.junit.jupiter.api.Test;

class NumericDataTest {

    private static final DataFormatContext GERMAN = () -> LanguageTag.de_DE;

    @Test
    void decodesAndConverts() throws Exception {
        // Blanks around the digits are ignored. An empty string decodes to NIL instead of failing.
        assertEquals(Int64.valueOf(-42), Int64.TYPE.decode(" -42 "));
        assertEquals(Int64.NIL, Int64.TYPE.decode(""));
        assertThrows(InvalidDataException.class, () -> Int64.TYPE.decode("4.2"));
        // 128 is above the signed 8-bit range, so Int8 rejects it instead of wrapping around.
        assertThrows(InvalidDataException.class, () -> Int8.TYPE.decode("128"));
        // decimals round half up to their places and keep at most 18 digits
        assertEquals(Decimal2.valueOf(124), Decimal2.TYPE.decode("1.235"));
        // -1.235 becomes -124, so the half rounds away from zero on the negative side too.
        assertEquals(Decimal2.valueOf(-124), Decimal2.TYPE.convert(Float64.valueOf(-1.235)));
        // The 17 digits before the point plus two places make 19 digits, one more than allowed.
        assertThrows(InvalidDataException.class, () -> Decimal2.TYPE.decode("10000000000000000"));
        // 2.5 becomes 3, so converting a floating point number to an integer rounds instead of
        // truncating.
        assertEquals(Int32.valueOf(3), Int32.TYPE.convert(Float64.valueOf(2.5)));
        assertEquals(Int32.valueOf(12), Int32.TYPE.convert(Text.valueOf("12")));
        // 2^40 does not fit into 32 bits. The conversion throws instead of keeping the low bits.
        assertThrows(InvalidDataException.class, () -> Int32.TYPE.convert(Int64.valueOf(1L << 40)));
        assertThrows(InvalidDataException.class, () -> Int32.TYPE.convert(Text.valueOf("zwölf")));
        // Port 0 and a negative conversion rate are outside the ranges of their types.
        assertThrows(InvalidDataException.class, () -> URIPort.tryValueOf(0));
        assertThrows(InvalidDataException.class, () -> CurrencyConversionRate.tryValueOf(-1));
    }

    @Test
    void computesAndCompares() {
        // integers divide toward zero, floating point numbers by IEEE 754
        assertEquals(Int64.valueOf(-1), Int64.valueOf(-150).div(Int64.valueOf(100)));
        // 1 divided by 0 gives positive infinity for Float64, while the Int32 division below
        // throws ArithmeticException. For integers, -150 / 100 is -1.5 and ends at -1, not -2.
        assertEquals(Float64.valueOf(Double.POSITIVE_INFINITY), Float64.valueOf(1).div(Float64.valueOf(0)));
        assertThrows(ArithmeticException.class, () -> Int32.valueOf(1).div(Int32.ZERO));
        assertEquals(Int32.valueOf(5), Int32.valueOf(2).add(Int64.valueOf(3)));
        // 1.23 times 1.23 is 1.5129. The product of two two-place decimals is a four-place decimal
        // with unscaled value 15129.
        assertEquals(Decimal4.valueOf(15129), Mul.compute(Decimal2.valueOf(123), Decimal2.valueOf(123)));
        // 2 plus 1.50 gives Decimal2 350. In the next line, 2 plus 0.5f gives a Float64 of 2.5, so
        // a float operand makes the sum a double.
        assertEquals(Decimal2.valueOf(350), Add.compute(Int32.valueOf(2), Decimal2.valueOf(150)));
        assertEquals(Float64.valueOf(2.5), Add.compute(Int32.valueOf(2), Float32.valueOf(0.5f)));
        // numbers of different types compare by value, NIL first
        assertEquals(-1, ((SortableData) Int32.valueOf(2)).compareTo(Float64.valueOf(2.5), GERMAN));
        assertEquals(1, Decimal2.valueOf(100).compareTo(Decimal2.NIL, GERMAN));
    }

    @Test
    void formatsByLanguage() {
        // German groups with dots and separates decimals with a comma, so -150 hundredths prints
        // as -1,50. English swaps the two signs, and NIL formats as an empty string.
        assertEquals("1.234.567", Int64.valueOf(1234567).format(GERMAN).stringValue());
        assertEquals("-1,50", Decimal2.valueOf(-150).format(GERMAN).stringValue());
        assertEquals("1,234.5", Float64.valueOf(1234.5).format(() -> LanguageTag.en_US).stringValue());
        assertEquals("", Int32.NIL.format(GERMAN).stringValue());
    }
}
