/*
 * Compiles a parsed calc expression tree into a tree of TsObjects by visiting each node once,
 * depth first. Literals become compiled numbers, booleans and strings, and operator nodes resolve
 * to the shared CalcOperators callables. Compound nodes (assignments, binary, unary and ternary
 * expressions, foreach and function calls) become TsCompiledMatchedCall objects whose actual
 * parameters are matched against the callable's overload while compiling. _transform builds a
 * fresh visitor per tree, runs it from the root, and afterwards rejects the result if any binding
 * supplied for the source was never consumed by a variable reference.
 */
package com.ixrevex.core.compiler.calc;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.calc.ast.CalcAddArithmeticOperatorAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcAndLogicalOperatorAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcAssignmentExpressionAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcBeginswithRelationalOperatorAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcBinaryArithmeticExpressionAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcBinaryExpressionAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcBinaryLogicalExpressionAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcBinaryRelationalExpressionAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcBooleanAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcContainsRelationalOperatorAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcDivideArithmeticOperatorAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcEndswithRelationalOperatorAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcEqRelationalOperatorAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcExpressionListAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcForeachExpressionAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcFunctionCallExpressionAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcGeRelationalOperatorAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcGtRelationalOperatorAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcLeRelationalOperatorAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcLtRelationalOperatorAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcModuloArithmeticOperatorAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcMultiplyArithmeticOperatorAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcNeRelationalOperatorAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcNotLogicalOperatorAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcNumberAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcOrLogicalOperatorAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcPowerArithmeticOperatorAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcSubtractArithmeticOperatorAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcTeqRelationalOperatorAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcTernaryRelationalExpressionAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcTextAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcUnaryArithmeticExpressionAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcUnaryLogicalExpressionAstNode;
import com.ixrevex.core.compiler.calc.ast.CalcVariableNameAstNode;
import com.ixrevex.core.compiler.common.AstTransformerException;
import com.ixrevex.core.compiler.common.Compilable;
import com.ixrevex.core.compiler.common.ExpressionAstToTsObjectTransformer;
import com.ixrevex.core.compiler.common.TsCompiledBoolean;
import com.ixrevex.core.compiler.common.TsCompiledMatchedCall;
import com.ixrevex.core.compiler.common.TsCompiledNumber;
import com.ixrevex.core.compiler.common.TsCompiledSingleChildBlock;
import com.ixrevex.core.compiler.common.TsCompiledString;
import com.ixrevex.core.compiler.common.ast.AbstractExpressionAstVisitor;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.calc.CalcFunctions;
import com.ixrevex.core.lang.calc.CalcOperators;
import com.ixrevex.core.lang.call.NopParameterMatchConsumer;
import com.ixrevex.core.lang.call.OverloadMatcher;
import com.ixrevex.core.lang.call.TsActualParameter;
import com.ixrevex.core.lang.call.TsBlockActualParameter;
import com.ixrevex.core.lang.call.TsCallable;
import com.ixrevex.core.lang.call.TsOverload;
import com.ixrevex.core.lang.call.TsPositionalActualParameter;
import com.ixrevex.core.lang.call.TsSingleOverloadCallable;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import java.math.BigDecimal;

import org.slf4j.Logger;

/**
 * Entry point is _transform; the base class is given this transformer's log marker, and all
 * per-run state lives in the visitor created for each call.
 */
final class CalcAstToTsObjectTransformer extends ExpressionAstToTsObjectTransformer<CalcAstNode,TsObject> {

	/**
	 * Carries the state of one transformation (source, logger, log marker and bindings, held by
	 * the base visitor), so a new instance is needed for each tree and instances are not shared
	 * between runs.
	 */
	private static final class CalcAstVisitor
			extends AbstractExpressionAstVisitor<CalcAstNode>
			implements com.ixrevex.core.compiler.calc.ast.CalcAstVisitor<TsObject> {

		/**
		 * The log marker is fixed here, so every debug line from this visitor is tagged as coming
		 * from the calc AST transformer.
		 */
		public CalcAstVisitor(final CalcAstNode ast,  final Logger logger, final Compilable source) {
			super(ast, logger, CoreLogMarkers.CALC_AST_TO_TS_OBJECT_TRANSFORMER, source);
		}

		/**
		 * Operator visitors return the shared CalcOperators constant directly, without
		 * _enter/_exit; the expression visitors call them through accept and cast the result to
		 * TsSingleOverloadCallable<TsOverload>, so any replacement constant must be of that type.
		 */
		@Override
		public TsObject visitAddArithmeticOperator(final CalcAddArithmeticOperatorAstNode calcAddArithmeticOperatorAstNode) {
			return CalcOperators.ADD;
		}

		@Override
		public TsCallable visitAndLogicalOperator(final CalcAndLogicalOperatorAstNode calcAndLogicalOperatorAstNode) {
			return CalcOperators.AND;
		}

		/**
		 * The target variable is compiled as a string literal holding its name, not visited as a
		 * variable reference, so it never reaches _useBinding or VARIABLE_NAME; ASSIGN receives
		 * the name and then the compiled value, e.g. x = 2 becomes ASSIGN("x", 2).
		 */
		@Override
		public TsCompiledMatchedCall visitAssignmentExpression(final CalcAssignmentExpressionAstNode assignmentExpressionNode) {
			_enter(assignmentExpressionNode);
			return _exit(__newCompiledCall(assignmentExpressionNode,
					ImmutableList.of(
							new TsPositionalActualParameter(new TsCompiledString(
									assignmentExpressionNode.getVariableName(),
									assignmentExpressionNode.getVariableName().getVariableName())),
							new TsPositionalActualParameter(assignmentExpressionNode.getVariableValue().accept(this))),
					CalcOperators.ASSIGN));
		}

		@Override
		public TsCallable visitBeginswithRelationalOperator(final CalcBeginswithRelationalOperatorAstNode calcBeginswithRelationalOperatorAstNode) {
			return CalcOperators.BEGINSWITH;
		}

		/**
		 * The three binary visitors differ only in node type; all share
		 * __visitBinaryExpressionNode, wrapped in _enter/_exit for logging.
		 */
		@Override
		public TsCompiledMatchedCall visitBinaryArithmeticExpression(final CalcBinaryArithmeticExpressionAstNode binaryArithmeticExpressionNode) {
			_enter(binaryArithmeticExpressionNode);
			return _exit(__visitBinaryExpressionNode(binaryArithmeticExpressionNode));
		}

		@Override
		public TsCompiledMatchedCall visitBinaryLogicalExpression(final CalcBinaryLogicalExpressionAstNode binaryLogicalExpressionNode) {
			_enter(binaryLogicalExpressionNode);
			return _exit(__visitBinaryExpressionNode(binaryLogicalExpressionNode));
		}

		@Override
		public TsCompiledMatchedCall visitBinaryRelationalExpression(final CalcBinaryRelationalExpressionAstNode relationalExpressionNode) {
			_enter(relationalExpressionNode);
			return _exit(__visitBinaryExpressionNode(relationalExpressionNode));
		}

		@Override
		public TsCompiledBoolean visitBoolean(final CalcBooleanAstNode booleanNode) {
			_enter(booleanNode);
			return _exit(new TsCompiledBoolean(booleanNode, booleanNode.getBoolean()));
		}

		@Override
		public TsCallable visitContainsRelationalOperator(final CalcContainsRelationalOperatorAstNode calcContainsRelationalOperatorAstNode) {
			return CalcOperators.CONTAINS;
		}

		@Override
		public TsCallable visitDivideArithmeticOperator(final CalcDivideArithmeticOperatorAstNode calcDivideArithmeticOperatorAstNode) {
			return CalcOperators.DIVIDE;
		}

		@Override
		public TsCallable visitEndswithRelationalOperator(final CalcEndswithRelationalOperatorAstNode calcEndswithRelationalOperatorAstNode) {
			return CalcOperators.ENDSWITH;
		}

		@Override
		public TsCallable visitEqRelationalOperator(final CalcEqRelationalOperatorAstNode calcEqRelationalOperatorAstNode) {
			return CalcOperators.EQ;
		}

		/**
		 * With exactly one expression the result wraps that child and uses the child's own node as
		 * its source node; with any other count every child is compiled and the list node is the
		 * source node.
		 */
		@Override
		public TsObject visitExpressionList(final CalcExpressionListAstNode expressionListNode) {
			_enter(expressionListNode);
			if (expressionListNode.size() == 1) {
				return TsCompiledCalcExpression.valueOf(
						expressionListNode.get(0),
						expressionListNode.get(0).accept(this));
			}

			// Children are compiled in source order and kept in that order, so the wrapped
			// expression list preserves the statement sequence.
			final ImmutableList.Builder<TsObject> childrenBuilder = ImmutableList.builder();
			for (final CalcAstNode expressionNode : expressionListNode) {
				childrenBuilder.add(expressionNode.accept(this));
			}

			return _exit(TsCompiledCalcExpression.valueOf(
					expressionListNode,
					childrenBuilder.build()));
		}

		/**
		 * Compiles a loop as a FOREACH call with the array reference as a positional parameter and
		 * the body as a block parameter.
		 */
		@Override
		public TsCompiledMatchedCall visitForeachExpression(final CalcForeachExpressionAstNode foreachExpressionNode) {
			_enter(foreachExpressionNode);
			// The array name is visited like any variable, so it may resolve to a supplied binding
			// or to a VARIABLE_NAME lookup call.
			final TsObject arrayVariable = foreachExpressionNode.getArrayVariableName().accept(this);
			final TsObject blockObject = foreachExpressionNode.getBlock().accept(this);
			TsBlock block;
			// FOREACH needs a TsBlock parameter; a body that compiles to a single plain object is
			// wrapped in a one-child block, while a body that already compiles to a block is
			// passed on as is.
			if (blockObject instanceof TsBlock) {
				block = (TsBlock)blockObject;
			} else {
				block = new TsCompiledSingleChildBlock(foreachExpressionNode, blockObject);
			}
			return _exit(__newCompiledCall(foreachExpressionNode,
											ImmutableList.of(
													new TsPositionalActualParameter(arrayVariable),
													new TsBlockActualParameter(block)),
											CalcOperators.FOREACH));
		}

		/**
		 * Compiles a call to one of the built-in functions; the arguments are compiled first, as
		 * positional parameters in order, and only then is the name resolved.
		 */
		@Override
		public TsCompiledMatchedCall visitFunctionCallExpression(final CalcFunctionCallExpressionAstNode functionCallExpressionNode) {
			_enter(functionCallExpressionNode);

			final ImmutableList.Builder<TsActualParameter> functionCallParametersBuilder = ImmutableList.builder();
			for (final CalcAstNode parameter : functionCallExpressionNode.getParameters()) {
				functionCallParametersBuilder.add(new TsPositionalActualParameter(parameter.accept(this)));
			}

			final TsSingleOverloadCallable<TsOverload> function;
			// The name is lower-cased before the switch, so "SUM", "Sum" and "sum" all select
			// CalcFunctions.SUM.
			switch (functionCallExpressionNode.getFunctionName().getText().toLowerCase()) {
			case "abs":
				function = CalcFunctions.ABS;
				break;
			case "acos":
				function = CalcFunctions.ACOS;
				break;
			case "asin":
				function = CalcFunctions.ASIN;
				break;
			case "atan":
				function = CalcFunctions.ATAN;
				break;
			case "ceil":
				function = CalcFunctions.CEIL;
				break;
			case "cos":
				function = CalcFunctions.COS;
				break;
			case "empty":
				function = CalcFunctions.EMPTY;
				break;
			case "exp":
				function = CalcFunctions.EXP;
				break;
			case "fac":
				function = CalcFunctions.FAC;
				break;
			case "floor":
				function = CalcFunctions.FLOOR;
				break;
			case "istrue":
				function = CalcFunctions.ISTRUE;
				break;
			case "len":
				function = CalcFunctions.LEN;
				break;
			case "log":
				function = CalcFunctions.LOG;
				break;
			case "log10":
				function = CalcFunctions.LOG10;
				break;
			case "max":
				function = CalcFunctions.MAX;
				break;
			case "mean":
				function = CalcFunctions.MEAN;
				break;
			case "min":
				function = CalcFunctions.MIN;
				break;
			case "num":
				function = CalcFunctions.NUM;
				break;
			case "prod":
				function = CalcFunctions.PROD;
				break;
			case "sin":
				function = CalcFunctions.SIN;
				break;
			case "sqrt":
				function = CalcFunctions.SQRT;
				break;
			case "sum":
				function = CalcFunctions.SUM;
				break;
			case "tan":
				function = CalcFunctions.TAN;
				break;
			case "var":
				function = CalcFunctions.VAR;
				break;
			// Any other name is rejected at compile time; the message quotes the name as written
			// in the source, not the lower-cased form.
			default:
				throw new AstTransformerException(
						functionCallExpressionNode,
						String.format(
								"unknown function '%s'",
								functionCallExpressionNode.getFunctionName().getText()));
			}

			// Argument counts are not checked in this method; they are checked by overload
			// matching inside __newCompiledCall.
			return _exit(__newCompiledCall(functionCallExpressionNode, functionCallParametersBuilder.build(), function));
		}

		@Override
		public TsCallable visitGeRelationalOperator(final CalcGeRelationalOperatorAstNode calcGeRelationalOperatorAstNode) {
			return CalcOperators.GE;
		}

		@Override
		public TsCallable visitGtRelationalOperator(final CalcGtRelationalOperatorAstNode calcGtRelationalOperatorAstNode) {
			return CalcOperators.GT;
		}

		@Override
		public TsCallable visitLeRelationalOperator(final CalcLeRelationalOperatorAstNode calcLeRelationalOperatorAstNode) {
			return CalcOperators.LE;
		}

		@Override
		public TsCallable visitLtRelationalOperator(final CalcLtRelationalOperatorAstNode calcLtRelationalOperatorAstNode) {
			return CalcOperators.LT;
		}

		@Override
		public TsCallable visitModuloArithmeticOperator(final CalcModuloArithmeticOperatorAstNode calcModuloArithmeticOperatorAstNode) {
			return CalcOperators.MODULO;
		}

		@Override
		public TsCallable visitMultiplyArithmeticOperator(final CalcMultiplyArithmeticOperatorAstNode calcMultiplyArithmeticOperatorAstNode) {
			return CalcOperators.MULTIPLY;
		}

		@Override
		public TsCallable visitNeRelationalOperator(final CalcNeRelationalOperatorAstNode calcNeRelationalOperatorAstNode) {
			return CalcOperators.NE;
		}

		@Override
		public TsCallable visitNotLogicalOperator(final CalcNotLogicalOperatorAstNode calcNotLogicalOperatorAstNode) {
			return CalcOperators.NOT;
		}

		/**
		 * The numeric value is taken from the node itself by the TsCompiledNumber constructor.
		 */
		@Override
		public TsCompiledNumber visitNumber(final CalcNumberAstNode numberNode) {
			_enter(numberNode);
			return _exit(new TsCompiledNumber(numberNode));
		}

		@Override
		public TsCallable visitOrLogicalOperator(final CalcOrLogicalOperatorAstNode calcOrLogicalOperatorAstNode) {
			return CalcOperators.OR;
		}

		@Override
		public TsCallable visitPowerArithmeticOperator(final CalcPowerArithmeticOperatorAstNode calcPowerArithmeticOperatorAstNode) {
			return CalcOperators.POWER;
		}

		@Override
		public TsCallable visitSubtractArithmeticOperator(final CalcSubtractArithmeticOperatorAstNode calcSubtractArithmeticOperatorAstNode) {
			return CalcOperators.SUBTRACT;
		}

		@Override
		public TsObject visitTeqRelationalOperator(final CalcTeqRelationalOperatorAstNode calcTeqRelationalOperatorAstNode) {
			return CalcOperators.TEQ;
		}

		/**
		 * Condition, true branch and false branch are all compiled here, in that order, as three
		 * positional parameters of TERNARY; which branch runs is left to that callable.
		 */
		@Override
		public TsCompiledMatchedCall visitTernaryRelationalExpression(final CalcTernaryRelationalExpressionAstNode ternaryRelationalExpressionNode) {
			_enter(ternaryRelationalExpressionNode);
			return _exit(__newCompiledCall(
					ternaryRelationalExpressionNode,
					ImmutableList.of(
							new TsPositionalActualParameter(ternaryRelationalExpressionNode.getCondition().accept(this)),
							new TsPositionalActualParameter(ternaryRelationalExpressionNode.getTrueExpression().accept(this)),
							new TsPositionalActualParameter(ternaryRelationalExpressionNode.getFalseExpression().accept(this))),
					CalcOperators.TERNARY));
		}

		/**
		 * Text nodes are handled by the shared base-class helper rather than through _enter/_exit
		 * here.
		 */
		@Override
		public TsObject visitText(final CalcTextAstNode textNode) {
			return _visitTextNode(textNode);
		}

		/**
		 * The operator node supplies the callable, so -5 compiles to SUBTRACT(0, 5), which yields
		 * -5, and +5 to ADD(0, 5); no separate unary overloads are needed.
		 */
		@Override
		public TsCompiledMatchedCall visitUnaryArithmeticExpression(final CalcUnaryArithmeticExpressionAstNode unaryArithmeticExpressionNode) {
			_enter(unaryArithmeticExpressionNode);
			/* Unary operators are compiled as binary calls with a zero left operand */
			final TsObject leftOperand = new TsCompiledNumber(unaryArithmeticExpressionNode, BigDecimal.ZERO);
			final TsObject rightOperand = unaryArithmeticExpressionNode.getOperand().accept(this);
			return _exit(__newCompiledCall(unaryArithmeticExpressionNode,
					ImmutableList.of(
							new TsPositionalActualParameter(leftOperand),
							new TsPositionalActualParameter(rightOperand)),
					(TsSingleOverloadCallable<TsOverload>)unaryArithmeticExpressionNode.getOperator().<TsObject>accept(this)));
		}

		/**
		 * Unlike the arithmetic case, logical negation takes one positional parameter, e.g. not x
		 * compiles to NOT(x).
		 */
		@Override
		public TsCompiledMatchedCall visitUnaryLogicalExpression(final CalcUnaryLogicalExpressionAstNode unaryLogicalExpressionNode) {
			_enter(unaryLogicalExpressionNode);
			final TsObject operand = unaryLogicalExpressionNode.getOperand().accept(this);
			return _exit(__newCompiledCall(unaryLogicalExpressionNode,
					ImmutableList.of(
							new TsPositionalActualParameter(operand)),
					(TsSingleOverloadCallable<TsOverload>)unaryLogicalExpressionNode.getOperator().<TsObject>accept(this)));
		}

		/**
		 * A variable reference either takes a precompiled binding or becomes a VARIABLE_NAME call
		 * that looks the name up when evaluated.
		 */
		@Override
		public TsObject visitVariableName(final CalcVariableNameAstNode variableNameNode) {
			_enter(variableNameNode);
			// Bindings are keyed by the start offset of the reference in the source text, so two
			// references to the same name at different positions are looked up separately; using a
			// binding here is what keeps _transform from reporting it unused.
			final TsObject binding = _useBinding(
					variableNameNode.getCstNode().getStartIndex());
			if (binding != null) {
				return _exit(
						variableNameNode,
						binding);
			} else {
				// With no binding at this offset, the name is passed as a string literal to
				// VARIABLE_NAME, deferring the lookup to evaluation.
				return _exit(
						__newCompiledCall(
								variableNameNode,
								ImmutableList.of(
										new TsPositionalActualParameter(
												new TsCompiledString(variableNameNode, variableNameNode.getVariableName()))),
								CalcOperators.VARIABLE_NAME));
			}
		}

		/**
		 * Builds every compiled call: the parameters are matched against the callable's single
		 * overload now, and the resulting match is stored in the TsCompiledMatchedCall with the
		 * node, parameters and callable.
		 */
		private TsCompiledMatchedCall __newCompiledCall(final CalcAstNode astNode,
				final ImmutableList<TsActualParameter> actualParameters,
				final TsSingleOverloadCallable<TsOverload> callable) {
			// NopParameterMatchConsumer is passed, so matching only decides success and records
			// the match, with no per-parameter callback work.
			final OverloadMatcher overloadMatcher = new OverloadMatcher(
					callable,
					NopParameterMatchConsumer.getInstance(),
					_getLogger(),
					_getLoggerDebugEnabled(),
					_getLogMarker(),
					callable.getOverload());
			// matchAll must succeed for every parameter list built in this class; if the overload
			// rejects it, Guava's checkState throws IllegalStateException instead of an
			// AstTransformerException carrying the node.
			Preconditions.checkState(overloadMatcher.matchAll(actualParameters));
			return new TsCompiledMatchedCall(
					astNode,
					actualParameters,
					callable,
					overloadMatcher.getMatch());
		}

		/**
		 * The left operand is compiled before the right, and the operator node is visited last to
		 * obtain the callable; a + b becomes ADD(a, b).
		 */
		private TsCompiledMatchedCall __visitBinaryExpressionNode(final CalcBinaryExpressionAstNode<?> binaryExpressionNode) {
			return __newCompiledCall(binaryExpressionNode,
					ImmutableList.of(
							new TsPositionalActualParameter(binaryExpressionNode.getLeftOperand().accept(this)),
							new TsPositionalActualParameter(binaryExpressionNode.getRightOperand().accept(this))),
					(TsSingleOverloadCallable<TsOverload>)binaryExpressionNode.getOperator().<TsObject>accept(this));
		}
	}

	/**
	 * Package-private, so instances are only created from within the calc compiler package.
	 */
	CalcAstToTsObjectTransformer() {
		super(CoreLogMarkers.CALC_AST_TO_TS_OBJECT_TRANSFORMER);
	}

	/**
	 * Compiles one tree: creates a visitor bound to this tree, logger and source, then visits from
	 * the root.
	 */
	@Override
	public TsObject _transform(final CalcAstNode ast, final Logger logger, final Compilable source) {
		final CalcAstVisitor visitor = new CalcAstVisitor(ast, logger, source);
		final TsObject ret = ast.accept(visitor);
		// This check must run after the whole tree has been visited, because bindings are only
		// marked as used while variable references are visited; any binding left over fails the
		// whole transformation.
		if (visitor.hasUnusedBindings()) {
			throw new AstTransformerException(ast, "expression has unused bindings");
		}
		return ret;
	}
}
