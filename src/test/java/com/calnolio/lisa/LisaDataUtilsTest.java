/*
 * Checks that LisaDataUtils turns plain Java numbers, strings and doubles into the Bool, Int64,
 * Float64 and VarChar data types, and that the program's own data types can be found through
 * DataUtils by their encoder ID.
 */
package com.calnolio.lisa;

import com.calnolio.lisa.doc.richtext.structure.RichTextDocument;

import ln.base_data.DataUtils;
import ln.base_data.other.Bool;
import ln.base_data.num.Float64;
import ln.base_data.num.Int64;
import ln.base_data.text.VarChar;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

class LisaDataUtilsTest {

    @Test
    void convertsPlainJavaValuesToData() {
        assertEquals(Bool.FALSE, LisaDataUtils.toBool(0));
        // The space in "1 000" is skipped, so the text reads as one thousand, while a decimal
        // point, as in "1.5", gives Int64.NIL rather than a rounded number.
        assertEquals(Int64.valueOf(1000L), LisaDataUtils.toInt64IgnoreDecimalPoint("1 000"));
        assertEquals(Int64.NIL, LisaDataUtils.toInt64IgnoreDecimalPoint("1.5"));
        assertEquals(Float64.valueOf(1.5), LisaDataUtils.toFloat64("1.5"));
        assertEquals(VarChar.valueOf("1234567.5"), LisaDataUtils.toVarChar(1234567.5));
    }

    @Test
    void nonzeroNumberIsTrue() {
        // 256 gives TRUE, just as 0 gave FALSE in the test above.
        assertEquals(Bool.TRUE, LisaDataUtils.toBool(256));
    }

    @Test
    void registersTheLisaTypesThroughTheServiceLoader() {
        assertSame(RichTextDocument.TYPE, DataUtils.getDataType(RichTextDocument.TYPE.getEncoderID()));
    }
}
