/*
 * Lists the four consolidation methods, one of them marking exclusion.
 */
package com.calnolio.lisa.actor.master_data;

public enum ConsolidationMethod {
    FULL_CONSOLIDATION,
    PROPORTIONAL_CONSOLIDATION,
    EQUITY_METHOD,
    NOT_INCLUDED
}
