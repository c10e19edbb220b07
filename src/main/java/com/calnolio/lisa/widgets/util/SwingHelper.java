package com.calnolio.lisa.widgets.util;

import com.calnolio.lisa.beans.PropertyChangeFacade;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.dialogs.LNOneInputDialogCreator;

import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.base_log.Logger;
import ln.base_util.ThreadUtil;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Helper class that implements some behaviour important for the initialisation of Swing components.
 */
class SwingHelper {
    /**
     * Execute a task on the Swing thread and wait for it to finish.
     */
    static void invokeOnEdtAndWait(Runnable r) {
        // Running the task directly on the EDT is required here, because invokeAndWait throws an
        // Error when it is called from the dispatch thread.
        if (SwingUtilities.isEventDispatchThread())
            r.run();
        else
            try {
                SwingUtilities.invokeAndWait(r);
            } catch (InterruptedException | InvocationTargetException e) {
                // An interrupt or an exception thrown by the task is only logged. The caller
                // returns normally either way, and the interrupt flag is not restored.
                Logger.fatal(e);
            }
    }

    /**
     * Execute a task on the Swing thread.
     */
    static void invokeOnEdtLater(Runnable r) {
        // On the EDT the task runs at once, in the same call, rather than being queued behind
        // pending events.
        if (SwingUtilities.isEventDispatchThread())
            r.run();
        else
            SwingUtilities.invokeLater(r);
    }

    /**
     * Pump events until the {@link java.util.concurrent.atomic.AtomicBoolean} is {@code true}, scheduling the given runnable on the EDT after each sleep period.
     *
     * @param nanos        the sleep period between two invocations
     * @param flag         a flag to signal that the task is complete
     * @param edtRunnable  code to run repeatedly on the EDT
     */
    static void pumpEventsUntil(final long nanos, final AtomicBoolean flag, final Runnable edtRunnable) {
        // The secondary loop keeps dispatching events while the caller blocks, so this is safe to
        // call from the EDT without freezing the UI.
        final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
        new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() {
                while (!flag.get()) {
                    // The runnable is scheduled once per period for as long as the flag is false,
                    // so it may run several more times after the flag is set.
                    LNSwingUtilities.invokeLater(edtRunnable);
                    ThreadUtil.sleep(nanos);
                }
                return null;
            }

            @Override
            protected void done() {
                // done() runs on the EDT once the background loop ends, and exit() releases the
                // enter() call below.
                loop.exit();
            }
        }.execute();

        // enter() blocks until done() calls exit(). If the flag never becomes true, it never
        // returns.
        loop.enter();
    }

    /**
     * Get the click count of the given mouse event.
     *
     * @param e an event to analyse
     * @return the click count or 0 if the click count was a click that should not be handled as regular button click
     */
    static int getPlainClickCount(MouseEvent e) {
        // avoid handling clicks that are not left mouse clicks
        if (e.getButton() != MouseEvent.BUTTON1)
            return 0;

        // avoid handling popup triggers and mouse clicks with modifier keys (like <ctrl> key)
        if (hasModifierKeys(e))
            return 0;

        return e.getClickCount();
    }

    /**
     * Test if the given mouse event is a popup trigger or involves any modifier key.
     */
    static boolean hasModifierKeys(MouseEvent e) {
        // A popup trigger counts as a modifier here, so right clicks that open context menus are
        // also excluded from plain-click handling.
        return e.isPopupTrigger() || e.isShiftDown() || e.isControlDown() || e.isAltDown() || e.isAltGraphDown() || e.isMetaDown();
    }

    /**
     * Test if the given event is a key event without involving any modifier keys.
     */
    static boolean hasNoModifierKeys(KeyEvent e) {
        return !e.isShiftDown() && !e.isControlDown() && !e.isAltDown() && !e.isAltGraphDown() && !e.isMetaDown();
    }

    /**
     * Add a {@link java.beans.PropertyChangeListener} that will not hold a strong reference to {@code listener} and automatically register as listener for the given property on the given source.
     */
    static void addWeakPropertyChangeListener(final PropertyChangeFacade source, final String property, final PropertyChangeListener listener) {
        // The forwarder is reachable only through the source's listener list, so it lives as long
        // as that registration does.
        new WeakPropertyForwarder().listen(source, property, listener);
    }

    static String promptForName(UIContext ctx, String oldName, @NotNull final Data type) {
        final LNOneInputDialogCreator.Result result = LNOneInputDialogCreator.showDialog(ctx, type, UIText.DE("Bitte geben Sie einen neuen Namen ein:"), Text.safeValueOf(oldName), -1, -1);
        final String newName = XMLUtil.enhanceName(result.wasDialogCanceled() ? null : result.getString());
        // XMLUtil.enhanceName receives null when the dialog is cancelled. An empty result is
        // reported as null, the same as a cancel.
        return "".equals(newName) ? null : newName;
    }
}
