/*
 * Tests a data type that wraps a base type with a constraint. Accepting a value converts it to the
 * base type and checks it against the constraint. The type encodes to text from which both the
 * base type and the constraint can be rebuilt.
 */
package ln.base_data.other;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ln.base_data.InvalidDataException;
import ln.base_data.constraints.MinMaxDataConstraint;
import ln.base_data.constraints.VarCharDataConstraint;
import ln.base_data.num.Int32;
import ln.base_data.text.Text;
import ln.base_data.text.VarChar;

import org.junit.jupiter.api.Test;

class UserDefinedDataTypeTest {

    @Test
    void acceptsOnlyValuesThatMeetItsConstraint() {
        // With the flags as given, 0 is allowed and 255 is not: 254 passes, while 255 and -1 fail.
        final UserDefinedDataType<Int32> byteRange = UserDefinedDataType.valueOf(Int32.TYPE,
                new MinMaxDataConstraint<>(Int32.valueOf(0), true, Int32.valueOf(255), false));
        assertEquals(Int32.valueOf(254), byteRange.accept(Text.valueOf("254")));
        // A null input yields NIL, not an exception.
        assertEquals(Int32.NIL, byteRange.accept(null));
        assertThrows(InvalidDataException.class, () -> byteRange.accept(Int32.valueOf(255)));
        assertThrows(InvalidDataException.class, () -> byteRange.accept(Int32.valueOf(-1)));
        // With the flag false, three umlauts fit the length of 3, so the length is not counted in
        // UTF-8 bytes here. Four letters exceed it.
        final UserDefinedDataType<VarChar> code = UserDefinedDataType.valueOf(VarChar.TYPE, new VarCharDataConstraint(3, false));
        assertEquals(VarChar.valueOf("äöü"), code.accept(Text.valueOf("äöü")));
        assertThrows(InvalidDataException.class, () -> code.accept(Text.valueOf("abcd")));
    }

    @Test
    void encodesItsBaseTypeAndConstraint() throws Exception {
        final UserDefinedDataType<VarChar> code = UserDefinedDataType.valueOf(VarChar.TYPE, new VarCharDataConstraint(3, true));
        // Decoding returns a wildcard type. The constraint is cast back to its concrete class to
        // read its length.
        final UserDefinedDataType<?> decoded = UserDefinedDataType.TYPE.decode(code.encode());
        assertEquals(VarChar.TYPE, decoded.getBaseDataType());
        assertEquals(3, ((VarCharDataConstraint) decoded.getConstraints()).getLength());
        // A type without a constraint also decodes to an equal type.
        assertEquals(UserDefinedDataType.valueOf(Int32.TYPE), UserDefinedDataType.TYPE.decode(UserDefinedDataType.valueOf(Int32.TYPE).encode()));
    }
}
