package com.ixrevex.core.comparator;

import com.google.common.base.Preconditions;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.time.TsDateTime;

/**
 * This comparator performs comparisons between two {@link TsDateTime} values.
 */
public final class TsDateTimeComparator implements TsComparator {
	
	/**
	 * {@inheritDoc}
	 * <p>
	 * Converts inputs to {@link TsDateTime} then compares them.
	 */
	@Override
	public final int compare(final TsObject o1, final TsObject o2) {
		
		// Both sides are converted to date-times before comparing, so the inputs do not need to be
		// TsDateTime already.
		final int result = TsDateTime.valueOf(o1).asDateTime().compareTo(TsDateTime.valueOf(o2).asDateTime());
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
	private TsDateTimeComparator(final ComparatorDirection direction) {
		this.direction = Preconditions.checkNotNull(direction);
	}
	
	/**
	 * The direction of comparison.
	 */
	private final ComparatorDirection direction;
	
	/**
	 * The single instance of {@link ComparatorDirection#ASC}.
	 */
	public static final TsComparator ASC = new TsDateTimeComparator(ComparatorDirection.ASC);
	
	/**
	 * The single instance of {@link ComparatorDirection#DESC}.
	 */
	public static final TsComparator DESC = TsComparator.reversed(new TsDateTimeComparator(ComparatorDirection.DESC));
	
}
