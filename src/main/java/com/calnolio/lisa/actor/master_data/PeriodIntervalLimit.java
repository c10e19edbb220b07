/*
 * Names the two limits of a posting period, start and end.
 */
package com.calnolio.lisa.actor.master_data;

public enum PeriodIntervalLimit {
    START_OF_PERIOD,
    END_OF_PERIOD
}
