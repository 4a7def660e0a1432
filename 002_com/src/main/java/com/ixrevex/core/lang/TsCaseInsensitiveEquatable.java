package com.ixrevex.core.lang;

public interface TsCaseInsensitiveEquatable extends TsObject {
	/**
	 * Compares two objects for equality where the comparison is case-insensitive.
	 * This method delegates the call to {@link java.lang.Object#equals(Object)} or
	 * {@link com.ixrevex.core.lang.TsCaseInsensitiveEquatable#equalsIgnoreCase} depending on {@code left} and {@code right} types.
	 * 
	 * @param left  the first value
	 * @param right the second value
	 * @return true if the parameters are equal, false otherwise
	 */
	public static boolean equalsIgnoreCase(final TsObject left, final TsObject right) {
		// Left takes priority; when only the right side implements the interface, the comparison
		// is run from its side.
		if (left instanceof TsCaseInsensitiveEquatable) {
			return ((TsCaseInsensitiveEquatable) left).equalsIgnoreCase(right);
		} else if (right instanceof TsCaseInsensitiveEquatable) {
			return ((TsCaseInsensitiveEquatable) right).equalsIgnoreCase(left);
		}

		// Neither side is case-insensitive, so ordinary equals applies; a null left throws here.
		return left.equals(right);
	}

	/**
	 * Compares the object to another object for equality, where the comparison is
	 * case-insensitive.
	 * 
	 * 
	 * @param other The object to compare for equality
	 * @return {@code true} if the objects are equal
	 */
	boolean equalsIgnoreCase(TsObject other);
}
