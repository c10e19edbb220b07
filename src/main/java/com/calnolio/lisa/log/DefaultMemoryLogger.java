package com.calnolio.lisa.log;

import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;
import ln.base_data.text.Text;
import ln.base_log.Logger;

/**
 * The memory logger of the client: logs the used and the maximum memory of the runtime as an info entry of the
 * category "Memory", at most once per check interval unless forced.
 */
public class DefaultMemoryLogger extends MemoryLogger{

    /**
     * 10 minutes, i.e. 600,000 ms.
     */
    private static final long CHECK_INTERVAL_MS = 10 * 60 * 1000;
    private static final long MB = 1024 * 1024;

    private long lastCheckTime;

    private DefaultMemoryLogger(){
    }


    /**
     * Creates the builder of the memory logger, started with the application.
     *
     * @return the builder
     */
    public static ApplicationComponentBuilder createApplicationComponentBuilder(){
        return new DefaultApplicationComponentBuilder( APPLICATION_COMPONENT_ID, true, DefaultMemoryLogger::new );
    }


    @Override
    public synchronized boolean checkLogMemoryUsage( boolean forceCheck ){
        long now = System.currentTimeMillis();
        // lastCheckTime 0 means never checked, so the first call always logs. If the clock is set
        // back, the difference goes negative, and nothing is logged until the old time plus the
        // interval is reached.
        if( !forceCheck && lastCheckTime != 0 && now - lastCheckTime < CHECK_INTERVAL_MS ){
            return false;
        }
        lastCheckTime = now;
        Runtime runtime = Runtime.getRuntime();
        // Used memory is the current heap less its free part. Integer division rounds down to
        // whole MB, e.g. 1,572,864 bytes shows as 1 MB.
        Logger.info( "Memory", Text.valueOf( (runtime.totalMemory() - runtime.freeMemory()) / MB + " MB used of "
                + runtime.maxMemory() / MB + " MB" ) );
        return true;
    }


    @Override
    protected void executeStart(){
    }


    @Override
    protected void executePrepareStop(){
    }


    @Override
    protected void executeStop(){
    }
}
