/*
 * Wraps a java.net.URI of any scheme. A value is built from data-typed parts by valueOf, or
 * decoded from a string that must have a scheme. The getters turn the components back into data
 * types. A NIL part maps to a null component, so the URI omits it together with its delimiter.
 * Type ID is 532.
 */
package ln.base_data.uri;

import java.net.URISyntaxException;

import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.i18n.UIName;
import ln.base_data.text.URIScheme;
import ln.base_data.text.VarChar;

import org.jetbrains.annotations.NotNull;

/**
 * A URI of any scheme: scheme:[//authority]path[?query][#fragment].
 */
public final class URI extends URIData<URI> {
    private static final long serialVersionUID = 1L;

    public static final URI NIL = new URI();
    public static final Type TYPE = new Type();

    /**
     * Null only in NIL, so the getters throw NullPointerException on NIL.
     */
    private final java.net.URI value;

    private URI() {
        super(NIL_INSTANCE);
        this.value = null;
    }

    private URI(@NotNull java.net.URI value) {
        this.value = value;
    }

    /**
     * @throws IllegalArgumentException if the parts give no valid URI
     */
    @NotNull
    public static URI valueOf(@NotNull URIScheme scheme, @NotNull URIAuthority authority, @NotNull URIPath path,
            @NotNull VarChar query, @NotNull VarChar fragment) {
        try {
            final String pathString = path.stringValue();
            // The five-argument constructor percent-encodes characters not allowed in each part,
            // e.g. a space in the path becomes %20. With an authority, java.net.URI refuses a
            // non-empty path without a leading slash, so one is prepended: authority example.com
            // and path a/b give //example.com/a/b. Without an authority the path is kept as is, as
            // in mailto:x.
            return new URI(new java.net.URI(scheme.isNIL() ? null : scheme.stringValue(),
                    authority.isNIL() ? null : authority.stringValue(),
                    authority.isNIL() || pathString.isEmpty() || pathString.startsWith("/") ? pathString : "/" + pathString,
                    query.isNIL() ? null : query.stringValue(), fragment.isNIL() ? null : fragment.stringValue()));
        } catch (URISyntaxException e) {
            // A URISyntaxException from the parts is rethrown unchecked with its message.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    @NotNull
    public URIScheme getScheme() {
        // getScheme is null when the value was built with a NIL scheme.
        return URIScheme.valueOf(value.getScheme());
    }

    @NotNull
    public URIAuthority getAuthority() {
        try {
            // tryValueOf turns a null or empty authority into NIL. A rejection, e.g. one
            // containing '/', is rethrown as IllegalStateException.
            return URIAuthority.tryValueOf(value.getAuthority());
        } catch (InvalidDataException e) {
            throw new IllegalStateException(e);
        }
    }

    @NotNull
    public URIPath getPath() {
        try {
            // Opaque URIs such as mailto:a@b have a null path, which gives NIL. Otherwise the path
            // is taken in its decoded form, without percent escapes.
            return value.getPath() == null ? URIPath.NIL : URIPath.TYPE.decode(value.getPath());
        } catch (ln.base_encode.DecodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @NotNull
    public VarChar getFragment() {
        return VarChar.valueOf(value.getFragment());
    }

    @Override
    @NotNull
    protected String getURIString() {
        return value.toString();
    }

    @Override
    @NotNull
    public String urlEncoded() {
        // ASCII form with non-ASCII characters percent-encoded as UTF-8.
        return value.toASCIIString();
    }

    @Override
    @NotNull
    public DataType<URI> getDataType() {
        return TYPE;
    }

    public static final class Type extends URIData.Type<URI> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(532, NIL);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("URI");
        }

        /**
         * Reads a URI with a scheme.
         */
        @Override
        @NotNull
        protected URI decodeNotNIL(@NotNull String data) throws InvalidDataException {
            try {
                final java.net.URI uri = new java.net.URI(data.trim());
                // Relative references such as "/a/b" or "example.com" have no scheme and are
                // rejected, while "urn:x" is accepted.
                if (uri.getScheme() == null) throw InvalidDataException.notParsable(data);
                return new URI(uri);
            } catch (URISyntaxException e) {
                throw InvalidDataException.notParsable(data);
            }
        }
    }
}
