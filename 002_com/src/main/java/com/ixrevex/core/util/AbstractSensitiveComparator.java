/*
 * Base for comparators that fixes every instance's hash code at 31 and makes toString print just
 * the class name with no fields.
 */
package com.ixrevex.core.util;

import com.google.common.base.MoreObjects;

public abstract class AbstractSensitiveComparator implements SensitiveComparator {
	
	@Override
	public final int hashCode() {
		return 31;
	}
	
	@Override
	public final String toString() {
		return MoreObjects.toStringHelper(this).toString();
	}
	
}
