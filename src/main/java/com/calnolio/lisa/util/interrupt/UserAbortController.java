package com.calnolio.lisa.util.interrupt;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.dialogs.pleasewait.PleaseWaitDialogContent;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.function.Function;

import ln.base_data.Data;
import ln.base_util.ArrayUtil;
import ln.source.api.Interruptable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Thread safe controller class that helps manage user-abort.
 * Registered interruptables are interrupted when an abort is requested.
 */
public class UserAbortController {

    private boolean enabled;

    public UserAbortController(boolean enabled) { this.enabled = enabled; }

    // once the abort exception was thrown, it won't be thrown again

    private boolean abortRequested = false;
    private boolean abortThrown = false;


    private Interruptable[] interruptables = new Interruptable[0];


    @NotNull
    public <R, T extends Throwable> R awaitInterruptible(@NotNull Future<R> future, Function<Exception, T> exceptionMapper) throws T, UserAbortedException {
        // Cancelling with interrupt lets pleaseAbort stop the task while this thread blocks in
        // get.
        Interruptable interruptable = () -> future.cancel( true );
        registerInterruptableByUser( interruptable );
        try {
            // When the controller is disabled nothing is registered, so the wait cannot be cut
            // short by pleaseAbort.
            return future.get();
        }
        catch ( InterruptedException | ExecutionException | CancellationException e ) {
            // detect abort throw
            checkUserAborted();
            // otherwise map the exception
            throw exceptionMapper.apply( e );
        }
        finally {
            // Runs on success and failure alike so the array holds no stale entry, which would
            // also make setEnabled throw.
            deregisterInterruptableByUser( interruptable );
        }
    }

    /**
     * Set whether functionality is enabled.
     * Cannot change the state of this instance while something is active!
     *
     * @param enabled enabled
     */
    public synchronized void setEnabled(boolean enabled) {
        // Entries are only registered while enabled, so changing the flag now would leave
        // deregistration skipped and entries stranded.
        if ( interruptables.length > 0 ) {
            throw new IllegalStateException( interruptables.length + "" );
        }
        this.enabled = enabled;
    }

    public synchronized boolean isEnabled() { return enabled; }

    /**
     * Only the request flag is cleared; abortThrown stays set, so checkUserAborted will not throw
     * again on this instance.
     */
    public synchronized void reset() { abortRequested = false; }


    public synchronized void pleaseAbort() {
        if ( !enabled )
            return;

        abortRequested = true;
        // Runs under the lock, so interrupt implementations must not block on another thread that
        // needs this controller.
        for ( Interruptable interruptable : interruptables ) {
            interruptable.interrupt();
        }
    }

    /**
     * Check if user requested to abort process
     *
     * @return user requested abort
     */
    public synchronized boolean isPleaseAbort() {
        return abortRequested;
    }

    /**
     * Checks to see if a user requested an abort and then throws an appropriate exception.
     *
     * @throws UserAbortedException if a user abort was requested
     */
    public synchronized void checkUserAborted() throws UserAbortedException {
        if ( !enabled )
            return;

        // Only the first check after a request throws; later checks return quietly so callers
        // further out are not aborted twice.
        if ( abortThrown )
            return;
        else if ( abortRequested ) {
            abortThrown = true;
            throw new UserAbortedException();
        }
    }


    public synchronized void registerInterruptableByUser(Interruptable interruptable) {
        if ( !enabled )
            return;

        // Copy-on-write: pleaseAbort iterates whichever array was current when it took the lock.
        this.interruptables = ArrayUtil.addToArray( this.interruptables, interruptable, new Interruptable[0] );
    }

    public synchronized void deregisterInterruptableByUser(Interruptable interruptable) {
        if ( !enabled )
            return;

        this.interruptables = ArrayUtil.removeFromArray( this.interruptables, interruptable );
    }

    public void removeListeners() {}

    public PleaseWaitDialogContent createContent(@NotNull Data cancelLabel, @Nullable Runnable dialogCancel, UIContext context) {
        return null;
    }
}
