/*
 * Adds no behavior of its own; the constructor passes the list straight to the list properties
 * base.
 */
package com.ixrevex.core.util;

import com.ixrevex.core.lang.TsObject;

public abstract class TsUnorderedListProperties<TsObjectT extends TsObject, TsSetT extends TsUnorderedList<TsObjectT>>
	extends TsListProperties<TsObjectT, TsSetT>
{

	public TsUnorderedListProperties(final TsSetT object) {
		super(object);
	}

}
