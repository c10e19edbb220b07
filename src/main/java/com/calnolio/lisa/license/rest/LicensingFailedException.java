package com.calnolio.lisa.license.rest;

import ln.base_data.Data;
import ln.base_data.exception.LNCheckedException;

import org.jetbrains.annotations.NotNull;

/**
 * Thrown when licensing fails.
 * <p>
 * Use {@link #getStatusCode()} to get the status code of the failure.
 */
public class LicensingFailedException extends LNCheckedException {
   private static final long serialVersionUID = -8803131378891637735L;

   private final int statusCode;

   public LicensingFailedException(int statusCode, @NotNull Data data) {
      super(data);
      this.statusCode = statusCode;
   }

   public LicensingFailedException(int statusCode, @NotNull Data data, Throwable throwable) {
      super(data, throwable);
      this.statusCode = statusCode;
   }

   /**
    * Returns the status code passed in, unchecked for range.
    */
   public int getStatusCode() {
      return statusCode;
   }
}
