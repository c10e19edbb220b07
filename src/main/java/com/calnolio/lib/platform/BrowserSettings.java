package com.calnolio.lib.platform;

import java.net.URI;

import ln.base_data.Data;
import ln.base_data.text.Text;

import org.jetbrains.annotations.Nullable;

/**
 * The proxy settings of the system's web browser, as far as they can be read.
 */
public final class BrowserSettings {

    private final boolean available;
    private final String proxyServer;
    private final int proxyPort;
    private final String[] noProxyHosts;

    BrowserSettings(boolean available, @Nullable String proxyServer, int proxyPort, String[] noProxyHosts) {
        this.available = available;
        this.proxyServer = proxyServer;
        this.proxyPort = proxyPort;
        this.noProxyHosts = noProxyHosts;
    }

    /**
     * False if the settings could not be read; the other values are then meaningless.
     */
    public boolean isAvailable() {
        return available;
    }

    public boolean isProxyEnabled() {
        // A proxy counts as enabled exactly when a server name is set. The port is not considered.
        return proxyServer != null;
    }

    @Nullable
    public String getProxyServer() {
        return proxyServer;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    /**
     * The hosts to reach directly, separated by commas; NIL if there are none.
     */
    public Data getNoProxyHostsLabel() {
        return Text.safeValueOf(String.join(", ", noProxyHosts));
    }

    /**
     * True if a proxy is set and the host of the URL is not one of the hosts (or domain suffixes) to reach directly.
     */
    public boolean isProxyEnabledFor(String url) {
        if (!isProxyEnabled()) {
            return false;
        }
        // URI.create throws IllegalArgumentException if the text is not a valid URI.
        String host = URI.create(url).getHost();
        for (String noProxyHost : noProxyHosts) {
            if (host != null && !noProxyHost.isEmpty() && host.endsWith(noProxyHost)) {
                return false;
            }
        }
        return true;
    }
}
