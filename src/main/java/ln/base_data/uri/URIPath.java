/*
 * Holds a path as an absolute flag plus an unmodifiable list of non-empty segments, and converts
 * it to and from its slash-joined string form. stringValue builds that form. Equality and hashing
 * use the flag and the segments, while ordering, formatting and binary streaming go through the
 * string. Type.decodeNotNIL parses the string back, and the stream form is that same string
 * written with writeUTF and read with readUTF.
 */
package ln.base_data.uri;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ln.base_data.AbstractDataType;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.SortableData;
import ln.base_data.i18n.UIName;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.text.Text;
import ln.base_data.text.URIPathSegment;

import org.jetbrains.annotations.NotNull;

/**
 * The path of a URI or of a file: segments separated by '/', absolute if it starts with '/'.
 * Empty segments are dropped.
 */
public final class URIPath extends SortableData<URIPath> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL must be created before TYPE, because the Type constructor passes NIL to its super
     * constructor; in the other order it would get null.
     */
    public static final URIPath NIL = new URIPath();
    public static final Type TYPE = new Type();

    private final boolean absolute;
    private final List<URIPathSegment> segments;

    /**
     * Used only for NIL: a relative path with no segments.
     */
    private URIPath() {
        super(NIL_INSTANCE);
        this.absolute = false;
        this.segments = Collections.emptyList();
    }

    /**
     * The list is handed out as it is by getPathSegments, so callers pass an unmodifiable one.
     */
    private URIPath(boolean absolute, @NotNull List<URIPathSegment> segments) {
        this.absolute = absolute;
        this.segments = segments;
    }

    /**
     * A relative path of the given segments; NIL segments are dropped, no segments give NIL.
     */
    @NotNull
    public static URIPath valueOf(@NotNull URIPathSegment... segments) {
        final List<URIPathSegment> list = new ArrayList<>();
        for (URIPathSegment segment : segments) {
            if (!segment.isNIL()) list.add(segment);
        }
        // For example, valueOf(a, NIL, b) gives the relative path "a/b", and all-NIL input gives
        // NIL; this method never makes an absolute path.
        return list.isEmpty() ? NIL : new URIPath(false, Collections.unmodifiableList(list));
    }

    @NotNull
    public List<URIPathSegment> getPathSegments() {
        return segments;
    }

    public int getSegmentCount() {
        return segments.size();
    }

    @NotNull
    public URIPathSegment getSegment(int index) {
        return segments.get(index);
    }

    /**
     * The path as written, e.g. "/dir/file.txt" or "1/a/b"; "" for NIL.
     */
    @NotNull
    public String stringValue() {
        final StringBuilder result = new StringBuilder();
        for (URIPathSegment segment : segments) {
            // A slash goes before every segment of an absolute path but only between segments of a
            // relative one: [dir, file.txt] gives "/dir/file.txt" or "dir/file.txt".
            if (absolute || result.length() > 0) result.append('/');
            result.append(segment.stringValue());
        }
        // An absolute path without segments leaves the builder empty and becomes "/", while NIL
        // stays "".
        return result.length() == 0 && absolute ? "/" : result.toString();
    }

    @Override
    @NotNull
    public DataType<URIPath> getDataType() {
        return TYPE;
    }

    @Override
    protected boolean equalsNotNIL(@NotNull URIPath other) {
        return absolute == other.absolute && segments.equals(other.segments);
    }

    @Override
    protected int hashCodeNotNIL() {
        // Adding 1 for absolute keeps "/a" and "a" apart while staying consistent with
        // equalsNotNIL.
        return segments.hashCode() + (absolute ? 1 : 0);
    }

    @Override
    protected int compareToNotNIL(@NotNull URIPath other, @NotNull DataFormatContext context) {
        // Orders by string form, so "/b" sorts before "a" because '/' comes below letters and
        // digits.
        return stringValue().compareTo(other.stringValue());
    }

    @Override
    @NotNull
    protected Text formatNotNIL(@NotNull DataFormatContext context) {
        return Text.safeValueOf(stringValue());
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        return 1;
    }

    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        final DataOutputStream dataOut = new DataOutputStream(out);
        // writeUTF accepts at most 65535 encoded bytes, so a longer path throws
        // UTFDataFormatException.
        dataOut.writeUTF(stringValue());
        dataOut.flush();
    }

    public static final class Type extends AbstractDataType<URIPath> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(537, NIL, ParameterCategory.STRING);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Pfad");
        }

        @Override
        protected URIPath decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException, InvalidDataException {
            // Reads back the string that streamToNotNIL wrote; the version byte is not consulted.
            return decodeNotNIL(new DataInputStream(in).readUTF());
        }

        @Override
        @NotNull
        protected String encodeNotNIL(@NotNull URIPath object) {
            return object.stringValue();
        }

        @Override
        @NotNull
        protected URIPath decodeNotNIL(@NotNull String data) throws InvalidDataException {
            final List<URIPathSegment> segments = new ArrayList<>();
            // split gives empty strings for a leading or doubled slash, and these are skipped, so
            // "/a//b/" becomes the absolute path [a, b], written back as "/a/b".
            for (String segment : data.split("/")) {
                if (!segment.isEmpty()) segments.add(URIPathSegment.tryValueOf(segment));
            }
            final boolean absolute = data.startsWith("/");
            // "" decodes to NIL, but "/" decodes to an absolute path with no segments, which
            // stringValue turns back into "/".
            return segments.isEmpty() && !absolute ? NIL : new URIPath(absolute, Collections.unmodifiableList(segments));
        }
    }
}
