/*
 * Turns a parsed variable AST into a TsCompiledInterpretedVariable. _transform builds a fresh
 * VariableAstVisitor for each call, dispatches the root node into it, and after the walk asks the
 * visitor about unused bindings before returning. Leaf nodes map directly: number nodes become
 * TsCompiledNumber and text nodes become TsCompiledString. visitVariable visits the name, the
 * optional scope and every subscript value, then assembles them into the result.
 */
package com.ixrevex.core.compiler.variable;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.AstTransformerException;
import com.ixrevex.core.compiler.common.Compilable;
import com.ixrevex.core.compiler.common.ExpressionAstToTsObjectTransformer;
import com.ixrevex.core.compiler.common.TsCompiledInterpretedVariable;
import com.ixrevex.core.compiler.common.TsCompiledNumber;
import com.ixrevex.core.compiler.common.TsCompiledString;
import com.ixrevex.core.compiler.common.ast.AbstractExpressionAstVisitor;
import com.ixrevex.core.compiler.variable.ast.VariableAstNode;
import com.ixrevex.core.compiler.variable.ast.VariableNumberAstNode;
import com.ixrevex.core.compiler.variable.ast.VariableSubscriptListAstNode;
import com.ixrevex.core.compiler.variable.ast.VariableSubscriptListListAstNode;
import com.ixrevex.core.compiler.variable.ast.VariableTextAstNode;
import com.ixrevex.core.compiler.variable.ast.VariableVariableAstNode;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsVariableSubscriptList;
import com.ixrevex.core.lang.TsVariableSubscriptListList;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import org.slf4j.Logger;

/**
 * {@link ExpressionAstToTsObjectTransformer} from {@link VariableAstNode}s to {@link TsCompiledInterpretedVariable}s.
 */
final class VariableAstToTsObjectTransformer extends ExpressionAstToTsObjectTransformer<VariableAstNode, TsCompiledInterpretedVariable> {

	/**
	 * Each visit brackets its work with _enter and _exit and returns the value that _exit hands
	 * back.
	 */
	private static final class VariableAstVisitor extends AbstractExpressionAstVisitor<VariableAstNode> implements com.ixrevex.core.compiler.variable.ast.VariableAstVisitor<TsObject> {

		private VariableAstVisitor(
		        final VariableAstNode ast,
		        final Logger logger,
		        final Compilable source) {
			super(ast, logger, CoreLogMarkers.VARIABLE_AST_TO_TS_OBJECT_TRANSFORMER, source);
		}

		@Override
		public TsObject visitNumber(final VariableNumberAstNode number) {
			_enter(number);
			return _exit(new TsCompiledNumber(number));
		}

		/**
		 * visitVariable walks subscript lists element by element and never dispatches them through
		 * accept, so this visit has nothing to build and throws if reached.
		 */
		@Override
		public TsObject visitSubscriptList(final VariableSubscriptListAstNode subscripts) {
			throw new UnsupportedOperationException();
		}

		@Override
		public TsObject visitSubscriptListList(final VariableSubscriptListListAstNode subscriptLists) {
			throw new UnsupportedOperationException();
		}

		@Override
		public TsObject visitText(final VariableTextAstNode text) {
			_enter(text);
			return _exit(new TsCompiledString(text));
		}

		@Override
		public TsObject visitVariable(final VariableVariableAstNode variable) {
			_enter(variable);

			// The CST transformer builds the name and scope as VariableTextAstNodes, which
			// visitText turns into TsCompiledString, so this cast holds for trees from that
			// transformer.
			final TsCompiledString name = (TsCompiledString) variable.getName().accept(this);
			// A missing scope is held as null here and becomes an absent Optional again when the
			// result is built.
			final TsCompiledString scope = variable.getScope().isPresent()
			        ? (TsCompiledString) variable.getScope().get().accept(this)
			        : null;

			final TsVariableSubscriptListList subscripts;
			// Each subscript list becomes one TsVariableSubscriptList of compiled values, in
			// source order; for example name[1, x][2] gives two lists, the first with a compiled
			// number (if 1 compiles as a number) and a compiled string, the second with one
			// compiled number.
			if (variable.getSubscripts().isPresent()) {
				final ImmutableList.Builder<TsVariableSubscriptList> subscriptsBuilder = ImmutableList.builder();
				for (final VariableSubscriptListAstNode subscriptList : variable.getSubscripts().get()) {
					final ImmutableList.Builder<TsObject> subscriptListBuilder = ImmutableList.builder();
					for (final VariableAstNode subscript : subscriptList) {
						subscriptListBuilder.add(subscript.accept(this));
					}
					subscriptsBuilder.add(new TsVariableSubscriptList(subscriptListBuilder.build()));
				}
				subscripts = new TsVariableSubscriptListList(subscriptsBuilder.build());
			} else {
				// A variable without subscripts gets an empty list of lists, not null or absent.
				subscripts = TsVariableSubscriptListList.of();
			}

			return _exit(new TsCompiledInterpretedVariable(variable, Optional.fromNullable(scope), name, subscripts));
		}

	}

	VariableAstToTsObjectTransformer() {
		super(CoreLogMarkers.VARIABLE_AST_TO_TS_OBJECT_TRANSFORMER);
	}

	@Override
	protected TsCompiledInterpretedVariable _transform(final VariableAstNode ast, final Logger logger, final Compilable source) {
		// A new visitor is made for each transform, so nothing held by one visitor carries over to
		// the next call.
		final VariableAstVisitor visitor = new VariableAstVisitor(ast, logger, source);
		// The root must be a variable node, since only visitVariable returns a
		// TsCompiledInterpretedVariable; a number or text root would fail this cast.
		final TsCompiledInterpretedVariable ret = (TsCompiledInterpretedVariable) ast.accept(visitor);
		// The check is made only after the whole tree has been visited; when it reports unused
		// bindings, the built result is discarded and an AstTransformerException is thrown
		// instead.
		if (visitor.hasUnusedBindings()) {
			throw new AstTransformerException(ast, "call has unused bindings");
		}
		return ret;
	}

}
