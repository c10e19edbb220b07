/*
 * Shared request body for license calls, holding installation and software details that Jackson
 * reads through the annotated constructor and writes through the getters. Truncation happens on
 * each read, so the stored fields keep the full input while the computerId, installationId,
 * osInfo, softwareManagerInfo and softwareRelease getters return at most 255 characters.
 * licenseIdentifier is returned uncut, and the output also holds a jdkInfo property that the
 * constructor never takes.
 */
package com.calnolio.lisa.license.rest;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.jetbrains.annotations.Contract;

public class LicenseRequest {

   private String licenseIdentifier;

   private String computerId;

   private String installationId;

   private String osInfo;

   private String softwareManagerInfo;

   private String softwareRelease;

   private int revisionNumber;

   @JsonCreator
   public LicenseRequest(@JsonProperty("revisionNumber") int revisionNumber,
                         @JsonProperty("licenseIdentifier") String licenseIdentifier,
                         @JsonProperty("computerId") String computerId,
                         @JsonProperty("installationId") String installationId,
                         @JsonProperty("osInfo") String osInfo,
                         @JsonProperty("softwareManagerInfo") String softwareManagerInfo,
                         @JsonProperty("softwareRelease") String softwareRelease) {
      this.revisionNumber = revisionNumber;
      this.licenseIdentifier = licenseIdentifier;
      this.computerId = computerId;
      this.installationId = installationId;
      this.osInfo = osInfo;
      this.softwareManagerInfo = softwareManagerInfo;
      this.softwareRelease = softwareRelease;
   }

   @JsonProperty("licenseIdentifier")
   public String getLicenseIdentifier() {
      return licenseIdentifier;
   }

   @JsonProperty("computerId")
   public String getComputerId() {
      return truncate(computerId);
   }

   @JsonProperty("installationId")
   public String getInstallationId() {
      return truncate(installationId);
   }

   @JsonProperty("osInfo")
   public String getOsInfo() {
      return truncate(osInfo);
   }

   @JsonProperty("softwareManagerInfo")
   public String getSoftwareManagerInfo() {
      return truncate(softwareManagerInfo);
   }

   /**
    * Always written as the fixed string "-"; no field or constructor parameter stands behind it.
    */
   @JsonProperty("jdkInfo")
   public String getJdkInfo() {
      return "-";
   }

   @JsonProperty("softwareRelease")
   public String getSoftwareRelease() {
      return truncate(softwareRelease);
   }


   @JsonProperty("revisionNumber")
   public int getRevisionNumber() {
      return revisionNumber;
   }

   /**
    * Truncates a string at maximum length of 255
    */
   @Contract(value = "null -> null; !null -> !null", pure = true)
   private String truncate(String toTruncate) {
      // Null passes through as null, as the @Contract declares.
      if (toTruncate == null) return null;
      // Math.min keeps substring within range: a 300-character value becomes its first 255
      // characters, a 10-character one comes back whole.
      return toTruncate.substring(0, Math.min(toTruncate.length(), 255));
   }
}
