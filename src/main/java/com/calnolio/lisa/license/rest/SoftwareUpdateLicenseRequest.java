/*
 * Software-update license request that adds an updateId to the shared license fields; Jackson
 * builds it through the annotated constructor and serializes the inherited properties plus
 * updateId.
 */
package com.calnolio.lisa.license.rest;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class SoftwareUpdateLicenseRequest extends LicenseRequest {

   private String updateId;

   @JsonCreator
   public SoftwareUpdateLicenseRequest(@JsonProperty("revisionNumber") int revisionNumber,
                                       @JsonProperty("licenseIdentifier") String licenseIdentifier,
                                       @JsonProperty("computerId") String computerId,
                                       @JsonProperty("installationId") String installationId,
                                       @JsonProperty("osInfo") String osInfo,
                                       @JsonProperty("softwareManagerInfo") String softwareManagerInfo,
                                       @JsonProperty("softwareRelease") String softwareRelease,
                                       @JsonProperty("updateId") String updateId) {

      // Shared values go to LicenseRequest in its order, revisionNumber first, so their getters
      // apply its 255-character cut; swapping same-typed String arguments would compile but
      // mislabel fields.
      super(revisionNumber, licenseIdentifier, computerId, installationId, osInfo, softwareManagerInfo, softwareRelease);
      // updateId stays outside that truncation and is serialized exactly as given, including null.
      this.updateId = updateId;
   }

   @JsonProperty("updateId")
   public String getUpdateId() {
      return updateId;
   }
}
