package com.ixrevex.core.lang;

/**
 * Ordering counterpart of equalsIgnoreCaseAndType; a result of 0 should agree with that method
 * returning true.
 */
public interface TsCaseAndTypeInsensitiveComparable extends TsCaseAndTypeInsensitiveEquatable {
	/**
	 * Performs a case and type-insensitive comparison between this object and the specified object.
	 * 
	 * @param other the object to compare to this
	 * @return the value 0 if this is equal to the object; a value less than 0 if
	 *         this object is less than the object; and a value
	 *         greater than 0 if this object is greater than the
	 *         object
	 */
	int compareToIgnoreCaseAndType(TsObject other);
}
