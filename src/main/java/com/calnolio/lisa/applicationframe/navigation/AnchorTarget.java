package com.calnolio.lisa.applicationframe.navigation;

import org.jetbrains.annotations.NotNull;

/**
 * A section that can navigate to an anchor.
 */
public interface AnchorTarget {

    /**
     * Navigate to the given anchor.
     * 
     * @param anchor
     */
    void navigateToAnchor(@NotNull String anchor);
}
