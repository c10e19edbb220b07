/*
 * Turns a value into text as Base64 of the bytes its streamTo writes, and back by Base64-decoding
 * the trimmed text and handing those bytes to the type's binary decoder. Types whose values have
 * no readable text use it as their string form.
 */
package ln.base_data.other;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Base64;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;

import org.jetbrains.annotations.NotNull;

/**
 * The string form of values that have no readable one: Base64 of their binary form.
 */
final class DataTypes64 {

    private DataTypes64() {
    }

    @NotNull
    static String encode(@NotNull Data<?> data) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            data.streamTo(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    @NotNull
    static <T extends Data> T decode(@NotNull DataType<T> type, @NotNull String data) throws InvalidDataException {
        try {
            // Trimming lets whitespace around the text pass. Malformed Base64 makes the decoder
            // throw IllegalArgumentException, which ends in the same notParsable error as a failed
            // binary read.
            return type.decode(new ByteArrayInputStream(Base64.getDecoder().decode(data.trim())));
        } catch (IOException | IllegalArgumentException e) {
            throw InvalidDataException.notParsable(data);
        }
    }
}
