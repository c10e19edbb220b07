/*
 * Holds one app's share of a license: an installation count, a set of enabled feature names and a
 * map from object name to numeric limit. The fields change through the mutator methods. The copy
 * constructor and the full constructor copy entries into this object's own collections. Equality
 * and hashing cover all three fields, so details with the same contents compare equal.
 */
package com.calnolio.lisa.license;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * An app specific part of the complete license.
 */
public final class AppLicenseDetails implements Serializable {

    private static final long serialVersionUID = -789237498366922L;

    /**
     * Integer.MAX_VALUE is the default and is what InfoPanel.formatLimit shows as unlimited.
     */
    private int numberOfInstallations;
    private final Set<String> licensedFeatures = new HashSet<>();
    private final Map<String, Integer> licensedLimitableObjects = new HashMap<>();

    public AppLicenseDetails() {
        numberOfInstallations = Integer.MAX_VALUE;
    }

    public AppLicenseDetails(int numberOfInstallations, Collection<String> licensedFeatures, Map<String, Integer> licensedLimitableObjects) {
        // The assertion runs only when assertions are enabled. Without them, zero or negative
        // counts are stored as given. Null collections throw NullPointerException in the copying
        // below.
        assert numberOfInstallations > 0;

        this.numberOfInstallations = numberOfInstallations;
        this.licensedFeatures.addAll(licensedFeatures);

        // Entries are copied one by one, so later changes to the caller's map do not reach this
        // object.
        for (Map.Entry<String, Integer> entry : licensedLimitableObjects.entrySet()) {
            this.licensedLimitableObjects.put(entry.getKey(), entry.getValue());
        }
    }

    public AppLicenseDetails(AppLicenseDetails other) {
        // Copies through the getters, so the new object has its own set and map with the same
        // entries.
        numberOfInstallations = other.getNumberOfInstallations();
        this.licensedFeatures.addAll(other.getLicensedFeatures());

        for (Map.Entry<String, Integer> entry : other.getLicensedLimitableObjects().entrySet()) {
            this.licensedLimitableObjects.put(entry.getKey(), entry.getValue());
        }
    }

    public int getNumberOfInstallations() {
        return numberOfInstallations;
    }

    /**
     * Takes any value without checks, including zero, negatives and Integer.MAX_VALUE.
     */
    public void numberOfInstallations(int installations) {
        this.numberOfInstallations = installations;
    }

    public boolean isFeatureEnabled(String feature) {
        return licensedFeatures.contains(feature);
    }

    /**
     * Both add and remove ignore repeats: enabling an enabled feature or disabling an absent one
     * leaves the set unchanged.
     */
    public void changeFeature(String feature, boolean enabled) {
        if (enabled) {
            licensedFeatures.add(feature);
        } else {
            licensedFeatures.remove(feature);
        }
    }

    public int getCurrentLimit(String objectName) {
        // A name with no entry reports 0. For example, "x" reports 0 until setCurrentLimit("x", 5)
        // stores 5.
        return licensedLimitableObjects.getOrDefault(objectName, 0);
    }

    public void setCurrentLimit(String objectName, int limit) {
        licensedLimitableObjects.put(objectName, limit);
    }

    /**
     * Returns the internal set itself, so callers that modify it change this object and its hash
     * code.
     */
    public Set<String> getLicensedFeatures() {
        return licensedFeatures;
    }

    /**
     * Also returns the live internal map rather than a copy.
     */
    public Map<String, Integer> getLicensedLimitableObjects() {
        return licensedLimitableObjects;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AppLicenseDetails details = (AppLicenseDetails) o;
        return numberOfInstallations == details.numberOfInstallations &&
                Objects.equals(licensedFeatures, details.licensedFeatures) &&
                Objects.equals(licensedLimitableObjects, details.licensedLimitableObjects);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal objects hash alike.
        return Objects.hash(numberOfInstallations, licensedFeatures, licensedLimitableObjects);
    }
}
