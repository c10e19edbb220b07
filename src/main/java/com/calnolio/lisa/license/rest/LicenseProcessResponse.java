/*
 * Outcome of a license process, pairing an activation result type with a URL, both read and
 * written by Jackson under their property names. The static factories build three fixed outcomes
 * that carry no URL.
 */
package com.calnolio.lisa.license.rest;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnolio.lisa.license.LicenseActivationResultType;

public class LicenseProcessResponse {

   private LicenseActivationResultType licenseActivationResultType;

   private String url;

   @JsonCreator()
   public LicenseProcessResponse(@JsonProperty("licenseActivationResultType") LicenseActivationResultType licenseActivationResultType,
                                 @JsonProperty("url") String url) {
      this.licenseActivationResultType = licenseActivationResultType;
      this.url = url;
   }

   /**
    * Fixed outcome with an empty string instead of null for the URL, e.g. this one yields type
    * LICENSE_LOCKED with url "", the same shape the other two factories use.
    */
   public static LicenseProcessResponse createLicenseLocked () {
      return new LicenseProcessResponse(LicenseActivationResultType.LICENSE_LOCKED, "");
   }

   public static LicenseProcessResponse createPossibleFraud () {
      return new LicenseProcessResponse(LicenseActivationResultType.POSSIBLE_FRAUD_LOCK, "");
   }

   public static LicenseProcessResponse createNoChanges () {
      return new LicenseProcessResponse(LicenseActivationResultType.NO_CHANGES, "");
   }

   @JsonProperty("licenseActivationResultType")
   public LicenseActivationResultType getLicenseActivationResultType() {
      return licenseActivationResultType;
   }

   @JsonProperty("url")
   public String getUrl() {
      return url;
   }
}
