package com.ixrevex.core.compiler.calc;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.CompiledObjectVisitor;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.calc.TsMultiCalcExpression;

/**
 * Multi-part compiled Calc expression: the plain multi expression plus its AstNode, which must not
 * be null.
 */
public final class TsCompiledMultiCalcExpression extends TsMultiCalcExpression
implements TsCompiledCalcExpression {
	@Override
	public <T> T accept(final CompiledObjectVisitor<T> visitor) {
		// Compiled Calc expressions do not support the compiled-object visitor; any visit throws.
		throw new UnsupportedOperationException();
	}
	@Override
	public TsObject cloneWithoutAstNode() {
		// Returns a plain multi expression with the same sub-expressions, dropping the AstNode.
		return new TsMultiCalcExpression(_getSubExpressions());
	}
	@Override
	public AstNode<?> getAstNode() {
		return this.astNode;
	}
	/*
	 * The AstNode for the TsCompiledCalcExpression.
	 */
	private final AstNode<?> astNode;
	/**
	 * Sole class constructor.
	 *
	 * @param astNode           The <i>AstNode</i> for the compiled calculation
	 *                          expression.
	 * @param subExpressions    The <b>ImmutableList</b> of sub-expressions for the
	 *                          <b>TsMultiCalcExpression</b>.
	 */
	TsCompiledMultiCalcExpression(final AstNode<?> astNode, final ImmutableList<TsObject> subExpressions) {
		super(subExpressions);
		// Fails fast with a NullPointerException, after the superclass has taken the
		// sub-expressions.
		this.astNode = Preconditions.checkNotNull(astNode);
	}
}
