/*
 * Checked signal that a user abort was requested. An unchecked wrapper lets it pass through code
 * that cannot declare checked exceptions, and the original stays reachable as both cause and
 * field.
 */
package com.calnolio.lisa.util.interrupt;

import org.jetbrains.annotations.NotNull;

public class UserAbortedException extends Exception {
    
    public void throwRuntimeException() throws UserAbortedRuntimeException {
        throw new UserAbortedRuntimeException( this ); 
    }
    
    public static class UserAbortedRuntimeException extends RuntimeException {
    
        private final UserAbortedException abortedException;
        
        /**
         * Private, so wrappers are created only through throwRuntimeException.
         */
        private UserAbortedRuntimeException( @NotNull UserAbortedException abortedException ) {
            super( abortedException );
            this.abortedException = abortedException;
        }
    
        @NotNull
        public UserAbortedException getUserAbortedException() { return abortedException; }
        
    }
}
