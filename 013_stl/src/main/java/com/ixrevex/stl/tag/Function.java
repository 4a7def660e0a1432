/*
 * Builds a callable function value from a tag call. The positional arguments become formal
 * parameters, the optional keyword return type is resolved, and the tag's block becomes the
 * function body. The function also keeps the AST node of the current tag call.
 */
package com.ixrevex.stl.tag;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.tml.TsCompiledTagCall;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.call.TsFormalParameter;
import com.ixrevex.core.lang.call.TsReturnType;
import com.ixrevex.core.lang.function.TsCompiledFunction;
import com.ixrevex.core.lang.function.TsFunction;
import com.ixrevex.core.lang.native_.annotation.Args;
import com.ixrevex.core.lang.native_.annotation.Block;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class Function extends TsNativeMethodTag {
	Function() {
		super(StlLogMarkers.FUNCTION);
	}

	public TsFunction call(final TsInterpreter interpreter, @Nullable @KeywordOnly final TsObject returnType,
			@Block final TsBlock _block, @Args final TsImmutableOrderedList<TsObject> params) {
		// Each positional argument is converted with to(TsFormalParameter.class), keeping the
		// argument order. That conversion decides what happens to an unsuitable argument.
		final ImmutableList.Builder<TsFormalParameter<?>> formalParametersBuilder = ImmutableList.builder();
		for (TsObject param : params)
			formalParametersBuilder.add(param.to(TsFormalParameter.class));

		final ImmutableList<TsFormalParameter<?>> formalParameters = formalParametersBuilder.build();
		// A missing return type is passed as null, and TsReturnType.valueOf decides what that
		// means.
		final TsReturnType returnTypeValue = TsReturnType.valueOf(interpreter, returnType);
		final TsCompiledTagCall thisTagCall = _getCurrentTagCall(interpreter);

		// The cast assumes the current tag call's AST node is an AstNode.
		return new TsCompiledFunction((AstNode) thisTagCall.getAstNode(), _block, formalParameters, returnTypeValue);
	}
}
