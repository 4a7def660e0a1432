/*
 * Represents a version of up to four non-negative int parts (major, minor, maintenance and build
 * number), which are ordered and compared part by part. Parsing splits a dotted string and passes
 * the parts to a constructor. The public constructors fill missing parts with zero and build the
 * display text themselves. Every path ends in one private constructor, which rejects negative
 * parts and stores the text. Equality, hashing and ordering use only the four numbers, so the
 * stored text never affects them.
 */
package com.ixrevex.core;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

/**
 * Parse strings of the pattern A.B.C.D where A, B, C, and D are integers.
 * The major, minor and maintenance versions keep their full int range.
 */
public final class Version implements Comparable<Version> {
    
    /**
     * Accepts one to four dot-separated parts. An empty input or more than four parts throws
     * IllegalArgumentException, and a part that is not an int throws NumberFormatException from
     * Integer.parseInt.
     */
    public static Version parse(final String version) {
        if (version.isEmpty())
            throw new IllegalArgumentException(version);
        // String.split drops trailing empty strings, so "3." yields one part and reads as "3". A
        // leading dot, as in ".3", yields an empty first part that Integer.parseInt rejects.
        final String[] dottedVersionComponents = version.split("\\.");
        if (dottedVersionComponents.length > 4)
            throw new IllegalArgumentException(version);
        else if (dottedVersionComponents.length == 1) {
            final String integerVersion = dottedVersionComponents[0];
            if (integerVersion.isEmpty())
                throw new IllegalArgumentException(version);
            else if (integerVersion.length() == 1) {
                final int majorVersion = Integer.parseInt(integerVersion);
                return new Version(majorVersion);
            } else {
                // The last digit is the minor version, the digits before it the major version.
                final int minorVersion = Integer.parseInt(integerVersion.substring(integerVersion.length() - 1, integerVersion.length()));
                // For "105" the minor version is 5 and the major is 10. The text becomes "10.5",
                // built from the numbers rather than taken from the input.
                final int majorVersion = Integer.parseInt(integerVersion.substring(0, integerVersion.length() - 1));
                return new Version(majorVersion, minorVersion);
            }
        } else {
            // Integer.parseInt accepts a leading sign, so "+1.2" parses, while "-1.2" is rejected
            // by the constructor's range checks.
            final int majorVersion = Integer.parseInt(dottedVersionComponents[0]);
            final int minorVersion = Integer.parseInt(dottedVersionComponents[1]);
            if (dottedVersionComponents.length == 2)
                return new Version(majorVersion, minorVersion);
            else {
                final int maintenanceVersion = Integer.parseInt(dottedVersionComponents[2]);
                if (dottedVersionComponents.length == 3)
                    return new Version(majorVersion, minorVersion, maintenanceVersion);
                else {
                    final int buildNumber = Integer.parseInt(dottedVersionComponents[3]);
                    return new Version(majorVersion, minorVersion, maintenanceVersion, buildNumber, version);
                }
            }
        }
    }
    
    private static String __constructString(final int majorVersion, final int minorVersion, final int maintenanceVersion, final int buildNumber) {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(majorVersion);
        // Without braces, each else pairs with the nearest if, so the outermost else handles a
        // non-zero build number.
        if (buildNumber == 0)
            if (maintenanceVersion == 0)
                if (minorVersion == 0)
                    return stringBuilder.toString();
                else {
                    stringBuilder.append('.');
                    stringBuilder.append(minorVersion);
                    return stringBuilder.toString();
                }
            else {
                stringBuilder.append('.');
                stringBuilder.append(minorVersion);
                stringBuilder.append('.');
                stringBuilder.append(maintenanceVersion);
                return stringBuilder.toString();
            }
        else {
            stringBuilder.append('.');
            stringBuilder.append(minorVersion);
            stringBuilder.append('.');
            stringBuilder.append(maintenanceVersion);
            stringBuilder.append('.');
            stringBuilder.append(buildNumber);
            return stringBuilder.toString();
        }
    }
    
    /**
     * Fills the missing parts with zero, and the text is built from the numbers.
     */
    public Version(final int majorVersion) {
        this(majorVersion, 0, 0, 0);
    }
    
    public Version(final int majorVersion, final int minorVersion) {
        this(majorVersion, minorVersion, 0, 0);
    }
    
    public Version(final int majorVersion, final int minorVersion, final int maintenanceVersion) {
        this(majorVersion, minorVersion, maintenanceVersion, 0);
    }
    
    public Version(final int majorVersion, final int minorVersion, final int maintenanceVersion, final int buildNumber) {
        this(majorVersion, minorVersion, maintenanceVersion, buildNumber, __constructString(majorVersion, minorVersion, maintenanceVersion, buildNumber));
    }
    
    /**
     * Every public constructor and parse end here, so these checks cover every instance.
     */
    private Version(final int majorVersion, final int minorVersion, final int maintenanceVersion, final int buildNumber, final String string) {
        // Negative parts are rejected before they are stored below.
        if (majorVersion < 0)
            throw new IllegalArgumentException("invalid major version " + majorVersion);
        if (minorVersion < 0)
            throw new IllegalArgumentException("invalid minor version " + minorVersion);
        if (maintenanceVersion < 0)
            throw new IllegalArgumentException("invalid maintenance version " + maintenanceVersion);
        if (buildNumber < 0)
            throw new IllegalArgumentException("invalid build number " + buildNumber);
        // Major, minor, maintenance and the build number all keep their full int range.
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        this.maintenanceVersion = maintenanceVersion;
        this.buildNumber = buildNumber;
        // A null text throws NullPointerException from Guava's checkNotNull.
        this.string = Preconditions.checkNotNull(string);
    }
    
    @Override
    public int compareTo(final Version other) {
        // Compares parts from major down to build number and returns the first difference, so 1.10
        // sorts after 1.9 because 10 > 9 as ints. The text is ignored, which matches equals.
        int ret = Integer.compare(majorVersion, other.majorVersion);
        if (ret != 0)
            return ret;
        ret = Integer.compare(minorVersion, other.minorVersion);
        if (ret != 0)
            return ret;
        ret = Integer.compare(maintenanceVersion, other.maintenanceVersion);
        if (ret != 0)
            return ret;
        return Integer.compare(buildNumber, other.buildNumber);
    }
    
    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof Version))
            return false;
        final Version other = (Version) obj;
        if (buildNumber != other.buildNumber)
            return false;
        if (maintenanceVersion != other.maintenanceVersion)
            return false;
        if (majorVersion != other.majorVersion)
            return false;
        if (minorVersion != other.minorVersion)
            return false;
        return true;
    }
    
    public int getBuildNumber() {
        return buildNumber;
    }
    
    public int getMaintenanceVersion() {
        return maintenanceVersion;
    }
    
    public int getMajorVersion() {
        return majorVersion;
    }
    
    public int getMinorVersion() {
        return minorVersion;
    }
    
    /**
     * Holds either the parsed four-part input or the string built from the numbers.
     */
    public String getString() {
        return string;
    }
    
    @Override
    public int hashCode() {
        // Mixes the same four fields that equals compares, so equal versions hash alike. The field
        // order here need not follow compareTo.
        final int prime = 31;
        int result = 1;
        result = prime * result + buildNumber;
        result = prime * result + maintenanceVersion;
        result = prime * result + majorVersion;
        result = prime * result + minorVersion;
        return result;
    }
    
    @Override
    public String toString() {
        // Lists every part and the text for debugging, unlike getString, which gives only the
        // text.
        return MoreObjects.toStringHelper(this)
                .add("majorVersion", majorVersion)
                .add("minorVersion", minorVersion)
                .add("maintenanceVersion", maintenanceVersion)
                .add("buildNumber", buildNumber)
                .add("string", string)
                .toString();
    }
    
    /**
     * All four parts are zero and the text is "0".
     */
    public static final Version ZERO = new Version(0);
    
    private final int buildNumber;
    private final int majorVersion;
    private final int maintenanceVersion;
    private final int minorVersion;
    private final String string;
}
