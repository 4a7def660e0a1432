package com.ixrevex.core.lang;

/**
 * Marks script value types that can produce an independent copy of themselves.
 */
public interface TsDeepCopyable extends TsObject {
	/**
	 * Creates a deep copy of the specified {@link com.ixrevex.core.lang.TsObject TsObject} by delegating the deep
	 * copy to the object. This is mean for TS value types only and is not a general utility for deep
	 * copying Java objects.
	 *
	 * @param object the object to be deep copied
	 */
	@SuppressWarnings("unchecked")
	static <TsObjectT extends TsObject> TsObjectT deepCopy(final TsObjectT object) {
		if (object instanceof TsDeepCopyable) {
			return (TsObjectT) ((TsDeepCopyable) object).deepCopy();
		}

		// Objects without deep-copy support throw instead of being shared; a null argument throws
		// a NullPointerException.
		throw new UnsupportedOperationException(object.getClass().getCanonicalName());
	}

	/**
	 * Creates and returns a deep copy of this object.
	 * 
	 * @return a deep copy of this object
	 */
	TsObject deepCopy();
}
