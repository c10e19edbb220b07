/*
 * Immutable holder for a deactivation reply, which Jackson builds from the JSON properties
 * activationCode and validUntil through the annotated constructor and writes back under the same
 * names.
 */
package com.calnolio.lisa.license.rest;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import ln.base_data.text.Text;
import ln.base_data.time.point.UTC_MS;

public class InstallationDeactivationResponse {

   private final Text activationCode;
   /**
    * Point until which the activation code is valid; like activationCode, it is null when the JSON
    * omits it.
    */
   private final UTC_MS validUntil;

   /**
    * @param activationCode The activation code for this installation.
    * @param validUntil Until the code will be valid.
    */
   @JsonCreator
   public InstallationDeactivationResponse(@JsonProperty("activationCode") Text activationCode,
                                           @JsonProperty("validUntil") UTC_MS validUntil) {
      this.activationCode = activationCode;
      this.validUntil = validUntil;
   }

   @JsonProperty("activationCode")
   public Text getActivationCode() {
      return this.activationCode;
   }

   @JsonProperty("validUntil")
   public UTC_MS getValidUntil() {
      return this.validUntil;
   }
}
