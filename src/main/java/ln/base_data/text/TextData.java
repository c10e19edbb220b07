package ln.base_data.text;

import ln.base_data.Data;

/**
 * Text for the user, either plain ({@link Text}, {@link TextBlock}) or translated
 * ({@link ln.base_data.i18n.UIText}, {@link ln.base_data.i18n.UITextBlock}).
 *
 * @param <T> the class of the value itself
 */
public interface TextData<T extends TextData> extends Data<T> {

    /**
     * Whether there is no text, as for NIL.
     */
    boolean isEmpty();
}
