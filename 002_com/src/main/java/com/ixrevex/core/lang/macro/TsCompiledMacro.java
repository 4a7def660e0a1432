/*
 * Pairs a macro with the AST node it was compiled from and exposes that node through getAstNode.
 * Unlike the compiled function, it records no TML text, because TsMacro is not archivable.
 * Visiting always throws UnsupportedOperationException, and stripping the AST node returns this
 * same instance.
 */
package com.ixrevex.core.lang.macro;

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
 * A TML macro compiled to an intermediate form (ASTs).
 */
public final class TsCompiledMacro extends TsMacro implements TsCompiledCallable {
	private final AstNode<?> astNode;
	
	public TsCompiledMacro(
		final AstNode<?> astNode,
		final TsBlock block,
		final ImmutableList<TsFormalParameter<?>> formalParameters,
		final TsReturnType returnType
		) {
		super(
			block,
			formalParameters,
			returnType
			);
		this.astNode = Preconditions.checkNotNull(astNode);
	}
	
	@Override
	public <T> T accept(final CompiledObjectVisitor<T> visitor) {
		// Any visitor passed here gets an UnsupportedOperationException instead of a result.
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
