package com.calnolio.lisa.web.shared;

public interface AccessRequest {


    /**
     * determines whether http monitoring for this user should be omitted
     * @return true if logging should be omitted, false otherwise
     */
    boolean isSuppressHTTPMonitoring();

    /**
     * description of this request used for logging
     * @return the label to use for logging
     */
    default String getResourceLogFileDescription(){
        // The runtime class name is used, so each implementing class is labelled by its own simple
        // name unless it overrides this.
        return this.getClass().getSimpleName();
    }


}
