/*
 * Compares TsObject values by their own equals method, through one shared instance that reports
 * case-and-type-sensitive matching.
 */
package com.ixrevex.core.util;

import com.ixrevex.core.lang.TsObject;

public final class CaseAndTypeSensitiveComparator
	extends AbstractSensitiveComparator {
	
	public static CaseAndTypeSensitiveComparator getInstance() {
		return instance;
	}
	
	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		// Any instance of this class counts as equal, because every instance behaves the same way.
		return (obj instanceof CaseAndTypeSensitiveComparator);
	}
	
	@Override
	public boolean equals(final TsObject left, final TsObject right) {
		// Left must be non-null, since equals is called on it.
		return left.equals(right);
	}
	
	@Override
	public Sensitivity getSensitivity() {
		// Reports CASE_AND_TYPE_SENSITIVE, consistent with matching by exact equals.
		return Sensitivity.CASE_AND_TYPE_SENSITIVE;
	}
	
	/**
	 * Built once when the class initializes; getInstance returns this same object on every call.
	 */
	private static final CaseAndTypeSensitiveComparator instance =
		new CaseAndTypeSensitiveComparator();
	
}
