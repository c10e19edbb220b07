/*
 * Static entry points that configure a PleaseWaitBuilder with a UI context, message and task, plus
 * optionally an abort controller, a finisher or status-listener hooks, then call buildAndShow or
 * buildAndShowIfNecessary. Callable variants return the task result and pass ExecutionException on
 * to the caller. Runnable variants that use buildAndShowIfNecessary rethrow that exception wrapped
 * in IllegalStateException. One variant connects a PleaseWaitStatusForwarder so that registering
 * the dialog's listener plugs it in and deregistering sets it back to null.
 */
package com.calnolio.lisa.widgets.dialogs.pleasewait;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.interrupt.UserAbortController;
import com.calnolio.lisa.util.status.StatusListener;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.function.Consumer;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PleaseWaitFactory {

    /**
     * Any call, reflective ones included, fails, so the class stays purely static.
     */
    private PleaseWaitFactory() {
        throw new UnsupportedOperationException("snh");
    }

    /**
     * Runs a Runnable through buildAndShow with an optional abort controller; the controller may
     * be null.
     */
    public  static void showDialog(@Nullable UIContext uiContext, @NotNull Data<?> message, @NotNull Runnable task, @Nullable UserAbortController controller ) {

        new PleaseWaitBuilder<>()
                .setUiContext(uiContext)
                .setMessage(message)
                .setTask(task)
                .setUserAbortController(controller)
                .buildAndShow();
    }

    /**
     * Runs a Callable and returns its result, which may be null. Failures arrive as
     * ExecutionException.
     */
    @Nullable
    public static <T> T showIfNecessary(@Nullable UIContext uiContext, @NotNull Data<?> message, @NotNull Callable<T> callable) throws ExecutionException {

        return new PleaseWaitBuilder<T>()
                .setUiContext(uiContext)
                .setMessage(message)
                .setTask(callable)
                .buildAndShowIfNecessary();
    }

    /**
     * Runnable form with an optional abort controller. A checked ExecutionException from the
     * builder becomes an IllegalStateException that keeps the cause.
     */
    public static void showIfNecessary(@Nullable UIContext uiContext, @NotNull Data<?> text, @NotNull Runnable callable, @Nullable UserAbortController userAbortController) {

        try {
            new PleaseWaitBuilder<>()
                    .setUiContext(uiContext)
                    .setMessage(text)
                    .setTask(callable)
                    .setUserAbortController(userAbortController)
                    .buildAndShowIfNecessary();
        }
        catch (ExecutionException e) {
            // snh
            throw new IllegalStateException(e);
        }

    }

    /**
     * Same as the variant above, but the finisher is handed to buildAndShowIfNecessary.
     */
    public static void showIfNecessary(@Nullable UIContext uiContext, @NotNull Data<?> text, @NotNull Runnable callable, @Nullable UserAbortController userAbortController, @NotNull PleaseWaitFinisher finisher) {

        try {
            new PleaseWaitBuilder<>()
                    .setUiContext(uiContext)
                    .setMessage(text)
                    .setTask(callable)
                    .setUserAbortController(userAbortController)
                    .buildAndShowIfNecessary(finisher);
        }
        catch (ExecutionException e) {
            // snh
            throw new IllegalStateException(e);
        }

    }


    /**
     * Runnable form with neither an abort controller nor listener hooks; exceptions are wrapped as
     * in the other Runnable variants.
     */
    public static void showIfNecessary(@Nullable UIContext uiContext, @NotNull Data<?> text, @NotNull Runnable callable) {

        try {
            new PleaseWaitBuilder<>()
                    .setUiContext(uiContext)
                    .setMessage(text)
                    .setTask(callable)
                    .buildAndShowIfNecessary();
        }
        catch (ExecutionException e) {
            // snh
            throw new IllegalStateException(e);
        }

    }


    /**
     * The forwarder receives the dialog's status listener on registration and drops it again on
     * deregistration, so statuses sent to the forwarder reach the dialog only while it is
     * registered.
     */
    @Nullable
    public static <T> T showIfNecessary(@Nullable UIContext uiContext, @NotNull Data<?> text, @NotNull PleaseWaitStatusForwarder forwarder, @NotNull Callable<T> callable, @Nullable UserAbortController userAbortController) throws ExecutionException {

        return new PleaseWaitBuilder<T>()
                .setUiContext(uiContext)
                .setMessage(text)
                .setTask(callable)
                .setUserAbortController(userAbortController)
                .setListenerToReceiveIDRegistration(forwarder::setListener)
                .setListenerToReceiveIDDeregistration(l -> forwarder.setListener(null))
                .buildAndShowIfNecessary();
    }


    /**
     * General form that takes raw registration and deregistration consumers. Either consumer may
     * be null and is passed to the builder unchanged.
     */
    @Nullable
    public static <T> T showIfNecessary(@Nullable UIContext uiContext, @NotNull Data<?> text, @NotNull Callable<T> callable, @Nullable UserAbortController userAbortController, @Nullable Consumer<StatusListener> listenerToReceiveIDRegistration, @Nullable Consumer<StatusListener> listenerToReceiveIDDeregistration) throws ExecutionException {

        return new PleaseWaitBuilder<T>()
                .setUiContext(uiContext)
                .setMessage(text)
                .setTask(callable)
                .setUserAbortController(userAbortController)
                .setListenerToReceiveIDRegistration(listenerToReceiveIDRegistration)
                .setListenerToReceiveIDDeregistration(listenerToReceiveIDDeregistration)
                .buildAndShowIfNecessary();
    }


    /**
     * Runs a Runnable through buildAndShow without an abort controller.
     */
    public static void showDialog (@Nullable UIContext uiContext, @NotNull Data<?> message, @NotNull Runnable task) {

        new PleaseWaitBuilder<>()
                .setUiContext(uiContext)
                .setMessage(message)
                .setTask(task)
                .buildAndShow();

    }

}
