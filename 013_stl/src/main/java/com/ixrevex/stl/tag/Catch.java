/*
 * Runs the optional block of a catch tag. When a block is present, the interpreter evaluates it
 * and its results are returned; otherwise the tag yields an empty result set.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.tml.TsNullaryOptionalBlockTag;
import com.ixrevex.stl.StlLogMarkers;

final class Catch extends TsNullaryOptionalBlockTag {

	Catch() {
		super(StlLogMarkers.CATCH);
	}
	
	@Override
	protected TsResults _call(final TsInterpreter interpreter, final Optional<TsBlock> block) {
		if (block.isPresent()) {
			return interpreter.eval((TsInterpretable) block.get());
		} else {
			return TsResults.of();
		} 
	}
}
