package com.calnolio.program;

/**
 * The memory settings a program is started with.
 */
public final class RamSettings {
}
