package com.ixrevex.core.comparator;

import com.google.common.base.Preconditions;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

/**
 * This comparator performs alphabetical comparisons that consider case.
 */
public final class TsCaseSensitiveStringComparator implements TsComparator {
	
	/**
	 * {@inheritDoc}
	 * <p>
	 * Converts inputs to {@link TsString} then compares them.
	 */
	@Override
	public final int compare(final TsObject o1, final TsObject o2) {
		
		// Both sides are converted to strings first, so numbers are compared as text here.
		final int result = TsString.valueOf(o1).compareTo(TsString.valueOf(o2));
		return result;
		
	}
	
	@Override
	public final TsComparator reversed() {
		// The shared constants are returned, so reversing twice gives back the same ASC instance
		// instead of a new wrapper.
		final TsComparator result = this.direction == ComparatorDirection.ASC? DESC : ASC;
		return result;
	}
	
	/**
	 * Constructor.
	 * 
	 * @param direction  the direction of comparison
	 */
	private TsCaseSensitiveStringComparator(final ComparatorDirection direction) {
		this.direction = Preconditions.checkNotNull(direction);
	}
	
	/**
	 * The direction of comparison.
	 */
	private final ComparatorDirection direction;
	
	/**
	 * The single instance of {@link ComparatorDirection#ASC}.
	 */
	public static final TsComparator ASC = new TsCaseSensitiveStringComparator(ComparatorDirection.ASC);
	
	/**
	 * The single instance of {@link ComparatorDirection#DESC}.
	 */
	public static final TsComparator DESC = TsComparator.reversed(new TsCaseSensitiveStringComparator(ComparatorDirection.DESC));
	
}
