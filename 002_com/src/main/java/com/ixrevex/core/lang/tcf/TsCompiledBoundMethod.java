/*
 * Bound method that also carries the syntax tree node of its compiled method;
 * TsCompiledMethod.bind creates it with that method's node. Visitors are not supported, and
 * cloneWithoutAstNode drops the node by returning a plain TsBoundMethod for the same instance and
 * method.
 */
package com.ixrevex.core.lang.tcf;

import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.CompiledObjectVisitor;
import com.ixrevex.core.compiler.common.TsCompiledCallable;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.lang.TsObject;

public final class TsCompiledBoundMethod
	extends TsBoundMethod
	implements
	TsCompiledCallable
{
	TsCompiledBoundMethod(
		final AstNode<?> astNode,
		final TsInstance instance,
		final TsMethod method
	) {
		super( instance, method );
		this.astNode = Preconditions.checkNotNull( astNode );
	}

	@Override
	public <T> T accept(
		final CompiledObjectVisitor<T> visitor
	) {
		throw new UnsupportedOperationException();
	}

	@Override
	public TsObject cloneWithoutAstNode(
	) {
		return new TsBoundMethod( getInstance(), getMethod() );
	}

	@Override
	public AstNode<?> getAstNode(
	) {
		return astNode;
	}



	private final AstNode<?> astNode;

}
