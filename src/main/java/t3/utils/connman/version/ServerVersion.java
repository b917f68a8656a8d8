/*
 * Immutable version value that is built only through the of factories; the two-part form sets
 * patch to 0. Ordering, equality and isAtLeast all go through compareTo, so two versions are equal
 * exactly when all three parts match, which agrees with hashCode.
 */
package t3.utils.connman.version;

import java.util.Objects;

/**
 * A server or shell version as major.minor.patch; versions compare part by part.
 */
public final class ServerVersion implements Comparable<ServerVersion> {
    private final int major;
    private final int minor;
    private final int patch;

    private ServerVersion(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    public static ServerVersion of(int major, int minor, int patch) {
        return new ServerVersion(major, minor, patch);
    }

    public static ServerVersion of(int major, int minor) {
        return new ServerVersion(major, minor, 0);
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getPatch() {
        return patch;
    }

    public boolean isAtLeast(ServerVersion other) {
        return compareTo(other) >= 0;
    }

    public String toVersionString() {
        return major + "." + minor + "." + patch;
    }

    @Override
    public int compareTo(ServerVersion o) {
        // Major decides first, minor breaks a tie and patch is compared only when both match:
        // 2.10.0 comes after 2.9.5 because 10 > 9, whatever the patches are.
        int c = Integer.compare(major, o.major);
        if (c == 0)
            c = Integer.compare(minor, o.minor);
        return c != 0 ? c : Integer.compare(patch, o.patch);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ServerVersion && compareTo((ServerVersion) o) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(major, minor, patch);
    }

    @Override
    public String toString() {
        return toVersionString();
    }
}
