package com.calnolio.lisa.report;

/**
 * Handler to be called, to handle the execution of a hyperlink.
 *
 */
public interface HyperlinkHandler {

    /**
     * Handles a reference.
     *
     * @param reference Reference.
     */
    void handleHyperlink(String reference);
}
