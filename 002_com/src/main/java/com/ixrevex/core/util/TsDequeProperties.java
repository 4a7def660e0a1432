/*
 * Properties for deques, reusing the collection item-type accessors without adding any.
 */
package com.ixrevex.core.util;

public abstract class TsDequeProperties<TsDequeT extends TsDeque<?>>
	extends TsCollectionProperties<TsDequeT>
{
	public TsDequeProperties(final TsDequeT deque) {
		super(deque);
	}
}

// vim:ts=4:sts=4:sw=4:et:wrap:ai:fileencoding=utf-8:
