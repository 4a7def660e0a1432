package com.ixrevex.core.comparator;

import com.google.common.base.Preconditions;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;

/**
 * This comparator performs numeric comparisons between two {@link TsNumber} values.
 */
public final class TsNumComparator implements TsComparator {
	
	@Override
	public final int compare(final TsObject o1, final TsObject o2) {
		// Both sides are converted to numbers first, so numeric text is ordered by value rather
		// than character by character.
		final int result = TsNumber.valueOf(o1).compareTo(TsNumber.valueOf(o2));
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
	private TsNumComparator(final ComparatorDirection direction) {
		this.direction = Preconditions.checkNotNull(direction);
	}
	
	/**
	 * The direction of comparison.
	 */
	private final ComparatorDirection direction;
	
	/**
	 * The single instance of {@link ComparatorDirection#ASC}.
	 */
	public static final TsComparator ASC = new TsNumComparator(ComparatorDirection.ASC);
	
	/**
	 * The single instance of {@link ComparatorDirection#DESC}.
	 */
	public static final TsComparator DESC = TsComparator.reversed(new TsNumComparator(ComparatorDirection.DESC));
	
}
