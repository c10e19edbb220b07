package com.calnolio.lisa.license;

/**
 * Which software updates a licence allows. The constant names are persisted.
 */
public enum SwUpdatePolicy {
    /** No updates, as without a maintenance contract. */
    Forbidden,
    /** Updates to generally available releases. */
    GA,
    /** Updates to generally available releases and to feature complete pre-releases, as for beta licences. */
    FeatureComplete
}
