package ln.base_data.time.interval;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ln.base_data.AbstractDataType;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.SortableData;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.text.Text;
import ln.base_encode.DecodingException;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the intervals from a first to a last point of time, both included.
 *
 * @param <T> the class of the value itself
 * @param <P> the class of the points
 */
public abstract class PointInterval<T extends PointInterval<T, P>, P extends SortableData<P>> extends SortableData<T> {
    private static final long serialVersionUID = 1L;

    private final P start;
    private final P end;

    protected PointInterval(@NotNull Object nilInstance, @NotNull P nilPoint) {
        super(nilInstance);
        // NIL holds the NIL point at both ends rather than null.
        this.start = nilPoint;
        this.end = nilPoint;
    }

    protected PointInterval(@NotNull P start, @NotNull P end) {
        this.start = start;
        this.end = end;
    }

    /**
     * The first point, not to be asked of NIL.
     */
    @NotNull
    public P getStart() {
        return start;
    }

    /**
     * The last point, included in the interval.
     */
    @NotNull
    public P getEnd() {
        return end;
    }

    /**
     * Whether the point lies in the interval; NIL lies in none.
     */
    public boolean contains(@NotNull P point) {
        // Both ends count: an interval from 1 to 10 contains 1 and 10.
        return !isNIL() && !point.isNIL() && start.compareTo(point) <= 0 && point.compareTo(end) <= 0;
    }

    @NotNull
    @SuppressWarnings("unchecked")
    private Type<T, P> type() {
        // The cast relies on getDataType of each interval class returning its PointInterval.Type.
        return (Type<T, P>) getDataType();
    }

    /**
     * The points that lie in both intervals; NIL if there are none.
     */
    @NotNull
    public T intersect(@NotNull T other) {
        if (isNIL() || other.isNIL()) return type().NIL();
        // The later start and the earlier end bound the overlap: 1–10 and 5–20 give 5–10; 1–3 and
        // 5–9 give NIL since 5 lies after 3.
        final P first = start.compareTo(other.getStart()) >= 0 ? start : other.getStart();
        final P last = end.compareTo(other.getEnd()) <= 0 ? end : other.getEnd();
        return first.compareTo(last) > 0 ? type().NIL() : type().create(first, last);
    }

    @Override
    protected boolean equalsNotNIL(@NotNull T other) {
        return start.equals(other.getStart()) && end.equals(other.getEnd());
    }

    @Override
    protected int hashCodeNotNIL() {
        return start.hashCode() * 31 + end.hashCode();
    }

    @Override
    protected int compareToNotNIL(@NotNull T other, @NotNull DataFormatContext context) {
        // The start decides; the end breaks ties.
        final int result = start.compareTo(other.getStart(), context);
        return result != 0 ? result : end.compareTo(other.getEnd(), context);
    }

    @Override
    @NotNull
    protected Text formatNotNIL(@NotNull DataFormatContext context) {
        return Text.valueOf(context.format(start).stringValue() + " - " + context.format(end).stringValue());
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        return 1;
    }

    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        // Start then end; decodeNotNIL reads them back in this order.
        start.streamTo(out);
        end.streamTo(out);
    }

    /**
     * The type of an interval; the string form is that of both points joined by "/".
     */
    public abstract static class Type<T extends PointInterval<T, P>, P extends SortableData<P>> extends AbstractDataType<T> {
        private static final long serialVersionUID = 1L;

        private final DataType<P> pointType;

        protected Type(int typeID, @NotNull T instanceNIL, @NotNull DataType<P> pointType) {
            super(typeID, instanceNIL, ParameterCategory.TIME);
            this.pointType = pointType;
        }

        /**
         * An interval of two points, both not NIL and the first not after the last.
         */
        @NotNull
        protected abstract T create(@NotNull P start, @NotNull P end);

        @NotNull
        private T checked(@NotNull P start, @NotNull P end, @NotNull String data) throws InvalidDataException {
            // Keeps the precondition of create for both decoders, whatever the stored data holds.
            if (start.isNIL() || end.isNIL() || start.compareTo(end) > 0) throw InvalidDataException.notParsable(data);
            return create(start, end);
        }

        @Override
        protected T decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException, InvalidDataException {
            final P start = pointType.decode(in);
            final P end = pointType.decode(in);
            // The binary form has no text to show, so the message gets an empty string.
            return checked(start, end, "");
        }

        @Override
        @NotNull
        protected String encodeNotNIL(@NotNull T object) {
            return pointType.encode(object.getStart()) + "/" + pointType.encode(object.getEnd());
        }

        @Override
        @NotNull
        protected T decodeNotNIL(@NotNull String data) throws DecodingException {
            // The split is at the first '/', so the start's string form must hold no '/'; the
            // end's may.
            final int separator = data.indexOf('/');
            if (separator < 0) throw InvalidDataException.notParsable(data);
            return checked(pointType.decode(data.substring(0, separator)), pointType.decode(data.substring(separator + 1)), data);
        }
    }
}
