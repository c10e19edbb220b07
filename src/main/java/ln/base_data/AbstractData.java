package ln.base_data;

import java.io.IOException;
import java.io.OutputStream;

import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * Common base of data values: handles NIL for equality, hashing, formatting and streaming, so
 * subclasses only deal with real values.
 *
 * @param <T> the class of the value itself
 */
public abstract class AbstractData<T extends Data> implements Data<T> {
    private static final long serialVersionUID = 1L;

    /**
     * Passed to the constructor by the NIL value of a type.
     */
    protected static final Object NIL_INSTANCE = new Object();

    private final boolean nil;

    protected AbstractData() {
        this.nil = false;
    }

    /**
     * The constructor of the NIL value, called with {@link #NIL_INSTANCE}.
     */
    protected AbstractData(@NotNull Object nilInstance) {
        // Any other object makes a real value; only the NIL_INSTANCE token makes NIL.
        this.nil = nilInstance == NIL_INSTANCE;
    }

    @Override
    public final boolean isNIL() {
        return nil;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final boolean equals(Object other) {
        if (this == other) return true;
        // Exact class match: values of a subclass and its superclass are never equal.
        if (other == null || other.getClass() != getClass()) return false;
        final AbstractData<T> data = (AbstractData<T>) other;
        // NIL equals only the NIL of the same class; a real value never equals NIL.
        if (nil || data.nil) return nil == data.nil;
        // Reached only for two real values of the same class.
        return equalsNotNIL((T) other);
    }

    @Override
    public final int hashCode() {
        // All NIL values hash to 0, matching equals.
        return nil ? 0 : hashCodeNotNIL();
    }

    @Override
    @NotNull
    public final Text format(@NotNull DataFormatContext context) {
        if (nil) return Text.NIL;
        // A format chosen in the context takes precedence over the type's own formatting.
        final Text chosen = context.formatInChosenFormat(this);
        return chosen != null ? chosen : formatNotNIL(context);
    }

    @Override
    public final void streamTo(@NotNull OutputStream out) throws IOException {
        if (nil) {
            // A single 0 byte stands for NIL, so real values must use version 1 or more for decode
            // to tell them apart.
            out.write(0);
            return;
        }
        out.write(getVersionOfBinaryRepresentation());
        streamToNotNIL(out);
    }

    @Override
    public String toString() {
        return DisplayDataFormatContextManager.toDisplayString(this);
    }

    protected abstract boolean equalsNotNIL(@NotNull T other);

    protected abstract int hashCodeNotNIL();

    /**
     * By default a value is shown as the name of its type.
     */
    @NotNull
    protected Text formatNotNIL(@NotNull DataFormatContext context) {
        return getDataType().getUIName().format(context);
    }

    /**
     * The version byte written ahead of the binary form, 1 or more; 0 stands for NIL.
     */
    protected abstract byte getVersionOfBinaryRepresentation();

    protected abstract void streamToNotNIL(@NotNull OutputStream out) throws IOException;
}
