package ln.base_data.other;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.i18n.UIName;
import ln.base_data.num.Int32;
import ln.base_data.uri.URI;

import org.jetbrains.annotations.NotNull;

/**
 * An image to show: where it comes from (a URI, a file, bytes or a symbol) and the size to show it
 * in, each side 0 to 10000 pixels.
 */
public final class Image extends CompositeData<Image> {
    private static final long serialVersionUID = 1L;

    /**
     * Both bounds are inclusive: 0 and 10000 are allowed, -1 and 10001 are not.
     */
    private static final int MAX_SIZE = 10000;

    public static final Image NIL = new Image();
    public static final Type TYPE = new Type();

    private Image() {
        super(NIL_INSTANCE);
    }

    private Image(@NotNull Data... fields) {
        super(fields);
    }

    /**
     * @throws InvalidDataException if the source is NIL or of another type than URI, FileBinary,
     *         Binary or Symbol, or a side is out of range
     */
    @NotNull
    public static Image tryValueOf(@NotNull AnyData imageSource, int width, int height) throws InvalidDataException {
        final Data source = imageSource.getData();
        final boolean knownSource = source instanceof URI || source instanceof FileBinary || source instanceof Binary || source instanceof Symbol;
        // The message shows only the size, even when the source is what is rejected.
        if (!knownSource || source.isNIL() || width < 0 || width > MAX_SIZE || height < 0 || height > MAX_SIZE) {
            throw InvalidDataException.notParsable(width + "x" + height);
        }
        // The field order must match the field types of Type: source, width, height.
        return new Image(imageSource, Int32.valueOf(width), Int32.valueOf(height));
    }

    /**
     * The image of the symbol in the size of its icon; NIL gives NIL.
     */
    @NotNull
    public static Image valueOf(@NotNull Symbol symbol) {
        if (symbol.isNIL()) return NIL;
        // The image is square, each side the icon's size.
        final int size = symbol.getIconType().getSize();
        return new Image(AnyData.valueOf(symbol), Int32.valueOf(size), Int32.valueOf(size));
    }

    @NotNull
    public AnyData getImageSource() {
        return getField(0);
    }

    public int getWidth() {
        return ((Int32) getField(1)).intValue();
    }

    public int getHeight() {
        return ((Int32) getField(2)).intValue();
    }

    @Override
    @NotNull
    public DataType<Image> getDataType() {
        return TYPE;
    }

    public static final class Type extends CompositeData.Type<Image> {
        private static final long serialVersionUID = 1L;

        private Type() {
            // All field types are fixed, so no type IDs are written. AnyData holds the varying
            // source itself.
            super(556, NIL, ParameterCategory.OTHER, AnyData.TYPE, Int32.TYPE, Int32.TYPE);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Bild");
        }

        @Override
        @NotNull
        protected Image create(@NotNull Data[] fields) throws InvalidDataException {
            // Decoding repeats the checks of tryValueOf, so a stored image with an unknown source
            // or out-of-range size fails to decode.
            return tryValueOf((AnyData) fields[0], ((Int32) fields[1]).intValue(), ((Int32) fields[2]).intValue());
        }
    }
}
