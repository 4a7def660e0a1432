package com.ixrevex.core.comparator;

import com.google.common.base.Optional;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.time.TsDateTime;

import java.util.function.Supplier;

/**
 * This is a helper class used to create comparators from names or agnostically.
 */
public final class ComparatorFactory {
	
	/**
	 * Gets the single instance of this class.
	 * 
	 * @return  the factory
	 */
	public static ComparatorFactory getInstance() {
		// The instance is created eagerly during class initialization, so every caller shares one
		// stateless factory and no locking is needed.
		return instance;
	}
	
	/**
	 * This class should be instantiated only using {@link #getInstance()}.
	 */
	private ComparatorFactory() {
		;
	}
	
	/**
	 * Gets a comparator based on the name and optionally type, decided by the name, or the type if the name is missing.
	 * 
	 * @param name  either the name of the comparator to return or {@link Optional#absent()} for the default comparator {@linkplain ComparatorFactory#getSmartComparator(Class) for the type}
	 * @param registry  the registry to use (mockable for testing)
	 * @param typeSupplier  supplies the type used to get a comparator if the name is missing or is "SMART" (no other comparator uses type)
	 * @return  the comparator
	 */
	public final TsComparator getComparator(final Optional<String> name, final ComparatorRegistry registry, final Supplier<Class<? extends TsObject>> typeSupplier) {
		// An absent name and the name "SMART" both fall back to choosing by type, and only these
		// two paths call the type supplier.
		if (!name.isPresent()) {
			return getSmartComparator(typeSupplier.get());
		}
		else if (name.get().equalsIgnoreCase("SMART")) {
			return getSmartComparator(typeSupplier.get());
		}
		else {
			// Any name other than "SMART" goes to the registry, which throws on an unknown name
			// instead of falling back to the type.
			return getDumbComparator(name.get(), registry);
		}
	}
	
	/**
	 * Gets a comparator based on only the name.  The type is not considered for any comparator found in this manner.
	 * 
	 * @param name  the name of the comparator to return
	 * @param registry  the registry to use (mockable for testing)
	 * @return the instance of the comparator
	 */
	public final TsComparator getDumbComparator(final String name, final ComparatorRegistry registry) {
		// Names are stored in upper case, so the lookup upper-cases too; "num" and "Num" both find
		// the "NUM" entry.
		final TsComparator result = registry.getComparator(name.toUpperCase());
		return result;
	}
	
	/**
	 * Gets the correct comparator based solely on the type.
	 * 
	 * @param type  the type to use to determine the comparator to return
	 * @return  the instance of the single and static comparator class
	 */
	public final TsComparator getSmartComparator(final Class<? extends TsObject> type) {
		final TsComparator result;
		// Dates are tested before numbers, so a type assignable to both gets date ordering; every
		// other type gets case-insensitive text order.
		if (TsDateTime.class.isAssignableFrom(type)) {
			result = TsDateTimeComparator.ASC;
		}
		else if (TsNumber.class.isAssignableFrom(type)) {
			result = TsNumComparator.ASC;
		}
		else {
			result = TsCaseInsensitiveStringComparator.ASC;
		}
		return result;
	}
	
    /**
     * The single instance of this class.
     */
    private static final ComparatorFactory instance = new ComparatorFactory();
	
}
