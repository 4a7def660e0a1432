package com.ixrevex.core.lang;

public interface TsCaseAndTypeInsensitiveEquatable extends TsObject {
	/**
	 * Compares two objects for equality where the comparison is case and
	 * type-insensitive. This method delegates the call to {@link java.lang.Object#equals(Object)} or
	 * {@link com.ixrevex.core.lang.TsCaseAndTypeInsensitiveEquatable#equalsIgnoreCaseAndType} depending on
	 * {@code left} and {@code right} types.
	 * 
	 * @param left the first value
	 * @param right the second value
	 * @return true if the parameters are equal, false otherwise
	 */
	public static boolean equalsIgnoreCaseAndType(final TsObject left, final TsObject right) {
		// Left is tried first, so when both sides implement the interface the left object's rules
		// decide the result.
		if (left instanceof TsCaseAndTypeInsensitiveEquatable) {
			return ((TsCaseAndTypeInsensitiveEquatable) left).equalsIgnoreCaseAndType(right);
		} else if (right instanceof TsCaseAndTypeInsensitiveEquatable) {
			return ((TsCaseAndTypeInsensitiveEquatable) right).equalsIgnoreCaseAndType(left);
		}

		// Falls back to plain equals; a null left throws here.
		return left.equals(right);
	}

	/**
	 * Performs a case and type-insensitive comparison between this object and the specified object.
	 * 
	 * @param other the object to compare to this
	 * @return true if the values are equal, false otherwise
	 */
	boolean equalsIgnoreCaseAndType(TsObject other);
}
