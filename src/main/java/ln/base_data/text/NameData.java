package ln.base_data.text;

import ln.base_data.Data;
import ln.base_data.DataType;

import org.jetbrains.annotations.NotNull;

/**
 * The name of something, either plain ({@link Name}) or translated for the user
 * ({@link ln.base_data.i18n.UIName}).
 *
 * @param <T> the class of the value itself
 */
public interface NameData<T extends NameData> extends Data<T> {

    /**
     * The name in the current language of the program.
     */
    @NotNull
    Name translateToName();

    /**
     * The name as it is in every language: a plain name itself, a translated name its text
     * without language or else its first text.
     */
    @NotNull
    Name getGlobalName();

    /**
     * The type of a kind of names.
     *
     * @param <T> the class of the names
     */
    interface NameDataType<T extends NameData> extends DataType<T> {
    }
}
