package ln.ui_x.dialog.result;

/**
 * The result of a dialog that gives back one value.
 *
 * @param <T> the class of the value
 */
public class GenericResult<T> extends DialogResult {
    /**
     * Kept as given even for a canceled dialog; nothing here clears it.
     */
    private final T result;

    public GenericResult(boolean dialogCanceled, T result) {
        super(dialogCanceled);
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}
