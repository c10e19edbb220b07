package com.calnolio.lisa.util;

public class OperatingSystem {

    public static final OperatingSystem WINDOWS = new OperatingSystem("windows");
    public static final OperatingSystem LINUX = new OperatingSystem("linux");
    public static final OperatingSystem MAC_OS_X = new OperatingSystem("mac os x");

    /**
     * the name as persisted / logged
     */
    private String persistentName;

    /**
     * @return the operating system this code is currently executed on
     */
    public static OperatingSystem current() {
        // Throws IllegalStateException on any platform other than Windows, Linux or macOS.
        return fromPersistent(System.getProperty("os.name"));
    }

    /**
     * @param name the name of a OperatingSystem acquired via {@link #toPersistent()}
     * @return the OperatingSystem instance represented by {@code name}
     * @throws IllegalStateException if {@code name} is unknown
     */
    public static OperatingSystem fromPersistent(String name) {
        // Matching is by case-insensitive prefix, so "Windows 10" maps to WINDOWS.
        name = name.toLowerCase();
        if (name.startsWith("windows")) {
            return WINDOWS;
        }
        if (name.startsWith("linux")) {
            return LINUX;
        }
        if (name.startsWith("mac os x")) {
            return MAC_OS_X;
        }
        throw new IllegalStateException("unknown operating system: " + name);

    }

    private OperatingSystem(String persistentName) {
        this.persistentName = persistentName;
    }

    /**
     * @return the name as persisted / logged.
     */
    public String toPersistent() {
        return this.persistentName;
    }

    @Override
    public String toString() {
        return this.persistentName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Instances are the three constants only, so comparing names is enough.
        if (o == null || getClass() != o.getClass()) return false;

        OperatingSystem that = (OperatingSystem) o;

        return this.persistentName.equals(that.persistentName);

    }

    @Override
    public int hashCode() {
        return this.persistentName.hashCode();
    }
}
