/*
 * Archives deques in the collection format unchanged: the element type, then the elements.
 */
package com.ixrevex.core.util;

import com.ixrevex.core.lang.TsObject;

abstract class TsDequeArchiver<TsDequeT extends TsDeque<? extends TsObject>>
	extends TsCollectionArchiver<TsDequeT>
{}

// vim:ts=4:sts=4:sw=4:et:wrap:ai:fileencoding=utf-8:
