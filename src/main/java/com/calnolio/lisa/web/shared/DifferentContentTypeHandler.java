/*
 * Runs a caller's action once per content type in a fixed order: binary RQL, legacy RQL, then CSV.
 * It moves on to the next type only when the action throws UnknownContentTypeException, and the
 * first success wins. If all three types are rejected, an IOException is thrown; any other
 * IOException from the action propagates at once, without trying further types.
 */
package com.calnolio.lisa.web.shared;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ln.base_connection.UnknownContentTypeException;

/**
 * DifferentContentTypeHandler
 */
public final class DifferentContentTypeHandler {

    /**
     * The order matches the preference in HTTPConstants.RQL_ACCEPT_TYPE, where binary has q=1,
     * legacy q=0.7 and CSV q=0.5.
     */
    private static final List<String> CONTENT_TYPES = Collections.unmodifiableList(Arrays.asList(HTTPConstants.RQL_BINARY_CONTENT_TYPE, HTTPConstants.RQL_BINARY_CONTENT_TYPE_LEGACY, HTTPConstants.TEXT_CSV_CONTENT_TYPE));

    private DifferentContentTypeHandler() {
    }

    public static <E> E get(GetContentHandler<E> getContentHandler) throws IOException {
        for (String contentType : CONTENT_TYPES) {
            try {
                return getContentHandler.getContent(contentType);
            } catch (UnknownContentTypeException ex) {
                // try the next content type
            }
        }

        // Reached only when every content type was rejected.
        throw new IOException("unable to handle content for given server");
    }

    public static void execute(ExecuteContentHandler executeContentHandler) throws IOException {
        for (String contentType : CONTENT_TYPES) {
            try {
                executeContentHandler.executeContent(contentType);
                // Returns after the first type that runs without an UnknownContentTypeException.
                return;
            } catch (UnknownContentTypeException ex) {
                // try the next content type
            }
        }

        throw new IOException("unable to handle content for given server");
    }


    public static interface GetContentHandler<E> {
        E getContent(String contentType) throws IOException, UnknownContentTypeException;
    }

    public static interface ExecuteContentHandler {
        void executeContent(String contentType) throws IOException, UnknownContentTypeException;
    }

}
