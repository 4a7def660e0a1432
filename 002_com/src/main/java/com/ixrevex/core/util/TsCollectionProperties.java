/*
 * Exposes a collection's element type to script code, both as a type alias and as type properties.
 * Each value is computed on first request and cached.
 */
package com.ixrevex.core.util;

import com.ixrevex.core.lang.TsObjectProperties;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsTypeProperties;

import javax.annotation.Nullable;

public class TsCollectionProperties<TsCollectionT extends TsCollection<?>>
	extends TsObjectProperties<TsCollectionT>
{
	public TsCollectionProperties(final TsCollectionT object) {
		super(object);
	}


	/**
	 * Synchronized so that concurrent first calls fill the cache only once. The cached value holds
	 * only while the collection's element type does not change.
	 */
	public final synchronized TsString getItemType() {
		if (itemType == null) {
			itemType = _getTypeAlias(_getObject().elementType());
		}
		return itemType;
	}

	public final synchronized TsTypeProperties getItemTypeInfo() {
		if (itemTypeInfo == null) {
			itemTypeInfo = _getTypeInfo(_getObject().elementType());
		}
		return itemTypeInfo;
	}

	private @Nullable TsString itemType = null;
	private @Nullable TsTypeProperties itemTypeInfo = null;
}

// vim:ts=4:sts=4:sw=4:et:wrap:ai:fileencoding=utf-8:
