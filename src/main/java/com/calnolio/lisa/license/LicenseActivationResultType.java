/*
 * Four named constants that carry no fields or behaviour.
 */
package com.calnolio.lisa.license;

public enum LicenseActivationResultType {
    LICENSE_LOCATION,
    NO_CHANGES,
    LICENSE_LOCKED,
    POSSIBLE_FRAUD_LOCK
}
