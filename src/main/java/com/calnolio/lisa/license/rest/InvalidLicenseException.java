/*
 * Checked exception carrying one of three reasons, whose fixed text becomes the message, e.g.
 * LICENSE_LOCKED gives "License locked".
 */
package com.calnolio.lisa.license.rest;

public class InvalidLicenseException extends Exception {

   private static final long serialVersionUID = -525039468544658565L;

   private final Reason reason;

   public InvalidLicenseException(Reason r) {
      // Reads r.message, so a null reason throws NullPointerException.
      super(r.message);
      this.reason = r;
   }

   public Reason getReason() {
      return this.reason;
   }

   public static enum Reason {
      LICENSE_NOT_FOUND("License not found"),
      LICENSE_LOCKED("License locked"),
      POSSIBLE_FRAUD("License does not match installation");

      String message;

      private Reason(String message) {
         this.message = message;
      }
   }
}
