package ln.ui_x.dialog.result;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * The result of a dialog that gives back several values, each under its key.
 *
 * @param <K> the class of the keys
 */
public class ResultMap<K> extends DialogResult {
    private final Map<K, Object> values = new HashMap<>();

    public ResultMap(boolean dialogCanceled) {
        super(dialogCanceled);
    }

    /**
     * Null values are stored too, so get returns null both for a missing key and for a stored
     * null; containsKey tells them apart.
     */
    public void set(K key, @Nullable Object value) {
        values.put(key, value);
    }

    /**
     * @return the value set under the given key, null if there is none
     */
    @SuppressWarnings("unchecked")
    public <V> V get(K key) {
        // The cast is unchecked: a wrong V fails with ClassCastException where the caller uses the
        // value, not here.
        return (V) values.get(key);
    }

    public boolean containsKey(K key) {
        return values.containsKey(key);
    }
}
