package ln.ui_data.geom;

import ln.ui_data.ValueData;

import org.jetbrains.annotations.NotNull;

/**
 * Four widths around a rectangle, in pixels: top, right, bottom and left.
 *
 * @param <T> the class of the insets themselves
 */
public abstract class AbstractInsets<T extends AbstractInsets<T>> extends ValueData<T> {
    private static final long serialVersionUID = 1L;

    /**
     * Any int, negative included, is kept as given.
     */
    public final int top;
    public final int right;
    public final int bottom;
    public final int left;

    protected AbstractInsets(@NotNull Object nilInstance) {
        super(nilInstance);
        // NIL holds zero on every side.
        this.top = this.right = this.bottom = this.left = 0;
    }

    protected AbstractInsets(int top, int right, int bottom, int left) {
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
    }

    /**
     * @return "top;right;bottom;left"
     */
    @Override
    public @NotNull String encodeValue() {
        // For example, top 1, right 2, bottom 1, left 2 gives "1;2;1;2".
        return top + ";" + right + ";" + bottom + ";" + left;
    }

    /**
     * @return the four numbers of "top;right;bottom;left"
     * @throws RuntimeException for another text
     */
    static int @NotNull [] decodeValues(@NotNull String data) {
        // split drops trailing empty parts, so "1;2;3;" gives three parts and is refused.
        String[] parts = data.split(";");
        if (parts.length != 4) {
            throw new IllegalArgumentException(data);
        }
        int[] values = new int[4];
        for (int i = 0; i < 4; i++) {
            // Spaces around each number are allowed.
            values[i] = Integer.parseInt(parts[i].trim());
        }
        return values;
    }
}
