package com.calnolio.lisa.web.shared;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ln.base_util.EncodingUtil;
import ln.base_util.FormatUtil;

/**
 * Stores each header name once, case-insensitively, mapped either to a single String or to a
 * String[] when the field was added more than once.
 */
public class HTTPHeader implements HeaderConstants {
    private Map<HeaderName, Object> headers = new HashMap<HeaderName, Object>();

    private boolean removeContentFieldsIfNotSet = true;

    /**
     * Sets (overwrites) a single header-field, removes it if the value is \p null\endp
     *
     * @param name  name of the header for example 'Content-Length'
     * @param valueToken the value, will be url_encoded in utf_8 by using \p EncodingUtil.tokenToURLEncodedUTF8()\endp
     */
    public void set(String name, String valueToken) {
        if (valueToken == null) {
            remove(name);
            return;
        }

        HeaderName headerName = new HeaderName(name);
        headers.put(headerName, EncodingUtil.tokenToURLEncodedUTF8(valueToken));
    }

    /**
     * Add a single header-field, will append if values already exist for this field
     *
     * @param name  name of the header for example 'Content-Length'
     * @param valueToken the value, will be url_encoded in utf_8 by using \p EncodingUtil.tokenToURLEncodedUTF8()\endp
     * @throws NullPointerException if token is \p null\endp
     */
    public void add(String name, String valueToken) {
        // Each value is stored URL-encoded and decoded on read; the map holds a String for one
        // value and switches to a String[] from the second value on.
        if (valueToken == null)
            throw new NullPointerException("You can't add null!");

        String encodedToken = EncodingUtil.tokenToURLEncodedUTF8(valueToken);
        HeaderName headerName = new HeaderName(name);
        Object values = headers.get(headerName);
        if (values == null) {
            values = encodedToken;
        } else if (values instanceof String[]) {
            values = appendValue((String[]) values, encodedToken);
        } else
            values = new String[]{(String) values, encodedToken};

        headers.put(headerName, values);
    }

    /**
     * Removes all values for the \p name\endp header.
     *
     * @param name  name of the header for example 'Content-Length'
     * @see HTTPHeader#setRemoveContentFieldsIfNotSet(boolean)
     */
    public void remove(String name) {
        headers.remove(new HeaderName(name));
    }

    /**
     * Returns the first value for the \p name\endp
     *
     * @param name the name of the HTTP field
     * @return the first value, or null if none
     */
    public String get(String name) {
        Object values = headers.get(new HeaderName(name));
        if (values == null)
            return null;

        if (values instanceof String[]) {
            return EncodingUtil.fromURLEncodedUTF8(((String[]) values)[0]);
        }

        return EncodingUtil.fromURLEncodedUTF8((String) values);
    }

    /**
     * Gets all header for the given \p name\endp
     *
     * @return the string array with values, or null if none
     */
    public String[] getAll(String name) {
        Object values = headers.get(new HeaderName(name));
        if (values == null)
            return null;

        if (values instanceof String[]) {
            String[] array = (String[]) values;
            String[] decoded = new String[array.length];
            for (int i = 0; i < array.length; i++) {
                decoded[i] = EncodingUtil.fromURLEncodedUTF8(array[i]);
            }
            return decoded;
        }

        return new String[]{EncodingUtil.fromURLEncodedUTF8((String) values)};
    }

    /**
     * Gives for every field name a list of values
     *
     * @return the map field name -> list of values
     */
    public Map<String, List<String>> getAll() {
        Map<String, List<String>> map = new HashMap<String, List<String>>();
        for (HeaderName header : headers.keySet()) {
            List<String> values = new ArrayList<String>();
            // The key keeps the spelling of the first name stored, so a later differently cased
            // set or add does not change it.
            map.put(header.getName(), values);

            Collections.addAll(values, getAll(header.getName()));
        }

        return map;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("-------- Header ---------\n");
        Set<HeaderName> headerName = headers.keySet();
        if (headerName.isEmpty()) {
            builder.append("No Headers.\n");
        } else {
            for (HeaderName name : headerName) {
                builder.append(formatHeaderLines(name.getName()));
            }
        }

        builder.append("----- End of Header -----\n");
        return builder.toString();
    }

     public String logHTTPHeader(){
    	 StringBuilder builder = new StringBuilder();
         Set<HeaderName> headerName = headers.keySet();
         for (HeaderName name : headerName) {
             builder.append(formatHeaderLines(name.getName()));
         }
         return builder.toString();
     }
     
     
    public boolean isContinue() {
        if (get("Expect") == null)
            return false;

        // Exact, case-sensitive match against the first Expect value only.
        if (!get("Expect").equals("100-continue"))
            return false;

        return true;
    }

    /**
     * If set, \p Content-Type\endp and \p Content-Length\endp are removed when the
     * HTTP header is written to output without a content handler.
     *
     * @param value set this false if you want manipulate the HTTP header
     */
    public void setRemoveContentFieldsIfNotSet(boolean value) {
        this.removeContentFieldsIfNotSet = value;
    }

    public boolean isRemovingContentFieldsIfNotSet() {
        return removeContentFieldsIfNotSet;
    }

    private String formatHeaderLines(String header) {
        String[] values = getAll(header);

        StringBuilder display = new StringBuilder();
        if (values != null) {
            for (String value : values) {
                display.append(FormatUtil.left(header, 40)).append(" = ").append(value).append("\n");
            }
        }

        return display.toString();
    }

    /**
     * Reads "Name: value" lines up to the empty line that ends the header; a repeated name adds a
     * value instead of replacing it.
     */
    void readHeaders(HTTPInputStream in) throws IOException {
        while (true) {
            String line = in.readLine();

            // readLine throws on EOF instead of returning, so a header cut off before the empty
            // line fails with IOException.
            if (line.length() == 0) return; // ready.

            // extract the keys and values from HTTP header
            int i = line.indexOf(':');
            if (i == -1)
                throw new IOException("Header-Separator ':' not found in: " + line);

            // Splits at the first colon only, so "Host: a:80" gives the value "a:80".
            String name = line.substring(0, i).trim();
            String valueToken = line.substring(i + 1).trim().trim();
            add(name, valueToken);
        }
    }

    /**
     * The content handler runs first so the Content fields it fills are written; with no handler
     * and the flag set, stale Content-Length and Content-Type are dropped so no body is announced.
     */
    void writeHeaders(HTTPOutputStream out, HTTPMessageContentHandler messageHandler) throws IOException {
        if (messageHandler != null) {
            messageHandler.fillHTTPHeader(this);
        } else if (removeContentFieldsIfNotSet) {
            remove("Content-Length");
            remove("Content-Type");
        }

        // Each value of a repeated field goes on its own line, decoded from the stored form.
        for (HeaderName name : headers.keySet()) {
            for (String valueToken : getAll(name.getName())) {
                out.writeLine(name.getName() + ": " + valueToken);
            }
        }

        // add a empty line to send the message
        out.writeLine("");
    }

    private String[] appendValue(String[] values, String value) {
        String[] output = new String[values.length + 1];
        System.arraycopy(values, 0, output, 0, values.length);
        output[output.length - 1] = value;
        return output;
    }

    // header names compare case-insensitively
    private static class HeaderName {
        private final String name;

        private HeaderName(String name) {
            this.name = name;
        }

        private String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            HeaderName that = (HeaderName) o;

            if (name != null) {
                if (that.name == null) return false;
                return name.toLowerCase().equals(that.name.toLowerCase());
            }

            return that.name == null;
        }

        @Override
        public int hashCode() {
            return name != null ? name.toLowerCase().hashCode() : 0;
        }
    }
}
