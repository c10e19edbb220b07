/*
 * Describes an HTTP endpoint as host, port and an ssl flag, and turns it back into a base URL.
 * Instances come from explicit parts, a URL, a URL string or a ProgramEnvironment. The URL-based
 * paths take ssl from the scheme and fill in 443 or 80 when the URL has no port. getURL omits the
 * port when it is the default for the scheme. equals and hashCode compare all three fields.
 */
package com.calnolio.lisa.web.shared;

import com.calnolio.program.ProgramEnvironment;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

import ln.base_data.text.TextBlock;
import ln.imdb.string.WrongCharacterException;

import org.jetbrains.annotations.NotNull;

public final class HTTPHost implements Serializable {
    private String host;
    private int port;
    private boolean ssl;

    /** Constant describes the HTTP protocol. */
    private static final String SCHEME_HTTP = "http";

    /** Constant describes the HTTPS protocol. */
    private static final String SCHEME_HTTPS = "https";

    /**
     * Wraps a host containing ':' in brackets unless it already starts with '['. For example,
     * "::1" becomes "[::1]", while "example.org" and "[::1]" are unchanged; null passes through.
     */
    private static String bracketIpv6(String host) {
        return host != null && host.contains(":") && !host.startsWith("[") ? "[" + host + "]" : host;
    }

    /**
     * Only this constructor brackets the host; setURL stores url.getHost() as returned.
     */
    public HTTPHost(String host, int port, boolean ssl) {
        this.host = bracketIpv6(host);
        this.port = port;
        this.ssl = ssl;
    }

    public HTTPHost(@NotNull ProgramEnvironment env) throws WrongCharacterException
    {
        // env.host must parse as an http or https URL, otherwise a WrongCharacterException is
        // thrown.
        this(env.host);
    }

    public HTTPHost(URL url) throws WrongCharacterException {
        setURL(url);
    }
        
    /**
     * MalformedURLException is wrapped so that every URL-based constructor throws only
     * WrongCharacterException.
     */
    public HTTPHost(String  url) throws WrongCharacterException {
		try {
            setURL(new URL(url));
        } catch (MalformedURLException e) {
            throw new WrongCharacterException(e);
        }
    }

    /**
     * "https" is tested before "http" because "https" also starts with "http". Lowercasing makes a
     * scheme such as "hTtps" count as secure.
     */
    public void setURL(URL url) throws WrongCharacterException{ // NOSONAR
        String protocol = url.getProtocol().toLowerCase();
        if (protocol.startsWith(SCHEME_HTTPS)) {
            ssl = true;
        } else if (protocol.startsWith(SCHEME_HTTP)) {
            ssl = false;
        } else
            throw new WrongCharacterException(TextBlock.safeValueOf("Unknown Protocoll: " + protocol));

        host = url.getHost();
        port = (url.getPort() == -1) ? (ssl ? 443 : 80) : url.getPort();
    }

    public String getProtocol() {
        return ssl ? "https" : "http";
    }

    /**
     * Only the default of the host's own scheme counts, so https on port 80 is not a default port.
     */
    public boolean isDefaultPort() {
        return ssl ? (port == 443) : (port == 80);
    }

    @NotNull
    public String getURL() {
        return getProtocol() + "://" + host + (isDefaultPort() ? "" : ":" + port);
    }

    @Override
    public String  toString() {
        return getURL();
    } 

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public boolean isSSL() {
        return ssl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HTTPHost httpHost = (HTTPHost) o;

        if (ssl != httpHost.ssl) return false;
        if (port != httpHost.port) return false;
        if (host != null ? !host.equals(httpHost.host) : httpHost.host != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = host != null ? host.hashCode() : 0;
        result = 31 * result + port;
        result = 31 * result + (ssl ? 1 : 0);
        return result;
    }

    /**
     * Parses each sample URL and prints the derived URL and raw fields. The mixed-case scheme
     * sample shows that the scheme check ignores case.
     */
    public static void main(String []ss) throws WrongCharacterException{        
        String []hosts = {
                // http / 80
                "http://update.vendor.example",

                // http / 81 == port
                "http://update.vendor.example:81",

                // https / 443 (default ssl port)
                "https://update.vendor.example:443",

                // https / 80
                "https://eu.vendor.example:80",

                "hTtps://eu.vendor.example:80",

                "https://eu.vendor.example:80"
        };

        for(String world : hosts) {
            HTTPHost host = new HTTPHost(world);

            System.out.println("host.getURL() = " + host.getURL());
            System.out.println("host.isSSL = " + host.ssl);
            System.out.println("host.port = " + host.port);
            System.out.println("host.host = " + host.host);
            System.out.println("----------------------------");
        }
    }
}
