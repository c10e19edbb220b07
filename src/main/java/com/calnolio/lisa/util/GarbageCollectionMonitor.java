/*
 * Runs as an application component that, once started, keeps a low-priority daemon thread waking
 * every second to ask MemoryLogger to check memory usage while the application is running or
 * stopping. Static helpers reach the registered instance: gc() first tells every registered
 * PreGCListener, then requests collection and finalization, and two methods report heap figures in
 * megabytes. Start creates the thread, prepare-stop sets its stop flag and stop drops the
 * reference, so the thread ends itself after its current sleep.
 */
package com.calnolio.lisa.util;

import com.calnolio.lisa.log.MemoryLogger;

import java.util.ArrayList;
import java.util.List;

import ln.application.AbstractApplicationComponent;
import ln.application.Application;
import ln.application.ApplicationComponentID;
import ln.application.ApplicationState;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;
import ln.base_concurrency.DaemonThread;
import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.base_log.Logger;
import ln.base_util.FormatUtil;

public class GarbageCollectionMonitor extends AbstractApplicationComponent {

    private final static ApplicationComponentID componentId = ApplicationComponentID.createWithApplicationComponentClass(GarbageCollectionMonitor.class);
    private static final int THREAD_PRIORITY = 3;
    private static final int SLEEP_INTERVAL_MS = 1000;

    private GarbageCollectorThread monitorThread;

    private final List<PreGCListener> preGCListeners = new ArrayList<>();

    private GarbageCollectionMonitor() {
    }

    public static ApplicationComponentBuilder createApplicationComponentBuilder() {
        // Registers the private constructor as factory under componentId; getInstance looks the
        // component up by that id and the static helpers use its result directly.
        return new DefaultApplicationComponentBuilder(
            componentId, true, GarbageCollectionMonitor::new);
    }

    public static GarbageCollectionMonitor getInstance() {
        return (GarbageCollectionMonitor) Application.getApplicationComponent(componentId);
    }

    /**
     * Both methods hold the class monitor while changing the instance's listener list.
     */
    public static synchronized void addPreGCListener(PreGCListener aListener) {
        getInstance().addListener(aListener);
    }

    public static synchronized void removePreGCListener(PreGCListener aListener) {
        getInstance().removeListener(aListener);
    }

    /**
     * Benachrichtigt alle PreGCListener, bevor System.gc aufgerufen wird.
     */
    public static void gc() {
        gc(false);
    }

    /**
     * The flag reaches each listener's prepareGC unchanged, in registration order, before
     * System.gc runs.
     */
    public static void gc(boolean aOnlyClearUINResources) {
        getInstance().notifyPreGC(aOnlyClearUINResources);
        System.gc();
        System.runFinalization();
    }

    public static String getMemoryString() {
        double allocatedMB = (double) Runtime.getRuntime().totalMemory() / (1024.0 * 1024.0);
        // Used is allocated minus free, e.g. 256 MB allocated with 64 MB free gives 192, printed
        // with 3 decimals and zeros shown.
        double usedMB = allocatedMB - (double) Runtime.getRuntime().freeMemory() / (1024.0 * 1024.0);
        return new FormattedNumber(usedMB, 3, true) + " MB used, " + new FormattedNumber(allocatedMB, 3, true) + " MB allocated";
    }

    @Override
    public String getStatus() {
        double maxMB = (double) Runtime.getRuntime().maxMemory() / (1024.0 * 1024.0);
        double allocatedMB = (double) Runtime.getRuntime().totalMemory() / (1024.0 * 1024.0);
        double usedMB = allocatedMB - (double) Runtime.getRuntime().freeMemory() / (1024.0 * 1024.0);
        String retVal = "";
        retVal += "[RAMUsage]" + "\n";
        retVal += "==========================" + "\n";
        // Each figure is turned into text and passed through FormatUtil.right with 10 before its
        // label.
        retVal += " - " + FormatUtil.right("" + new FormattedNumber(maxMB, 3, true), 10) + " MB available at maximum." + "\n";
        retVal += " - " + FormatUtil.right("" + new FormattedNumber(allocatedMB, 3, true), 10) + " MB allocated." + "\n";
        retVal += " - " + FormatUtil.right("" + new FormattedNumber(usedMB, 3, true), 10) + " MB currently used." + "\n";
        return retVal;
    }

    protected void executeStart() {
        monitorThread = new GarbageCollectorThread();
        monitorThread.start();
    }

    protected void executePrepareStop() {
        if (monitorThread != null) {
            // Only a request: the worker reads the volatile flag after each sleep, so it exits
            // within about one interval.
            monitorThread.stopRequested = true;
        }
    }

    protected void executeStop() {
        monitorThread = null;
    }

    private void addListener(PreGCListener aListener) {
        preGCListeners.add(aListener);
    }

    private void removeListener(PreGCListener aListener) {
        preGCListeners.remove(aListener);
    }

    private void notifyPreGC(boolean force) {
        for (PreGCListener listener : preGCListeners) {
            listener.prepareGC(force);
        }
    }

    public interface PreGCListener {

        void prepareGC(boolean aOnlyClearUINResources);

    }

    private class GarbageCollectorThread extends DaemonThread {

        private volatile boolean stopRequested = false;

        private GarbageCollectorThread() {
            // Priority 3 is below Thread.NORM_PRIORITY, which is 5.
            super("GarbageCollector");
            setPriority(THREAD_PRIORITY);
        }

        public void work() {
            while (!stopRequested) {
                try {
                    sleep(SLEEP_INTERVAL_MS);
                    // Rechecks after waking so no memory check runs once stop was requested during
                    // the sleep.
                    if (stopRequested) {
                        continue;
                    }
                    if (isApplicationActive() && MemoryLogger.isAvailable()) {
                            MemoryLogger.getInstance().checkLogMemoryUsage(false);
                    }
                } catch (InterruptedException e) {
                    // An interrupt is logged and the loop goes on; only stopRequested ends it.
                    Logger.fatal((Data) Text.valueOf("should not happen"), e);
                }
            }
        }

        private boolean isApplicationActive() {
            final ApplicationState applicationState = Application.getApplicationState();
            // STOPPING counts as active, so memory is still checked while the application shuts
            // down.
            return applicationState == ApplicationState.RUNNING || applicationState == ApplicationState.STOPPING;
        }
    }

}
