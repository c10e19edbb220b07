/*
 * Holds an unmodifiable snapshot of the versions offered as update targets. An update is reported
 * as wanted exactly when that list is non-empty, and getStatus renders both facts as text.
 */
package com.calnolio.lisa.web.update;

import com.calnolio.lisa.update.StatedSoftwareVersion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The information about which versions are a valid update target.
 */
public class AvailableUpdateInfo implements Serializable {

    // Liste der verfügbaren Versionen.
    private final List<StatedSoftwareVersion> availableVersions;

    public AvailableUpdateInfo(List<StatedSoftwareVersion> versions){
        if (versions == null) throw new NullPointerException();
        // Copies the list so later changes to the caller's list do not alter this snapshot; a null
        // list is rejected right away.
        availableVersions = new ArrayList<StatedSoftwareVersion>(versions);
    }

    public boolean isShouldUpdate() {
        return availableVersions.size() > 0;
    }

    public String getStatus(){
        String ret = "AvailableUpdateStatus:\n";
        ret += "\navailableVersion: " + describeVersions();
        ret += "\nshouldUpdate:     " + isShouldUpdate();

        return ret;
    }

    public List<StatedSoftwareVersion> getAvailableVersions() {
        return Collections.unmodifiableList(availableVersions);
    }

    private String describeVersions() {
        if (availableVersions.size() == 0)
            return "none";

        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < availableVersions.size(); i++) {
            StatedSoftwareVersion statedVersion = availableVersions.get(i);
            ret.append(statedVersion.toString());

            // The separator goes only between entries, so two versions give "a, b" with no
            // trailing comma, and an empty list prints "none".
            if (i < availableVersions.size()-1)
                ret.append(", ");
        }
        return ret.toString();
    }


}
