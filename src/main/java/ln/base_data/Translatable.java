package ln.base_data;

import ln.base_data.locale.DataFormatContext;

import org.jetbrains.annotations.NotNull;

/**
 * An object that is shown to the user as data, e.g. in lists and combo boxes.
 */
public interface Translatable {

    /**
     * The data to show for this object.
     */
    @NotNull
    Data toData();

    /**
     * The data to show for this object, formatted for the given context.
     */
    @NotNull
    Data toData(@NotNull DataFormatContext context);
}
