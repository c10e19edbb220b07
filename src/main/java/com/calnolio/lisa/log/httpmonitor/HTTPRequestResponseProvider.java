package com.calnolio.lisa.log.httpmonitor;

import com.calnolio.lisa.web.shared.HTTPHost;

/**
 * Interface that provides a way to register listeners for HTTP response/request traffic, as well as information
 * regarding the HTTP host.
 */
public interface HTTPRequestResponseProvider {

    /**
     * Registers a HTTP request listener
     * @param listener listener to register
     */
    void addRequestResponseListener(HTTPRequestResponseListener listener);

    /**
     * Removes a HTTP request listener
     * @param listener listener to remove
     */
    void removeRequestResponseListener(HTTPRequestResponseListener listener);

    /**
     * @return the http host
     */
    HTTPHost getHttpHost();

    /**
     * @return name of the blocked thread
     */
    String getBlockedThreadName();
}
