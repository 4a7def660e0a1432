package com.ixrevex.core.util;

import com.google.common.base.Optional;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsObject;

public abstract class TsOrderedListProperties
								<TsObjectT extends TsObject,
								 TsOrderedListT extends TsOrderedList<TsObjectT>
								>
							extends TsListProperties<TsObjectT, TsOrderedListT> {

	public TsOrderedListProperties(final TsOrderedListT object) {

		super(object);

	}
	
	/**
	 * <p>
	 *     Retrieves the {@link TsOrderedList#defaultSubscriptValue()}
	 *     property.
	 * </p>
	 * 
	 * <p>
	 *     If the {@link TsOrderedList#defaultSubscriptInterpretable()}
	 *     property is present then it will be preferred over the
	 *     {@link TsOrderedList#defaultSubscriptValue()} value.
	 * </p>
	 * 
	 */
	public final Optional<? extends TsObject> getDefault() {
		
		// An interpretable default wins over a static value when both are present.
		if (_getObject().defaultSubscriptInterpretable().isPresent()) {
			
			return _getObject().defaultSubscriptInterpretable();
			
		} else {
			
			return _getObject().defaultSubscriptValue();
			
		}
		
	}
	
	/**
	 * <p>
	 *     True if the {@link TsOrderedList#flags()} property contains the
	 *     {@link TsOrderedList.Flag#UNIQUE_ELEMENTS} flag,
	 *     false otherwise.
	 * </p>
	 */
	public final TsBoolean getUnique() {
		
		// True only when the flags contain UNIQUE_ELEMENTS.
		return TsBoolean.valueOf(_getObject()
								 .flags()
									.contains(
											   TsOrderedList
												   .Flag
												   .UNIQUE_ELEMENTS));
		
	}

}
