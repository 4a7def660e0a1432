/*
 * Supplies a default visitor for the variable grammar in which every rule method hands off to
 * visitChildren. A subclass can override only the rules it needs and still get traversal of the
 * others.
 */
package com.ixrevex.core.compiler.variable;

import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;

/**
 * Base {@link VariableVisitor} implementation that visits the children of each node.
 *
 * @param <T> return type
 */
public class VariableBaseVisitor<T> extends AbstractParseTreeVisitor<T> implements VariableVisitor<T> {

	/**
	 * With ANTLR's defaults, visitChildren starts from defaultResult(), which is null, and
	 * aggregateResult keeps the latest child's result, so a node yields its last child's value.
	 */
	@Override
	public T visitDocument(final VariableParser.DocumentContext ctx) {
		// The result is whatever the default aggregation of child results produces.
		return visitChildren(ctx);
	}

	@Override
	public T visitIdentifier(final VariableParser.IdentifierContext ctx) {
		// An identifier is traversed like any other rule, and a terminal child's result comes from
		// visitTerminal, which returns defaultResult() unless overridden.
		return visitChildren(ctx);
	}

	@Override
	public T visitOptionalWhitespace(final VariableParser.OptionalWhitespaceContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitQuotedSubscriptValue(final VariableParser.QuotedSubscriptValueContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitUnquotedSubscriptValue(final VariableParser.UnquotedSubscriptValueContext ctx) {
		return visitChildren(ctx);
	}

	/**
	 * A variable node's result is that of its last child under the default aggregation, for
	 * example a trailing subscript list rather than the identifier.
	 */
	@Override
	public T visitVariable(final VariableParser.VariableContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitSubscript(final VariableParser.SubscriptContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitSubscriptList(final VariableParser.SubscriptListContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitSubscriptListList(final VariableParser.SubscriptListListContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitQuotedString(final VariableParser.QuotedStringContext ctx) {
		return visitChildren(ctx);
	}

}
