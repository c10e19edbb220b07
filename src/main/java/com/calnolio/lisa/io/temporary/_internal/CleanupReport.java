package com.calnolio.lisa.io.temporary._internal;

import com.calnolio.base.collection.set.RSet;
import com.calnolio.base.collection.set.WSet;

import org.jetbrains.annotations.NotNull;

/**
 * Collecting data model containing path to not deleted files and directories.
 */
public class CleanupReport
{
    /**
     * Being a set, the report holds a failure only once, even if the same failure is added again.
     */
    private final WSet<FailedPath> failedPaths = WSet.of();

    /**
     * Append {@link FailedPath} to datamodel.
     *
     * @param failedPath {@link FailedPath} file or directory which could not be deleted.
     */
    public void addFail(@NotNull FailedPath failedPath)
    {
        failedPaths.inject(failedPath);
    }

    public RSet<FailedPath> getFailedPaths()
    {
        return failedPaths;
    }

    /**
     * Returns true as soon as at least one failure has been recorded.
     */
    public boolean hasFails()
    {
        return !failedPaths.isEmpty();
    }
}
