package ln.base_data.locale.parse;

import ln.base_data.Data;
import ln.base_data.InvalidDataException;

import org.jetbrains.annotations.NotNull;

/**
 * Reads values of one data type from text in one fixed form, e.g. dates as yyyyMMdd.
 *
 * @param <T> the class of the values
 */
public interface Parser<T extends Data> {

    /**
     * @throws InvalidDataException if the text does not have the form
     */
    @NotNull
    T parse(@NotNull String text) throws InvalidDataException;
}
