/*
 * Samples used heap (total minus free memory) every intervalMillis on the thread that calls run,
 * keeping the lowest and highest values seen since construction or the last clear. Between samples
 * run waits on this object's monitor, so stop can wake it early. stop then blocks until run's
 * finally has cleared the running flag. The min and max fields are guarded by the same lock, which
 * getStatus and clear also take.
 */
package com.calnolio.lisa.util;

import java.util.concurrent.atomic.AtomicBoolean;

import ln.base_util.ThreadUtil;

/**
 * Monitors memory usage by sampling the current used memory to track a recent minimum and maximum.
 */
public class MemoryMonitor implements Runnable {

    private final AtomicBoolean running = new AtomicBoolean(true);
    private final AtomicBoolean stopRequested = new AtomicBoolean(false);

    private int intervalMillis;
    private long minUsedBytes;
    private long maxUsedBytes;

    public MemoryMonitor(int intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    @Override
    public void run() {
        String threadName = Thread.currentThread().getName();
        // The thread is renamed while monitoring, and the finally block gives it back its previous
        // name.
        Thread.currentThread().setName("GCMonitor (" + intervalMillis + " ms)");
        try {
            while (running.get() && !stopRequested.get()) {
                sampleMemory();

                synchronized (this) {
                    long now = System.currentTimeMillis();
                    long end = now + intervalMillis;

                    // Waits again with the remaining time until the interval has elapsed or stop
                    // is requested.
                    while (!stopRequested.get() && end > now) {
                        ThreadUtil.wait(this, end - now);
                        now = System.currentTimeMillis();
                    }
                }
            }
        } finally {
            synchronized (this) {
                running.set(false);
                notifyAll();
            }
            Thread.currentThread().setName(threadName);
        }
    }

    public void stop() {
        synchronized (this) {
            stopRequested.set(true);
            // notifyAll wakes run's wait so it sees the request, and the loop repeats until run's
            // finally sets running to false and notifies back.
            while (running.get()) {
                this.notifyAll();
                ThreadUtil.wait(this);
            }
        }
    }

    public Status getStatus() {
        Status result = null;
        synchronized (this) {
            result = new Status(minUsedBytes, maxUsedBytes);
        }
        return result;
    }

    public void clear() {
        synchronized (this) {
            minUsedBytes = 0;
            maxUsedBytes = 0;
        }
    }

    private void sampleMemory() {
        long usedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
        synchronized (this) {
            if (usedMemory > maxUsedBytes) {
                maxUsedBytes = usedMemory;
            }
            // Zero means there has been no sample since construction or clear, so the first sample
            // sets the minimum directly.
            if (minUsedBytes == 0) {
                minUsedBytes = usedMemory;
            } else if (usedMemory < minUsedBytes) {
                minUsedBytes = usedMemory;
            }
        }
    }

    public static class Status {
        private double minBytes;
        private double maxBytes;

        public Status(long minBytes, long maxBytes) {
            this.minBytes = minBytes;
            this.maxBytes = maxBytes;
        }

        /**
         * Truncates to whole mebibytes, so 3.9 MiB reports 3.
         */
        public int getMaxMB() {
            return (int) (maxBytes / 1024d / 1024d);
        }

        public int getMinMB() {
            return (int) (minBytes / 1024d / 1024d);
        }
    }
}
