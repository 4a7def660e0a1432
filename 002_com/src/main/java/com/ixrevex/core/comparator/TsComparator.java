package com.ixrevex.core.comparator;

import com.ixrevex.core.lang.TsImmutableObject;
import com.ixrevex.core.lang.TsObject;

import java.util.Comparator;

/**
 * This interface represents an object that compares two values and should be stateless.
 */
public interface TsComparator extends Comparator<TsObject>, TsImmutableObject<TsComparator> {
	
	/**
	 * This returns a {@link TsComparator} with the opposite direction of the input.
	 * 
	 * @param comparator  the original input that will be used as a back reference of the output returned
	 * @return  the opposite direction
	 */
	public static TsComparator reversed(final TsComparator comparator) {
		// The wrapper negates the result of the wrapped comparator, so a result of 3 becomes -3.
		return new TsComparator() {
			
			@Override
			public int compare(final TsObject o1, final TsObject o2) {
				// Multiplying by -1 flips the sign; Integer.MIN_VALUE would stay negative, so
				// wrapped comparators should avoid returning it.
				final int result = -1 * comparator.compare(o1, o2);
				return result;
			}

			@Override
			public TsComparator reversed() {
				// Reversing the wrapper wraps it again, which adds one layer each time instead of
				// returning the original comparator.
				final TsComparator result = TsComparator.reversed(this);
				return result;
			}
			
		};
	}
	
	@Override
	public TsComparator reversed();
	
}
