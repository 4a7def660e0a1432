/*
 * Method that keeps the syntax tree node it was compiled from. Binding it to an instance yields a
 * TsCompiledBoundMethod carrying the same node, and cloneWithoutAstNode returns a plain TsMethod
 * with the same class, name and overload. Visitors are not supported and accept always throws.
 */
package com.ixrevex.core.lang.tcf;

import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.CompiledObjectVisitor;
import com.ixrevex.core.compiler.common.TsCompiledCallable;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

public final class TsCompiledMethod
	extends TsMethod
	implements
	TsCompiledCallable
{
	public TsCompiledMethod(
		final AstNode<?> astNode,
		final TsClass class_,
		final TsString name,
		final TsMethodOverload overload
	) {
		super( class_, name, overload );
		this.astNode = Preconditions.checkNotNull( astNode );
	}

	@Override
	public <T> T accept(
		final CompiledObjectVisitor<T> visitor
	) {
		throw new UnsupportedOperationException();
	}

	@Override
	public TsBoundMethod bind(
		final TsInstance instance
	) {
		return new TsCompiledBoundMethod( astNode, instance, this );
	}

	@Override
	public TsObject cloneWithoutAstNode(
	) {
		return new TsMethod( getClass_(), getName(), getOverload() );
	}

	@Override
	public AstNode<?> getAstNode(
	) {
		return astNode;
	}



	private final AstNode<?> astNode;

}
