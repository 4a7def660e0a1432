/*
 * Pairs a compiled function with the AST node it was built from. The node's concrete-syntax text
 * is passed to the superclass as the function's TML, so the function can be archived. Visiting is
 * unsupported, and stripping the AST node returns this same instance.
 */
package com.ixrevex.core.lang.function;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.CompiledObjectVisitor;
import com.ixrevex.core.compiler.common.TsCompiledCallable;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.call.TsFormalParameter;
import com.ixrevex.core.lang.call.TsReturnType;

/**
 * A TML function compiled to an intermediate form (ASTs).
 */
public final class TsCompiledFunction extends TsFunction implements TsCompiledCallable {
	private final AstNode<?> astNode;
	
	public TsCompiledFunction(
		final AstNode<?> astNode,
		final TsBlock block,
		final ImmutableList<TsFormalParameter<?>> formalParameters,
		final TsReturnType returnType
		) {
		super(
			block,
			formalParameters,
			returnType,
			Optional.<String>of(astNode.getCstNode().getText())
			);
		this.astNode = Preconditions.checkNotNull(astNode);
	}
	
	@Override
	public <T> T accept(final CompiledObjectVisitor<T> visitor) {
		// Any visitor passed here gets an UnsupportedOperationException, and no result is
		// produced.
		throw new UnsupportedOperationException();
	}

	@Override
	public TsObject cloneWithoutAstNode() {
		return this;
	}
	
	@Override
	public AstNode<?> getAstNode() {
		return astNode;
	}
}
