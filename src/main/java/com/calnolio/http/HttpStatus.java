package com.calnolio.http;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * An HTTP status: its code and reason phrase. The known statuses are single instances, so they may
 * be compared with {@code ==}; {@link #toString()} gives the status line form, e.g. "200 OK".
 */
public final class HttpStatus {
    /**
     * Must be declared before the constants: their initializers run in order and put into this
     * map.
     */
    private static final Map<Integer, HttpStatus> KNOWN = new HashMap<>();

    public static final HttpStatus OK = known(200, "OK");
    /**
     * Code 302 carries the reason phrase "Found".
     */
    public static final HttpStatus MOVED_TEMPORARILY = known(302, "Found");
    public static final HttpStatus BAD_REQUEST = known(400, "Bad Request");
    public static final HttpStatus UNAUTHORIZED = known(401, "Unauthorized");
    public static final HttpStatus FORBIDDEN = known(403, "Forbidden");
    public static final HttpStatus NOT_FOUND = known(404, "Not Found");
    public static final HttpStatus INTERNAL_SERVER_ERROR = known(500, "Internal Server Error");

    private final int code;
    private final String reason;

    private HttpStatus(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    private static HttpStatus known(int code, String reason) {
        HttpStatus status = new HttpStatus(code, reason);
        KNOWN.put(code, status);
        return status;
    }

    /**
     * @return the known status of the code, else a new status with an empty reason.
     */
    @NotNull
    public static HttpStatus valueOf(int code) {
        HttpStatus status = KNOWN.get(code);
        // Unknown codes get a new instance each time, so == works only for the known ones, while
        // equals compares the code alone.
        return status != null ? status : new HttpStatus(code, "");
    }

    public int code() {
        return code;
    }

    /**
     * @return whether the status tells of a client or server error (4xx, 5xx).
     */
    public boolean isError() {
        // Any code of 400 or more, including codes above 599.
        return code >= 400;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HttpStatus && ((HttpStatus) o).code == code;
    }

    @Override
    public int hashCode() {
        return code;
    }

    @Override
    public String toString() {
        // A status with no reason phrase prints as the number alone, e.g. "418".
        return reason.isEmpty() ? String.valueOf(code) : code + " " + reason;
    }
}
