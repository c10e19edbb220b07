package com.calnolio.lisa.log;

import ln.application.AbstractApplicationComponent;
import ln.application.Application;
import ln.application.ApplicationComponentID;

/**
 * A memory logger checks the current application's memory usage and logs this state.
 */
public abstract class MemoryLogger extends AbstractApplicationComponent{

    /**
     * Key under which the application registers its memory logger implementation.
     */
    protected static final ApplicationComponentID APPLICATION_COMPONENT_ID = ApplicationComponentID.createWithApplicationComponentClass( MemoryLogger.class );


    /**
     * Returns the singleton instance of the {@code MemoryLogger}.
     *
     * @return the singleton {@code MemoryLogger}
     */
    public static synchronized MemoryLogger getInstance(){
        // The cast assumes the registered component is a MemoryLogger; call isAvailable first if
        // it may not be registered.
        return (MemoryLogger) Application.getApplicationComponent( MemoryLogger.APPLICATION_COMPONENT_ID );
    }


    /**
     * Checks whether this application component is available.
     *
     * @return {@code true} if this component is available, {@code false} otherwise
     */
    public static boolean isAvailable(){
        return Application.isComponentAvailable( APPLICATION_COMPONENT_ID );
    }


    /**
     * Checks the application's memory usage and logs it.
     *
     * @param forceCheck if this is set to {@code true} a new measurement is taken regardless of any check interval
     * @return {@code true} if a memory entry was logged, otherwise {@code false}
     */
    public abstract boolean checkLogMemoryUsage( boolean forceCheck );
}
