package com.calnolio.lisa.help;

import org.jetbrains.annotations.Nullable;

/**
 * This interface is usually implemented by managed component parts, e.g. views, to provide external access to their help id.
 *
 */
public interface HelpIDHolder {

    /**
     * Retrieve the help id.
     *
     * @return the help id, perhaps null.
     */
    @Nullable
    HelpID getHelpID();
}
