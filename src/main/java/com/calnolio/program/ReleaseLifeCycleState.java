package com.calnolio.program;

/**
 * The phase of its life cycle a software release is in.
 */
public enum ReleaseLifeCycleState {
    /**
     * Declared in life-cycle order; ordinal() and compareTo follow it, so insert new phases in
     * place.
     */
    UNDER_CONSTRUCTION,
    FEATURE_COMPLETE,
    GENERAL_AVAILABLE,
    END_OF_LIFE
}
