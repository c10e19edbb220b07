/*
 * Wraps a java.net.URI that the nested Type accepts only with scheme http or https, in any case,
 * and a host. getURIString gives the URI as written; urlEncoded gives its ASCII form. Values are
 * made only by string decoding under type ID 533.
 */
package ln.base_data.uri;

import java.net.URISyntaxException;
import java.util.Locale;

import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * A URI of the scheme http or https with a host.
 */
public final class HTTPURI extends URIData<HTTPURI> {
    private static final long serialVersionUID = 1L;

    public static final HTTPURI NIL = new HTTPURI();
    public static final Type TYPE = new Type();

    /**
     * Null only in NIL.
     */
    private final java.net.URI value;

    private HTTPURI() {
        super(NIL_INSTANCE);
        this.value = null;
    }

    private HTTPURI(@NotNull java.net.URI value) {
        this.value = value;
    }

    @Override
    @NotNull
    protected String getURIString() {
        return value.toString();
    }

    @Override
    @NotNull
    public String urlEncoded() {
        // toASCIIString percent-encodes non-ASCII characters as UTF-8, e.g. a path "/ü" becomes
        // "/%C3%BC".
        return value.toASCIIString();
    }

    @Override
    @NotNull
    public DataType<HTTPURI> getDataType() {
        return TYPE;
    }

    public static final class Type extends URIData.Type<HTTPURI> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(533, NIL);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("HTTP-Adresse");
        }

        @Override
        @NotNull
        protected HTTPURI decodeNotNIL(@NotNull String data) throws InvalidDataException {
            try {
                final java.net.URI uri = new java.net.URI(data.trim());
                final String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.ROOT);
                if (!(scheme.equals("http") || scheme.equals("https")) || uri.getHost() == null) throw InvalidDataException.notParsable(data);
                return new HTTPURI(uri);
            } catch (URISyntaxException e) {
                throw InvalidDataException.notParsable(data);
            }
        }
    }
}
