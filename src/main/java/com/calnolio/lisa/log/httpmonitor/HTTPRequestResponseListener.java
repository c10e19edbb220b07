/*
 * Callback that receives a container after its request is processed.
 */
package com.calnolio.lisa.log.httpmonitor;

public interface HTTPRequestResponseListener {
    void requestProcessed(HTTPRequestResponseContainer reqResp);
}
