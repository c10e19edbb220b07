package ln.base_data.locale.format;

import ln.base_data.Data;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * Writes values of one data type as text for the user in one fixed form, e.g. dates as dd.MM.yyyy.
 *
 * @param <T> the class of the values
 */
public interface Format<T extends Data> {

    /**
     * NIL gives Text.NIL.
     */
    @NotNull
    Text format(@NotNull T data);
}
