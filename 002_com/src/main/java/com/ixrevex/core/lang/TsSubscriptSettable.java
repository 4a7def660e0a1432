/*
 * Subscript set and unset for values changed in place; bad indices raise
 * SubscriptsOutOfBoundsException.
 */
package com.ixrevex.core.lang;

public interface TsSubscriptSettable extends TsObject {
	void setSubscripts(
		final TsVariableSubscriptList indices,
		final TsObject newValue
	) throws SubscriptsOutOfBoundsException;
	
	void unsetSubscripts(final TsVariableSubscriptList indices) throws SubscriptsOutOfBoundsException;
}
