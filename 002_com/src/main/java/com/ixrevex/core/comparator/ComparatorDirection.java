package com.ixrevex.core.comparator;

/**
 * The possible {@link TsComparator} directions.
 */
public enum ComparatorDirection {
	
	/**
	 * ascending (A-Z), (1-9), (sun-sat), (1 AD - 9999 AD), (0 - 100)
	 */
	ASC,
	
	/**
	 * descending (Z-A), (9-1), (sat-sun), (9999 AD - 1 AD), (100 - 0)
	 */
	DESC
	
}
