/*
 * Base for navigation points that leave the application instead of showing a section. The final
 * navigate(context, callback) calls the subclass's no-argument navigate and reports success when
 * it returns. A FileExecutionException or NotSupportedException becomes an invalid
 * NavigationException for the callback. Subclasses supply the external form and their own
 * equality.
 */
package com.calnolio.lisa.applicationframe.navigation;

import com.calnolio.lisa.ui.UIContext;

import ln.base_data.exception.LNException;
import ln.base_data.text.NameData;
import ln.base_io_old.util.FileExecutionException;
import ln.base_util.exception.NotSupportedException;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractExternalNavigationPoint extends NavigationPoint {

    AbstractExternalNavigationPoint(@NotNull NameData name) {
        super(name);
    }

    @Override
    protected final void navigate(UIContext context, NavigationObserver callback) {
        try {
            navigate();
            callback.navigationSucceeded();
        } catch (FileExecutionException | NotSupportedException e) {
            // This factory attaches no navigation point, so the failure does not mark this point
            // invalid and it can be tried again.
            callback.navigationExceptionOccurred(NavigationException.invalid(LNException.getMessageDataFrom(e)));
        }
    }

    /**
     * Perform the external navigation.
     * 
     * @throws FileExecutionException
     * @throws NotSupportedException
     */
    public abstract void navigate() throws FileExecutionException, NotSupportedException;

    /**
     * @see java.net.URL#toExternalForm()
     */
    public abstract String toExternalForm();

    /**
     * @see #hashCode()
     */
    @Override
    public abstract boolean equals(Object obj);

    /**
     * @see #equals(Object)
     */
    @Override
    public abstract int hashCode();
}
