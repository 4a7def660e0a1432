package com.ixrevex.core.compiler.calc;

import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.CompiledObjectVisitor;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.calc.TsSingleCalcExpression;

/**
 * Single-part compiled Calc expression built by the valueOf factory only when its sub-expression
 * is interpretable.
 */
public final class TsCompiledSingleCalcExpression extends TsSingleCalcExpression
implements TsCompiledCalcExpression {
	@Override
	public <T> T accept(final CompiledObjectVisitor<T> visitor) {
		// As with the multi form, visiting is not supported and always throws.
		throw new UnsupportedOperationException();
	}
	@Override
	public TsObject cloneWithoutAstNode() {
		// Returns a plain single expression around the same sub-expression, without the AstNode.
		return new TsSingleCalcExpression(_getSubExpression());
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
	 * @param astNode         The <i>AstNode</i> for the compiled calculation
	 *                        expression.
	 * @param subExpression   The sub-expression for the
	 *                        <b>TsSingleCalcExpression</b>.
	 */
	TsCompiledSingleCalcExpression(final AstNode<?> astNode, final TsObject subExpression) {
		super(subExpression);
		this.astNode = Preconditions.checkNotNull(astNode);
	}
}
