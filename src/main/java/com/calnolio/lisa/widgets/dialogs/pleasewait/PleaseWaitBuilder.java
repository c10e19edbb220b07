package com.calnolio.lisa.widgets.dialogs.pleasewait;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.interrupt.UserAbortController;
import com.calnolio.lisa.util.status.StatusListener;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

import ln.base_concurrency.ThreadPool;
import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.XDialog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs a task in the thread pool while a dialog with a message and a progress bar asks the user to wait.
 * The caller waits until the task has ended; the dialog closes then by itself. With an abort controller the dialog
 * offers to abort the task.
 *
 * @param <T> the class of the task's result
 */
public final class PleaseWaitBuilder<T> {
    /**
     * How long a task may take before the dialog is needed, in milliseconds.
     */
    static final long DIALOG_DELAY = 300;

    private @Nullable UIContext uiContext;
    private @NotNull Data<?> message = Text.NIL;
    private Callable<T> task;
    private @Nullable UserAbortController userAbortController;
    private @Nullable Consumer<StatusListener> listenerToReceiveIDRegistration;
    private @Nullable Consumer<StatusListener> listenerToReceiveIDDeregistration;

    public @NotNull PleaseWaitBuilder<T> setUiContext(@Nullable UIContext uiContext) {
        this.uiContext = uiContext;
        return this;
    }

    public @NotNull PleaseWaitBuilder<T> setMessage(@NotNull Data<?> message) {
        this.message = message;
        return this;
    }

    public @NotNull PleaseWaitBuilder<T> setTask(@NotNull Callable<T> task) {
        this.task = task;
        return this;
    }

    public @NotNull PleaseWaitBuilder<T> setTask(@NotNull Runnable task) {
        // A Runnable task always yields a null result.
        this.task = Executors.callable(task, null);
        return this;
    }

    /**
     * @param userAbortController asked to abort by the abort button; null for a dialog without one
     */
    public @NotNull PleaseWaitBuilder<T> setUserAbortController(@Nullable UserAbortController userAbortController) {
        this.userAbortController = userAbortController;
        return this;
    }

    /**
     * @param listener given the status listener of the dialog before the task starts, so that the task can report its
     *                 progress to it
     */
    public @NotNull PleaseWaitBuilder<T> setListenerToReceiveIDRegistration(@Nullable Consumer<StatusListener> listener) {
        this.listenerToReceiveIDRegistration = listener;
        return this;
    }

    /**
     * @param listener given the status listener of the dialog once the dialog is closed
     */
    public @NotNull PleaseWaitBuilder<T> setListenerToReceiveIDDeregistration(@Nullable Consumer<StatusListener> listener) {
        this.listenerToReceiveIDDeregistration = listener;
        return this;
    }

    /**
     * The forwarder hands the task's status to the dialog while the dialog is open.
     */
    public @NotNull PleaseWaitBuilder<T> setStatusForwarder(@NotNull PleaseWaitStatusForwarder forwarder) {
        return setListenerToReceiveIDRegistration(forwarder::setListener)
                .setListenerToReceiveIDDeregistration(listener -> forwarder.setListener(null));
    }

    /**
     * Runs the task with the dialog shown at once, and waits until it has ended. A failure of the task is rethrown
     * as an unchecked exception.
     */
    public void buildAndShow() {
        try {
            // With no delay the dialog appears unless the task has already ended at the first
            // check.
            run(0, null);
        } catch (ExecutionException e) {
            // the task's failure is handed on to the caller
            throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
        }
    }

    /**
     * Runs the task and waits until it has ended; the dialog is shown only if the task takes a while.
     *
     * @return the task's result
     * @throws ExecutionException what the task threw
     */
    public @Nullable T buildAndShowIfNecessary() throws ExecutionException {
        return run(DIALOG_DELAY, null);
    }

    /**
     * As {@link #buildAndShowIfNecessary()}; the finisher's actions run once the task has ended.
     */
    public @Nullable T buildAndShowIfNecessary(@NotNull PleaseWaitFinisher finisher) throws ExecutionException {
        return run(DIALOG_DELAY, finisher);
    }

    private @Nullable T run(long delay, @Nullable PleaseWaitFinisher finisher) throws ExecutionException {
        // Checked before anything is registered or scheduled.
        if (task == null) {
            throw new IllegalStateException("no task set");
        }
        PleaseWaitDialogContent content = new PleaseWaitDialogContent(message, null, userAbortController);
        if (listenerToReceiveIDRegistration != null) {
            // Registered before the task is scheduled, so the task can report progress from its
            // first step.
            listenerToReceiveIDRegistration.accept(content);
        }
        FutureTask<T> future = new FutureTask<>(task);
        try {
            // Inside the try so that the deregistration listener runs even if scheduling or
            // showing throws.
            ThreadPool.getInstance().schedule(future);
            // A task that ends within the delay, 300 ms by default, never shows the dialog.
            if (!isDone(future, delay)) {
                showUntilDone(content, future);
            }
        } finally {
            if (listenerToReceiveIDDeregistration != null) {
                listenerToReceiveIDDeregistration.accept(content);
            }
        }
        // Runs after deregistration and before the result is read, whether the task failed or not.
        if (finisher != null) {
            finisher.tryFinish();
        }
        try {
            // Rethrows the task's failure inside an ExecutionException; an interruption while
            // waiting is reported the same way, with the interrupt flag set again.
            return future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ExecutionException(e);
        }
    }

    /**
     * Zero only checks, Long.MAX_VALUE waits until the end. A failed task counts as done; an
     * interruption counts as not done and sets the thread's flag again.
     */
    private static boolean isDone(@NotNull FutureTask<?> future, long delay) {
        try {
            future.get(delay, TimeUnit.MILLISECONDS);
            return true;
        } catch (TimeoutException e) {
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        } catch (ExecutionException e) {
            return true;
        }
    }

    /**
     * Shows the dialog, modal, until the task has ended; closing it by its decoration asks to abort the task.
     */
    private void showUntilDone(@NotNull PleaseWaitDialogContent content, @NotNull FutureTask<T> future) {
        // The dialog is built and shown on the event dispatch thread; the caller blocks until the
        // modal dialog is closed.
        LNSwingUtilities.runInEventDispatcherAndWait(() -> {
            XDialog dialog = DialogBuilder.forSimple(uiContext)
                    .content(content.contentPane)
                    .onShow(show -> {
                        // The watcher is started first: showing the modal dialog returns only once it is closed.
                        ThreadPool.getInstance().schedule(() -> {
                            // Waits on a pool thread, so the event dispatch thread stays free
                            // while the dialog is shown.
                            isDone(future, Long.MAX_VALUE);
                            // The dialog is found through the content pane, since the lambda
                            // cannot refer to the variable being created; the close is posted to
                            // the event dispatch thread.
                            LNSwingUtilities.invokeLater(() -> closeWhenShown(content));
                        });
                        content.onShow(show);
                    })
                    .onCancel(close -> content.onCancel())
                    .onClose(content::onClose)
                    .disableResize()
                    .create();
            dialog.pack();
            dialog.show();
        });
    }

    private static void closeWhenShown(@NotNull PleaseWaitDialogContent content) {
        LNSwingUtilities.getXDialogAncestor(content.contentPane).close();
    }
}
