package com.ixrevex.core.compiler.calc;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.TsCompiledObject;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.calc.TsCalcExpression;

/**
 * A Calc expression that also carries the AstNode it was compiled from.
 */
public interface TsCompiledCalcExpression extends TsCalcExpression, TsCompiledObject {
	/**
	 * Creates and immediately returns a new <b>TsCompiledMultiCalcExpression</b>
	 * instance consisting of the supplied sub-expressions.
	 *
	 * @param astNode           The <i>AstNode</i> for the compiled calculation
	 *                          expression.
	 * @param subExpressions    The <b>ImmutableList</b> of sub-expressions for the
	 *                          new <b>TsCompiledMultiCalcExpression</b> instance.
	 * @return A <b>TsCompiledMultiCalcExpression</b> instance consisting of the
	 *         supplied sub-expressions.
	 */
	static TsCompiledMultiCalcExpression valueOf(final AstNode<?> astNode,
			final ImmutableList<TsObject> subExpressions) {
		return new TsCompiledMultiCalcExpression(astNode, subExpressions);
	}
	/**
	 * Returns a value that represents a compiled Calc expression.
	 *
	 * If the sub-expression given is interpretable, it is wrapped with a
	 * <b>TsCompiledCalcExpression</b>. Otherwise the sub-expression is directly
	 * returned.
	 *
	 * @param astNode         The <i>AstNode</i> for the compiled calculation
	 *                        expression.
	 * @param subExpression   The sub-expression to wrap.
	 * @return The <b>TsObject</b> representing a compiled Calc expression.
	 */
	static TsObject valueOf(final AstNode<?> astNode, final TsObject subExpression) {
		// Only interpretable values get a wrapper; anything else is already a final value and is
		// returned as is, with no AstNode attached.
		return (subExpression instanceof TsInterpretable)
				? new com.ixrevex.core.compiler.calc.TsCompiledSingleCalcExpression(astNode, subExpression)
						: subExpression;
	}
}
