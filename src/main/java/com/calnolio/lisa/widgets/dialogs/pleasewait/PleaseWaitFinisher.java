/*
 * Collects callbacks until tryFinish is called and runs them then. A callback added after that
 * runs at once on the event dispatch thread, and a caller on another thread waits for it.
 * tryFinish drains the queue on its own calling thread.
 */
package com.calnolio.lisa.widgets.dialogs.pleasewait;

import java.lang.reflect.InvocationTargetException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

public final class PleaseWaitFinisher {

    private final Queue<Runnable> finishers = new ConcurrentLinkedQueue<>();
    private final AtomicBoolean finished = new AtomicBoolean(false);

    public void addFinisher(@NotNull Runnable callable) {
        try {
            // Once finished, the callback runs directly when already on the event thread;
            // otherwise invokeAndWait blocks until it has run.
            if (finished.get()) {
                try {
                    if (SwingUtilities.isEventDispatchThread()) callable.run();
                    else SwingUtilities.invokeAndWait(callable);
                }
                catch (InterruptedException | InvocationTargetException e) {
                    throw new IllegalStateException("Exception during script execution", e);
                }
            }
            else {
                finishers.add(callable);
                // If tryFinish set the flag between the check and the add, its loop may have ended
                // already. Removing the callback succeeds only if no drain polled it, so it runs
                // exactly once, either here through the finished branch or in the drain.
                if (finished.get() && finishers.remove(callable)) {
                    addFinisher(callable);
                }
            }
        }
        catch (IllegalStateException e) {
            throw passThrough(e);
        }
    }

    public void tryFinish() {
        // The flag is set before draining, so a concurrent addFinisher takes the finished branch
        // or is caught by the re-check.
        finished.set(true);
        try {
            while (!finishers.isEmpty()) finishers.poll().run();
        }
        catch (IllegalStateException e) {
            throw passThrough(e);
        }

    }

    private static IllegalStateException passThrough(IllegalStateException e) {
        return e;
    }

}
