/*
 * Returns the size of a collection argument as a number, for example 3 for a three-item
 * collection.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.core.util.TsCollection;
import com.ixrevex.stl.StlLogMarkers;

final class NumItems extends TsUnaryTag<TsCollection> {

	public NumItems() {
		// Unlike the column and row tags, this parameter carries no optional flag, and its
		// declared type is TsCollection rather than TsObject.
		super(new TsGenericFormalParameter<TsCollection>(TsCollection.class, TsString.valueOf("collection")), StlLogMarkers.NUMITEMS);
	}

	@Override
	protected TsResults _call(final TsInterpreter interpreter, final TsCollection collection) {
		return TsResults.of(TsNumber.valueOf(collection.size()));
	}
}
