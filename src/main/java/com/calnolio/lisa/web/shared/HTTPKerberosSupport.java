/*
 * Builds the value of the X-Transport-Caps-Negotiation-Flags header from the same header received
 * from the peer. createByHTTPHeader parses comma-separated integers, keeps only whether the first
 * equals 1, and sets the other four flags to 0. updateHeader then writes that value, or does
 * nothing when the incoming header was absent.
 */
package com.calnolio.lisa.web.shared;

import java.util.StringTokenizer;

public class HTTPKerberosSupport {
    public static final String XTransportCapsNegotiationFlags = "X-Transport-Caps-Negotiation-Flags";
    private final String flags;

    private static final int DEFAULT_FLAG = 0;

    public static HTTPKerberosSupport createByHTTPHeader(String header) {
        if(header == null)
            return new HTTPKerberosSupport(null);

        // At most five tokens fit, so a sixth throws ArrayIndexOutOfBoundsException. Tokens are
        // not trimmed, so " 1" throws NumberFormatException. An empty header yields no tokens and
        // a first flag of 0.
        boolean []flags = new boolean[5];
        int count = 0;
        StringTokenizer tokenizer = new StringTokenizer(header, ",");
        while(tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            int i = Integer.parseInt(token);
            flags[count++] = (i == 1);
        }

        // only the first flag is echoed, all others are reset
        StringBuilder sb = new StringBuilder();
        // For example, "1,1,0,1" becomes "1,0,0,0,0", and "2" becomes "0,0,0,0,0".
        sb.append(flags[0] ? 1 : 0).append(",").append(DEFAULT_FLAG).append(",").append(DEFAULT_FLAG);
        sb.append(",").append(DEFAULT_FLAG).append(",").append(DEFAULT_FLAG);
        return new HTTPKerberosSupport(sb.toString());
    }

    private HTTPKerberosSupport(String header) {
        flags = header;
    }

    public void updateHeader(HTTPHeader header) {
        if(flags != null)
            header.set(XTransportCapsNegotiationFlags, flags);
    }
}
