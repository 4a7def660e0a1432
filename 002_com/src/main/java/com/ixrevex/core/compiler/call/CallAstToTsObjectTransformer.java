/*
 * Turns a parsed call tree into a compiled call by name. A fresh visitor per transform walks the
 * tree from the root call node. Each parameter node is visited in turn and wrapped as a positional
 * argument, so nested calls become compiled call arguments. A null node becomes the
 * missing-argument marker, and numbers become compiled numbers. After the walk, the whole call is
 * rejected if the visitor reports bindings that were never used.
 */
package com.ixrevex.core.compiler.call;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.call.ast.CallAstNode;
import com.ixrevex.core.compiler.call.ast.CallCallAstNode;
import com.ixrevex.core.compiler.call.ast.CallNullAstNode;
import com.ixrevex.core.compiler.call.ast.CallNumberAstNode;
import com.ixrevex.core.compiler.call.ast.CallTextAstNode;
import com.ixrevex.core.compiler.common.AstTransformerException;
import com.ixrevex.core.compiler.common.Compilable;
import com.ixrevex.core.compiler.common.ExpressionAstToTsObjectTransformer;
import com.ixrevex.core.compiler.common.TsCompiledCallByName;
import com.ixrevex.core.compiler.common.TsCompiledNumber;
import com.ixrevex.core.compiler.common.ast.AbstractExpressionAstVisitor;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsActualParameter;
import com.ixrevex.core.lang.call.TsMissingActualParameterValue;
import com.ixrevex.core.lang.call.TsPositionalActualParameter;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import org.slf4j.Logger;

final class CallAstToTsObjectTransformer extends ExpressionAstToTsObjectTransformer<CallAstNode, TsCompiledCallByName> {
	private static final class CallAstVisitor extends AbstractExpressionAstVisitor<CallAstNode> implements com.ixrevex.core.compiler.call.ast.CallAstVisitor<TsObject> {
		private CallAstVisitor(final CallAstNode ast, final Logger logger, final Compilable source) {
			super(ast, logger, CoreLogMarkers.CALL_AST_TO_TS_OBJECT_TRANSFORMER, source);
		}

		@Override
		public TsCompiledCallByName visitCall(final CallCallAstNode callNode) {
			_enter(callNode);
			final ImmutableList<TsActualParameter> functionCallParameters;
			if (callNode.getParameters().isPresent()) {
				final ImmutableList.Builder<TsActualParameter> functionCallParametersBuilder = ImmutableList.builder();
				for (final CallAstNode parameter : callNode.getParameters().get()) {
					// Parameters are visited in source order, and each result is wrapped
					// positionally, so the argument index matches the written position. For `f(1,
					// g())` the list holds a compiled number, then a compiled call.
					functionCallParametersBuilder.add(new TsPositionalActualParameter(parameter.accept(this)));
				}
				functionCallParameters = functionCallParametersBuilder.build();
			} else {
				// With no parameter list at all, the call gets an empty argument list rather than
				// null.
				functionCallParameters = ImmutableList.of();
			}
			// The callable name is visited with this same visitor, and its result is converted to
			// a string to form the name looked up at call time.
			return _exit(callNode, new TsCompiledCallByName(callNode, TsString.valueOf(callNode.getCallableName().accept(this)), functionCallParameters));
		}

		@Override
		public TsObject visitNull(final CallNullAstNode nullNode) {
			_enter(nullNode);
			// A null literal stands for an omitted argument, so it maps to the shared
			// missing-value instance instead of a null reference.
			return _exit(nullNode, TsMissingActualParameterValue.getInstance());
		}

		@Override
		public TsCompiledNumber visitNumber(final CallNumberAstNode numberNode) {
			_enter(numberNode);
			return _exit(new TsCompiledNumber(numberNode));
		}

		@Override
		public TsObject visitText(final CallTextAstNode textNode) {
			return _visitTextNode(textNode);
		}
	}

	CallAstToTsObjectTransformer() {
		super(CoreLogMarkers.CALL_AST_TO_TS_OBJECT_TRANSFORMER);
	}

	/* (non-Javadoc)
	 * @see com.ixrevex.core.compiler.common.ExpressionAstToTsObjectTransformer#_transform(com.ixrevex.core.compiler.common.ast.AstNode, org.slf4j.Logger, com.ixrevex.core.compiler.common.Compilable)
	 */
	@Override
	protected TsCompiledCallByName _transform(final CallAstNode ast, final Logger logger, final Compilable source) {
		final CallAstVisitor visitor = new CallAstVisitor(ast, logger, source);
		// The cast holds only when the root node visits to a compiled call. Any other root result
		// throws a ClassCastException here.
		final TsCompiledCallByName ret = (TsCompiledCallByName) ast.accept(visitor);
		// This check must follow the full walk, since bindings are tracked across the entire tree
		// before unused ones can be known.
		if (visitor.hasUnusedBindings()) {
			throw new AstTransformerException(ast, "call has unused bindings ");
		}
		return ret;
	}
}
