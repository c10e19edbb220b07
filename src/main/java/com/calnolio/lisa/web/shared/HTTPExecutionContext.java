/*
 * Holds the per-connection state for one client, identified by a host and port that are fixed at
 * construction. That state is the credentials, security manager, user name and anonymous id, plus
 * the UI language, date and number formats picked for the client. Everything except host and port
 * stays null until its setter is called. No field is guarded by synchronization. execute hands
 * work to one thread pool shared by every instance; the JVM builds that pool when the nested
 * holder class is first touched.
 */
package com.calnolio.lisa.web.shared;

import com.calnolio.lisa.locale.UIDateFormat;
import com.calnolio.lisa.locale.UILanguageTag;
import com.calnolio.permission.UserSecurityManager;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

import ln.base_concurrency.ThreadPool;
import ln.base_concurrency.ThreadPoolThreadFactory;
import ln.base_locale.UINegativeNumberFormat;
import ln.base_locale.UINumberFormat;

public class HTTPExecutionContext {

    private final String hostName;
    private final int port;
    private Credentials credentials;
    private UserSecurityManager securityManager;
    private String userName;

    private String anonymousUserId;
    private UILanguageTag uiLanguageTag;
    private UIDateFormat uiDateFormat;
    private UINumberFormat uiNumberFormat;
    private UINegativeNumberFormat uiNegativeNumberFormat;

    public HTTPExecutionContext(String hostName, int port) {
        this.hostName = hostName;
        this.port = port;
    }

    public String getHostName() {
        return hostName;
    }

    public String getClientName() {
        return hostName + ":" + port;
    }

    public int getPort() {
        return port;
    }

    public UserSecurityManager getSecurityManager() {
        return securityManager;
    }

    public void setSecurityManager(UserSecurityManager securityManager) {
        this.securityManager = securityManager;
    }

    public Credentials getCredentials() {
        return credentials;
    }

    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }

    /**
     * Both values are replaced together, so passing null for one clears it.
     */
    public void setUserInformation(String userName, String anonymousUserId) {
        this.userName = userName;
        this.anonymousUserId = anonymousUserId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAnonymousUserId() {
        return anonymousUserId;
    }

    public UILanguageTag getUiLanguageTag() {
        return uiLanguageTag;
    }

    public void setUILanguageTag(UILanguageTag uiLanguageTag) {
        this.uiLanguageTag = uiLanguageTag;
    }

    public UIDateFormat getUiDateFormat() {
        return this.uiDateFormat;
    }

    public void setUIDateFormat(UIDateFormat uiDateFormat) {
        this.uiDateFormat = uiDateFormat;
    }

    public UINumberFormat getUiNumberFormat() {
        return this.uiNumberFormat;
    }

    public void setUINumberFormat(UINumberFormat uiNumberFormat) {
        this.uiNumberFormat = uiNumberFormat;
    }

    public UINegativeNumberFormat getUiNegativeNumberFormat() {
        return this.uiNegativeNumberFormat;
    }

    public void setUINegativeNumberFormat(UINegativeNumberFormat uiNegativeNumberFormat) {
        this.uiNegativeNumberFormat = uiNegativeNumberFormat;
    }

    /**
     * Returns without waiting for the runnable to finish. The first call anywhere triggers the
     * holder's static initializer, which creates the shared pool.
     */
    void execute(Runnable runnable) {
        ExecutorHolder.pool.schedule(runnable);
    }

    // lazily created pool shared by all contexts
    private static final class ExecutorHolder {

        /**
         * One instance serves all contexts, and nothing in this class shuts it down.
         */
        private static final ThreadPool pool;

        static {
            // The SynchronousQueue stores no tasks itself, so each hand-off goes straight to a
            // pool thread.
            pool = new ThreadPool(
                    "HTTPThreadPool",
                    10,
                    1000,
                    2L,
                    TimeUnit.MINUTES,
                    new SynchronousQueue<Runnable>(),
                    new ThreadPoolThreadFactory("HTTP Execution Thread"));
        }
    }
}
