/*
 * Maps release life-cycle states onto this shorter set of phase constants, whether the state
 * arrives as a ReleaseLifeCycleState constant or as a string.
 */
package com.calnolio.lisa;

import com.calnolio.program.ReleaseLifeCycleState;

public enum RelLCPhase {
    UnderC,
    FeatC,
    RC1,
    RC2,
    GA,
    EOL;

    /**
     * Any constant without a case falls through the switch to the IllegalStateException, and a
     * null argument throws NullPointerException at the switch.
     */
    public static RelLCPhase from(ReleaseLifeCycleState relLCState) {
        switch (relLCState) {
            case UNDER_CONSTRUCTION:
                return UnderC;
            case FEATURE_COMPLETE:
                return FeatC;
            case GENERAL_AVAILABLE:
                return GA;
            case END_OF_LIFE:
                return EOL;
        }

        throw new IllegalStateException("unknown RelLCState: " + relLCState);
    }

    /**
     * Four exact spellings are matched first; any other string goes to
     * ReleaseLifeCycleState.valueOf, so "END_OF_LIFE" still yields EOL, while an unknown name
     * throws IllegalArgumentException from valueOf.
     */
    public static RelLCPhase from(String relLCState) {
        switch (relLCState) {
            case "UnderConstruction":
                return UnderC;
            case "FeatureComplete":
                return FeatC;
            case "GA":
                return GA;
            case "EOL":
                return EOL;
        }
        return from(ReleaseLifeCycleState.valueOf(relLCState));
    }
}
