/*
 * Deactivation request that adds an activationCode to the shared license-request fields; Jackson
 * builds it through the annotated constructor and serializes the inherited properties plus
 * activationCode. The shared values go straight to LicenseRequest, so their getters cut them to
 * 255 characters, while activationCode is returned whole.
 */
package com.calnolio.lisa.license.rest;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class LicenseDeactivationRequest extends LicenseRequest {

   private String activationCode;

   @JsonCreator
   public LicenseDeactivationRequest(@JsonProperty("revisionNumber") int revisionNumber,
                                         @JsonProperty("licenseIdentifier") String licenseIdentifier,
                                         @JsonProperty("computerId") String computerId,
                                         @JsonProperty("installationId") String installationId,
                                         @JsonProperty("osInfo") String osInfo,
                                         @JsonProperty("softwareManagerInfo") String softwareManagerInfo,
                                         @JsonProperty("softwareRelease") String softwareRelease,
                                         @JsonProperty("activationCode") String activationCode) {

      // Arguments must follow the superclass order with revisionNumber first; swapping two of the
      // same-typed String parameters would still compile but put values under the wrong JSON
      // names.
      super(revisionNumber, licenseIdentifier, computerId, installationId, osInfo, softwareManagerInfo, softwareRelease);
      this.activationCode = activationCode;
   }

   @JsonProperty("activationCode")
   public String getActivationCode() {
      return activationCode;
   }
}
