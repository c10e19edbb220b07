/*
 * Measures elapsed time for a labeled run in milliseconds or nanoseconds and prints lap
 * differences and totals. start sets both the start and lap marks; stop adds the running interval
 * to an accumulated total, printDiff measures from the last lap mark, and printResult or logResult
 * stop the timer and report the total. Static helpers keep named counters and flags shared by all
 * timers for ad hoc tracing.
 */
package com.calnolio.lisa.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import ln.base_log.Logger;

public final class BenchmarkTimer {

    private final Resolution    resolution;
    private final String        label;
    private long                startTime;
    private long                elapsed;
    private long                lastLapTime;
    /**
     * Compared against lap differences in the timer's own resolution unit, so with NANOS it is a
     * nanosecond count; 0 prints every lap.
     */
    private long                printThreshold=0;
    
    // static stuff
    private static final Map<String, Integer> counters = new HashMap<String, Integer>(); 
    private static final Set<String> flags = new HashSet<String>();

    public enum Resolution {

        MILLIS  ("ms") { long now( ) { return System.currentTimeMillis(); } },
        NANOS  ("ns") { long now( ) { return System.nanoTime(); } };

        private final String unit;

        Resolution( String unit ) { this.unit = unit; }

        abstract long now( );

        private String getUnit( ) { return unit; }
    }

    /**
     * With started false, start() must be called before stop or any print, or the differences are
     * taken from a start mark of zero.
     */
    public BenchmarkTimer(Resolution resolution, String label, boolean started) {
        this.resolution = resolution;
        this.label = label;
        this.elapsed = 0;
        if ( started ) { start(); }
    }

    public BenchmarkTimer() {
        this(true);
    }

    public BenchmarkTimer(String label) {
        this(label, true);
    }

    public BenchmarkTimer(boolean started) {
        // A null label makes report print "Run took" and printDiff print an empty label.
        this(null, started);
    }

    public BenchmarkTimer(String label, boolean started) {
        this(Resolution.MILLIS, label, started);
    }
    
    public static void setFlag(String key) {
        flags.add(key);
    }
    
    public static void unsetFlag(String key) {
        flags.remove(key);
    }
    
    public static boolean isFlagSet(String key) {
        return flags.contains(key);
    }
    
    public static void clearCounter(String key) {
        counters.remove(key);
    }
    
    public static void incCounter(String key) {
        Integer count = counters.get(key);
        // A missing counter counts as zero, so the first increment stores 1 and the first
        // decrement stores -1.
        counters.put(key, count == null ? 1 : count + 1 );
    }
    
    public static void decCounter(String key) {
        Integer count = counters.get(key);
        counters.put(key, count == null ? -1 : count - 1 );
    }

    public static void printCounter(String key) {
        Integer count = counters.get(key);
        if ( count != null ) {
            System.out.printf("Counter %s is %s\n", key, count );
        }
    }
    
    public void start() {
        this.startTime = resolution.now();
        // Resetting the lap mark here makes the first printDiff measure from start.
        this.lastLapTime = this.startTime;
    }

    public void stop() {
        // Adds rather than replaces, so start/stop pairs accumulate: running 0 to 100 and again
        // 200 to 250 gives 150.
        this.elapsed += (resolution.now() - this.startTime);
    }

    public long getStart() {
        return startTime;
    }
    
    public long getDuration() {
        return this.elapsed;
    }
    
    public void setPrintConditionDiff( long millis ) {
        this.printThreshold = millis;
    }

    /**
     * Each call moves the lap mark to now even when the difference is below the threshold and
     * nothing is printed.
     */
    public void printDiff(String subLabel) {
        long now = resolution.now();
            long diff = now - this.lastLapTime;
            this.lastLapTime = now;
            if ( diff >= this.printThreshold ) {
            System.out.printf("%s took: %s %s (%s).%n", label != null ? label : "",
                    diff, resolution.getUnit(), subLabel );
        }
    }
    
    public void printResult() {
        report(System.out::println);
    }

    public void logResult() {
        report(line -> Logger.sout().println(line));
    }

    private void report(LinePrinter linePrinter) {
        // Stopping first folds the current running interval into elapsed before the total is
        // printed.
        stop();
        if ( label != null ) {
            linePrinter.println(label + " took: " + this.elapsed + " " + resolution.getUnit() + ".");
        } else {
            linePrinter.println("Run took: " + this.elapsed + " " + resolution.getUnit() + ".");
        }
    }

    @FunctionalInterface
    private static interface LinePrinter {
        void println(String line);
    }
}
