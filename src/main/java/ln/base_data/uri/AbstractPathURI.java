package ln.base_data.uri;

import java.io.File;

import ln.base_data.InvalidDataException;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the URI data types of a place in the file system, known by its path.
 *
 * @param <T> the class of the value itself
 */
public abstract class AbstractPathURI<T extends AbstractPathURI<T>> extends URIData<T> {
    private static final long serialVersionUID = 1L;

    private final URIPath path;

    /**
     * The NIL instance gets the NIL path, so getPath never returns null.
     */
    protected AbstractPathURI(@NotNull Object nilInstance) {
        super(nilInstance);
        this.path = URIPath.NIL;
    }

    protected AbstractPathURI(@NotNull URIPath path) {
        this.path = path;
    }

    @NotNull
    public URIPath getPath() {
        return path;
    }

    @Override
    @NotNull
    protected String getURIString() {
        return path.stringValue();
    }

    /**
     * The file: URI of the path.
     */
    @Override
    @NotNull
    public String urlEncoded() {
        // File.toURI makes a relative path absolute against the working directory, so the result
        // depends on where the program runs. A path of an existing directory gets a trailing
        // slash.
        return new File(path.stringValue()).toURI().toASCIIString();
    }

    /**
     * The type of path URIs; the string form is that of the path.
     */
    public abstract static class Type<T extends AbstractPathURI<T>> extends URIData.Type<T> {
        private static final long serialVersionUID = 1L;

        protected Type(int typeID, @NotNull T instanceNIL) {
            super(typeID, instanceNIL);
        }

        /**
         * The value of the path, as the class's {@code valueOf} makes it.
         */
        @NotNull
        protected abstract T create(@NotNull URIPath path);

        @Override
        @NotNull
        protected T decodeNotNIL(@NotNull String data) throws InvalidDataException {
            try {
                // An InvalidDataException from create or from decoding is rethrown unchanged,
                // keeping its own message. Other DecodingExceptions become notParsable for the
                // whole text.
                return create(URIPath.TYPE.decode(data));
            } catch (InvalidDataException e) {
                throw e;
            } catch (ln.base_encode.DecodingException e) {
                throw InvalidDataException.notParsable(data);
            }
        }
    }
}
