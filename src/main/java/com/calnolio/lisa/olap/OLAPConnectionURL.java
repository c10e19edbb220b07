package com.calnolio.lisa.olap;

import com.calnolio.lisa.olap.xmla.api.LNXMLAAPIException;

import ln.base_data.i18n.UIText;

public class OLAPConnectionURL {

    private final String host;
    private final int port;
    private final String url;
    private final boolean ssl;
    private final int timeoutInSec;

    public static OLAPConnectionURL parseFromURL(String url) throws OLAPAPIException {
        int port = 0;
        String host = null;
        String path = "";
        // -1 means no timeout was given.
        int timeoutInSec = -1;

        String delimiter = "://";
        String[] temp = url.split(delimiter);

        // protocol and host:port are separated by '://'
        if (temp.length != 2)
            throw new LNXMLAAPIException(UIText.DE("Die URL ist ungültig. Bitte geben Sie eine gültige URL an!"));
        // protocol is part 1 (HTTP or HTTPS)
        boolean ssl;
        // The protocol is case-insensitive; only http and https are accepted, and https sets the
        // SSL flag.
        if (temp[0].equalsIgnoreCase("http")) {
            ssl = false;
        } else if (temp[0].equalsIgnoreCase("https")) {
            ssl = true;
        } else {
            throw new LNXMLAAPIException(UIText.DE("Die URL ist ungültig. Bitte geben Sie eine gültige URL an!"));
        }

        // host:port is part 2
        String[] hostPort = temp[1].split(":", 2);
        if (hostPort.length == 1) {
            // Without an explicit port, https uses 443 and http uses 80; for "srv/xmla" the host
            // is "srv" and the path is "xmla".
            port = ssl ? 443 : 80;
            if (hostPort[0].indexOf('/') == -1) {
                host = hostPort[0];
            } else {
                host = hostPort[0].substring(0, hostPort[0].indexOf('/'));
                path = hostPort[0].substring(hostPort[0].indexOf('/') + 1);
            }
        } else if (hostPort.length == 2) {
            host = hostPort[0];
            String portAndPath = hostPort[1];
            try {
                if (portAndPath.indexOf('/') == -1) {
                    port = Integer.parseInt(portAndPath);
                } else {
                    port = Integer.parseInt(portAndPath.substring(0, portAndPath.indexOf('/')));
                    path = portAndPath.substring(portAndPath.indexOf('/') + 1);
                }
            } catch (NumberFormatException e) {
                throw new LNXMLAAPIException(UIText.DE("Die URL ist ungültig. Bitte geben Sie eine gültige URL an!"));
            }
        }

        // For path "xmla;timeout=30;x=1", the segment runs from index 4 to the next semicolon at
        // 15. That gives "timeout=30", so the timeout is 30 and the path becomes "xmla;x=1".
        int indexStartTimeout = path.indexOf(";timeout");
        if(indexStartTimeout != -1) {

            int indexEndTimeout = path.indexOf(';', indexStartTimeout+1);
            String timeout = indexEndTimeout == -1 ? path.substring(indexStartTimeout + 1) :
                    path.substring(indexStartTimeout + 1, indexEndTimeout);

            String[] timeoutTag = timeout.split("=");
            // Without exactly one "=" pair the timeout stays -1, but the segment is still removed
            // below.
            if (timeoutTag.length == 2) {
                try {
                    timeoutInSec = Integer.parseInt(timeoutTag[1]);
                } catch (NumberFormatException e) {
                    throw new LNXMLAAPIException(UIText.DE("Die URL ist ungültig. Bitte geben Sie eine gültige URL an!"));
                }
            }

            path = path.substring(0, indexStartTimeout) + (indexEndTimeout == -1 ? "" : path.substring(indexEndTimeout));

        }

        return new OLAPConnectionURL(host, port, path, ssl, timeoutInSec);
    }

    private OLAPConnectionURL(String host, int port, String url, boolean ssl, int timeoutInSec) {
        this.host = host;
        this.port = port;
        this.url = url;
        this.ssl = ssl;
        this.timeoutInSec = timeoutInSec;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getUrl() {
        return url;
    }

    public boolean useSSL() {
        return ssl;
    }

    public int getTimeoutInSec() {
        return timeoutInSec;
    }
}
