package com.calnolio.lisa.update;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnolio.lisa.RelLCPhase;
import com.calnolio.lisa.util.SoftwareID;
import com.calnolio.lisa.util.SoftwareVersion;
import com.calnolio.program.SwReleaseDirectory;
import com.calnolio.program.SwReleaseId;

import java.io.Serializable;

import ln.base_data.time.TimeUtil;
import ln.base_data.time.point.parsers.DateParsers;

/**
 * Jackson-mapped description of an available update. A missing isRollingUpdate property defaults
 * to false.
 */
public class UpdateInfo implements Serializable {
  private static final long serialVersionUID = -6984509992007993370L;

  private String id;
  private String name;
  private String url;
  private String buildDate;
  private String relLC;
  private boolean isRollingUpdate;

  /**
   * @param id              as described in {@link #getId()}
   * @param name            as described in {@link #getName()}
   * @param url             as described in {@link #getUrl()}
   * @param buildDate       as described in {@link #getBuildDate()}
   * @param relLC           as described in {@link #getRelLC()}
   * @param isRollingUpdate as described in {@link #isRollingUpdate()}
   */
  @JsonCreator
  public UpdateInfo(@JsonProperty("id") String id, @JsonProperty("name") String name,
      @JsonProperty("url") String url, @JsonProperty("buildDate") String buildDate,
      @JsonProperty("relLC") String relLC,
      @JsonProperty(value = "isRollingUpdate", defaultValue = "false") boolean isRollingUpdate) {
    super();
    this.id = id;
    this.name = name;
    this.url = url;
    this.buildDate = buildDate;
    this.relLC = relLC;
    this.isRollingUpdate = isRollingUpdate;
  }

  /**
   * The release id of the update, as parsed by {@link SwReleaseId#of(String)}.
   */
  @JsonProperty("id")
  public String getId() {
    return this.id;
  }

  /**
   * The release id of the update, as parsed by {@link SwReleaseId#of(String)}.
   */
  @JsonProperty("id")
  public void setId(String id) {
    this.id = id;
  }

  /**
   * The name that should be displayed to the user.
   */
  @JsonProperty("name")
  public String getName() {
    return name;
  }

  /**
   * The name that should be displayed to the user.
   */
  @JsonProperty("name")
  public void setName(String name) {
    this.name = name;
  }

  /**
   * The URL of the update.
   */
  @JsonProperty("url")
  public String getUrl() {
    return url;
  }

  /**
   * The URL of the update.
   */
  @JsonProperty("url")
  public void setUrl(String url) {
    this.url = url;
  }

  /**
   * The date when the update was build in the format <code>YYYYMMDD</code> or ISO 8601.
   */
  @JsonProperty("buildDate")
  public String getBuildDate() {
    return buildDate;
  }

  /**
   * The date when the update was build in the format <code>YYYYMMDD</code> or ISO 8601.
   */
  @JsonProperty("buildDate")
  public void setBuildDate(String buildDate) {
    this.buildDate = buildDate;
  }

  /**
   * The release life cycle phase, see {@link com.calnolio.lisa.RelLCPhase}.
   */
  @JsonProperty("relLC")
  public String getRelLC() {
    return relLC;
  }

  /**
   * The release life cycle phase, see {@link com.calnolio.lisa.RelLCPhase}.
   */
  @JsonProperty("relLC")
  public void setRelLC(String relLC) {
    this.relLC = relLC;
  }

  /**
   * Whether this update is a rolling update.
   */
  @JsonProperty("isRollingUpdate")
  public boolean isRollingUpdate() {
    return isRollingUpdate;
  }

  /**
   * Whether this update is a rolling update.
   */
  @JsonProperty("isRollingUpdate")
  public void setIsRollingUpdate(boolean isRollingUpdate) {
    this.isRollingUpdate = isRollingUpdate;
  }

  @JsonIgnore
  public String getProgramDescriptorFileName() {
    // For example, id "X" gives "LNFOS-X.ln6".
    return String.format("LNFOS-%s%s", id, ".ln6");
  }

  @Override
  public String toString() {
    return name + " (" + id + ")";
  }

  /**
   * Parse errors from the id, build date or life cycle phase all come out as
   * IllegalStateException.
   */
  @JsonIgnore
  public SoftwareVersion buildSoftwareVersion() {
    try {
      SwReleaseId swReleaseId = SwReleaseId.of(id);

      return SoftwareVersion.create(SoftwareID.SARAH, swReleaseId.featureReleaseId, swReleaseId.faceliftNo,
          swReleaseId.servicePackNo,
          TimeUtil.parseDate(buildDate, DateParsers.YYYYMMDD, DateParsers.ISO8601),
          swReleaseId.preReleaseIdentifier,
          Integer.toString(swReleaseId.buildNo),
          name,
          RelLCPhase.from(this.relLC));
    } catch (IllegalArgumentException | IllegalStateException e) {
      throw new IllegalStateException(e);
    }
  }

  @JsonIgnore
  public SwReleaseId getSwReleaseID() {
    return SwReleaseId.of(this.id);
  }

  @JsonIgnore
  public SwReleaseDirectory getVersionDir() {
    return SwReleaseDirectory.of(this.id);
  }
}
