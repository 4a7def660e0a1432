package com.ixrevex.core.comparator;

/**
 * This class contains the core comparators.
 */
public final class CoreComparators {
	
	/**
	 * Registers the core comparators to the registry of comparator names.
	 * 
	 * @param registry  the comparator name registry
	 */
	public static void register(final ComparatorRegistry registry) {
		// Each alias is registered separately; "ALPHA" and "CASE" both resolve to the same
		// case-sensitive instance.
		registry.registerComparator(TsCaseSensitiveStringComparator.ASC, "ALPHA", "CASE");
		registry.registerComparator(TsDateTimeComparator.ASC, "DATE");
		// "DICT" and "TEXT" give the same comparator that the factory picks for types that are
		// neither dates nor numbers.
		registry.registerComparator(TsCaseInsensitiveStringComparator.ASC, "DICT", "TEXT");
		registry.registerComparator(TsNumComparator.ASC, "NUM");
	}
	
	/**
	 * This class will never be instantiated, as this is used only as a namespace.
	 */
	private CoreComparators() {
		;
	}
	
}
