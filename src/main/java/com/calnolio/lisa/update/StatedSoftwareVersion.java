/*
 * Pairs a software version with its build state; instances sort by version first and then by
 * state, while equality and hashing look only at the version.
 */
package com.calnolio.lisa.update;

import com.calnolio.lisa.util.SoftwareVersion;

import java.io.Serializable;

public class StatedSoftwareVersion implements Comparable<StatedSoftwareVersion>, Serializable {
  private final SoftwareVersion softwareVersion;
  private final State state;

  public StatedSoftwareVersion(SoftwareVersion softwareVersion, State state) {
    this.softwareVersion = softwareVersion;
    this.state = state;
  }

  public SoftwareVersion getSoftwareVersion() {
    return softwareVersion;
  }

  public State getState() {
    return state;
  }

  public boolean isSuccessfullyBuildVersion() {
    return state == State.SUCCESS;
  }

  @Override
  public String toString() {
    // Only non-successful states are appended: if the version prints as V and the state is
    // IN_PROGRESS, the result is "V - In Progress".
    return softwareVersion.toString() + (isSuccessfullyBuildVersion() ? "" : " - " + state.toString());
  }

  @Override
  public int compareTo(final StatedSoftwareVersion other) {
    int versionCompare = this.softwareVersion.compareTo(other.getSoftwareVersion());

    if (versionCompare != 0) {
      return versionCompare;
    }
    // Ties fall back to the enum declaration order, so SUCCESS sorts before IN_PROGRESS, which
    // sorts before FAILED.
    return state.compareTo(other.getState());
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;

    final StatedSoftwareVersion that = (StatedSoftwareVersion) o;

    // Only the version decides equality, so two instances with the same version but different
    // states are equal, while compareTo between them is nonzero.
    return softwareVersion.equals(that.softwareVersion);
  }

  @Override
  public int hashCode() {
    return softwareVersion.hashCode();
  }

  public enum State {
    SUCCESS("Success"),
    IN_PROGRESS("In Progress"),
    FAILED("Failed");

    private final String label;

    State(final String label) {
      this.label = label;
    }

    @Override
    public String toString() {
      return label;
    }
  }
}
