package com.calnolio.program;

/**
 * What is known about the software release a program runs.
 */
public final class SwReleaseInfo {
}
