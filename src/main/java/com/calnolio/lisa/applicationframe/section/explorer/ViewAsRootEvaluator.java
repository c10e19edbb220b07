/*
 * Declares one boolean query for implementors: whether they are viewable as root.
 */
package com.calnolio.lisa.applicationframe.section.explorer;

public interface ViewAsRootEvaluator {

    public boolean isViewableAsRoot();
}
