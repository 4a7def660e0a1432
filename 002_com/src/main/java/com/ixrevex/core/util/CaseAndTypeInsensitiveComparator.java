/*
 * Comparator that matches two TsObjects through
 * TsCaseAndTypeInsensitiveEquatable.equalsIgnoreCaseAndType and reports case-and-type-insensitive
 * sensitivity. getInstance exposes one shared instance, and equals accepts any instance of the
 * class, so collections that compare their comparators treat all instances as the same.
 */
package com.ixrevex.core.util;

import com.ixrevex.core.lang.TsCaseAndTypeInsensitiveEquatable;
import com.ixrevex.core.lang.TsObject;

public final class CaseAndTypeInsensitiveComparator
	extends AbstractSensitiveComparator {
	
	public static CaseAndTypeInsensitiveComparator getInstance() {
		return instance;
	}
	
	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		return (obj instanceof CaseAndTypeInsensitiveComparator);
	}
	
	@Override
	public boolean equals(final TsObject left, final TsObject right) {
		return TsCaseAndTypeInsensitiveEquatable.equalsIgnoreCaseAndType(left,
			right);
	}
	
	@Override
	public Sensitivity getSensitivity() {
		return Sensitivity.CASE_AND_TYPE_INSENSITIVE;
	}
	
	private static final CaseAndTypeInsensitiveComparator instance =
		new CaseAndTypeInsensitiveComparator();
	
}
