package com.calnolio.lisa.license.rest;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnolio.lisa.license.License;

import ln.base_data.text.Text;

/**
 * Response holding downloaded licenses.
 */
public class DownloadLicenseResponse {

   private final License license;
   private final int licenseRevision;
   private final Text activationCode;
   private final String successURL;

   /**
    * Creates a new instance of type {@code DownloadLicenseResponse}.
    *
    * @param license The downloaded license.
    * @param licenseRevision The revision number of that license.
    */
   @JsonCreator
   public DownloadLicenseResponse(@JsonProperty("license") License license,
                                  @JsonProperty("licenseRevision") int licenseRevision,
                                  @JsonProperty("activationCode") Text activationCode,
                                  @JsonProperty("successURL") String successURL ) {
      // Fields mirror the JSON property names used by the constructor and getters, so renaming
      // either side breaks round-tripping.
      this.license = license;
      this.licenseRevision = licenseRevision;
      this.activationCode = activationCode;
      this.successURL = successURL;
   }
   
   /**
    * The downloaded license.
    * @return The downloaded license.
    */
   @JsonProperty("license")
   public License getLicense() {
      return this.license;
   }
   
   /**
    * The revision number of the downloaded license.
    * @return The revision number of the downloaded license.
    */
   @JsonProperty("licenseRevision")
   public int getLicenseRevision() {
      return this.licenseRevision;
   }

   /**
    * Serialized under the same name the constructor reads, so the instance can be written and read
    * back unchanged.
    */
   @JsonProperty("activationCode")
   public Text getActivationCode() { return this.activationCode; }

   /**
    * May be null when the JSON carries no successURL.
    */
   @JsonProperty("successURL")
   public String getSuccessURL() { return successURL; }

}
