/*
 * Block that does nothing: evaluating it yields an empty result and it has no children.
 * getInstance returns one shared instance; the protected constructor allows subclasses, though
 * eval, getChildren and toString are final.
 */
package com.ixrevex.core.lang;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;

public class TsEmptyBlock extends TsAbstractBlock {
	public static TsEmptyBlock getInstance() {
		return instance;
	}

	protected TsEmptyBlock() {
		// empty
	}

	@Override
	public final TsResults eval(final TsInterpreter interpreter) {
		// nothing to do
		return TsResults.of();
	}

	@Override
	public final ImmutableList<TsObject> getChildren() {
		return ImmutableList.of();
	}

	@Override
	public final String toString() {
		return MoreObjects.toStringHelper(this).toString();
	}

	private static final TsEmptyBlock instance = new TsEmptyBlock();
}
