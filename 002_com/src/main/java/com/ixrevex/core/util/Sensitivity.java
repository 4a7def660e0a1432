/*
 * Enumerates the three case and type sensitivity modes, each carrying a friendly name and a
 * numeric id that can be looked up in either direction.
 */
package com.ixrevex.core.util;

import static com.google.common.base.Preconditions.checkNotNull;

public enum Sensitivity {

    CASE_INSENSITIVE_AND_TYPE_SENSITIVE("TYPE", 1),
    CASE_AND_TYPE_INSENSITIVE("NONE", 2),
    CASE_AND_TYPE_SENSITIVE("CASE", 3);

    /**
     * Names are matched ignoring case, so "none" and "NONE" both give CASE_AND_TYPE_INSENSITIVE.
     * An unknown or null name throws IllegalArgumentException.
     */
    public static Sensitivity valueOfFriendlyName(final String friendlyName) {
        for (final Sensitivity value : values()) {
            if (value.friendlyName().equalsIgnoreCase(friendlyName)) {
                return value;
            }
        }
        throw new IllegalArgumentException(String.format("unknown sensitivity '%s'", friendlyName));
    }

	/**
	 * TsContainerArchiver writes these ids and reads them back through this method, so an id must
	 * never change. Any other id, such as 0 or 4, throws IndexOutOfBoundsException.
	 */
	public static Sensitivity valueOfId(final int id) {
		for (final Sensitivity value : values()) {
			if (value.id() == id) {
				return value;
			}
		}
		throw new IndexOutOfBoundsException("" + id);
	}

    Sensitivity(final String friendlyName, final int id) {
        this.friendlyName = checkNotNull(friendlyName);
        this.id = id;
    }

    public String friendlyName() {
        return this.friendlyName;
    }
    public int id() {
		return this.id;
	}

    private String friendlyName;
    private final int id;
}

// vim:ts=4:sts=4:sw=4:et:wrap:ai:fileencoding=utf-8:
