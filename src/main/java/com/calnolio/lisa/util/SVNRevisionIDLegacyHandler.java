package com.calnolio.lisa.util;

/**
 * Maps release labels to revision ids and converts legacy labels.
 */
public interface SVNRevisionIDLegacyHandler {

    /**
     * Returns the id for the label, creating one when none exists.
     */
    int getOrCreateRevisionID(String minorVersionNumber);

    String convertIfLegacy(String versionAndShortenRevisionID);

    String modifyReleaseLabel(String modifiedVersion, String oldPatchVersion);
}
