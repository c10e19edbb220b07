/*
 * Represents a version as a major number with an optional minor, where a sentinel marks the minor
 * as unset and an unset minor matches any minor in both equals and compareTo. Majors of 100 or
 * more never keep a minor. compareTo places majors 2013 and 2014 between 101 and 102; otherwise it
 * orders by major, then by minor.
 */
package com.calnolio.lisa.util;

import org.jetbrains.annotations.NotNull;

public final class MajorMinorVersion implements Comparable<MajorMinorVersion> {

    /**
     * A real minor equal to this sentinel would be treated as unset.
     */
    private static final int UNSET_MINOR = Integer.MIN_VALUE + 2;
    private final int major;
    private final int minor;

    public MajorMinorVersion(SoftwareVersion version) {
        this(version.getMajorVersion(), version.getMinorVersion());
    }

    public MajorMinorVersion(int major) {
        this(major, UNSET_MINOR);
    }

    public MajorMinorVersion(int major, int minor) {
        this.major = major;
        /* minor being set will be ignored if major is >=100 */
        this.minor = major >= 100 ? UNSET_MINOR : minor;
    }

    public int getMajor() {
        return major;
    }

    @Override
    public String toString() {
        return major + (minor == UNSET_MINOR ? "" : "." + minor);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MajorMinorVersion)) {
            return false;
        }
        MajorMinorVersion version = (MajorMinorVersion) o;
        // Example: 5.1 equals 5, and 5.2 equals 5, because the unset minor on one side matches any
        // minor.
        return this.major == version.major && (this.minor == UNSET_MINOR || version.minor == UNSET_MINOR || this.minor == version.minor);
    }

    @Override
    public int hashCode() {
        // Only the major is hashed, as an unset minor equals any minor.
        return major;
    }

    @Override
    public int compareTo(@NotNull MajorMinorVersion version) {
        /* 2013 and 2014 are newer than all versions up to 101 and older than
         * all versions from 102 to 2012
         */
        if (this.major == 2013 || this.major == 2014) {
            // Example: 2013 against 500 returns -1, 2013 against 101 returns 1, and 2013 against
            // 2014 or 3000 falls through to plain numeric comparison.
            if (version.major >= 102 && version.major < 2013) {
                return -1;
            }
            if (version.major <= 101) {
                return 1;
            }
        }

        if (version.major == 2013 || version.major == 2014) {
            if (this.major >= 102 && this.major < 2013) {
                return 1;
            }
            if (this.major <= 101) {
                return -1;
            }
        }

        int result = Integer.compare(this.major, version.major);
        if (result != 0) {
            return result;
        }

        // When either minor is unset the versions compare equal, in line with equals; 7 against
        // 7.3 gives 0.
        if (this.minor == UNSET_MINOR) {
            return 0;
        }
        if (version.minor == UNSET_MINOR) {
            return 0;
        }
        return Integer.compare(this.minor, version.minor);
    }
}
