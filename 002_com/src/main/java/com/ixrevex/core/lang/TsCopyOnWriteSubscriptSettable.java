package com.ixrevex.core.lang;

/**
 * Implementations return a modified copy and leave this object unchanged.
 */
public interface TsCopyOnWriteSubscriptSettable<TsObjectT extends TsObject> extends TsObject {
	/**
	 * Creates a new object with the specified subscripts set to the specified value.
	 * 
	 * @param subscripts the subscripts
	 * @param value      the value
	 * @return the new object
	 */
	TsObjectT copyAndSetSubscripts(final TsVariableSubscriptList subscripts, final TsObject value) throws SubscriptsOutOfBoundsException;

	/**
	 * Creates a new object with the specified subscripts unset.
	 * 
	 * @param subscripts the subscripts
	 * @return the new object
	 */
	TsObjectT copyAndUnsetSubscripts(final TsVariableSubscriptList subscripts) throws SubscriptsOutOfBoundsException;
}
