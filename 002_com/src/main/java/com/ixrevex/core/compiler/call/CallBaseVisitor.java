/*
 * Default ANTLR parse-tree visitor for the call grammar: every rule callback just visits the
 * node's children, so subclasses override only the rules they need. With the library's default
 * aggregation, the result of the last child visited is returned.
 */
package com.ixrevex.core.compiler.call;

import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;

public  class CallBaseVisitor<T> extends AbstractParseTreeVisitor<T> implements CallVisitor<T> {
	
	
	public CallBaseVisitor()
	{
		super();
	}
	
	@Override
	public T visitDocument(CallParser.DocumentContext ctx)
	{
		// Returns whatever visitChildren aggregates; for a node with no children, that is the
		// default result.
		return visitChildren(ctx);
	}

	@Override
	public T visitCall(CallParser.CallContext ctx)
	{
		return visitChildren(ctx);
	}
	@Override
	public T visitIdentifier(CallParser.IdentifierContext ctx)
	{
		return visitChildren(ctx);
	}
	@Override
	public T visitOptionalWhitespace(CallParser.OptionalWhitespaceContext ctx)
	{
		return visitChildren(ctx);
	}
	@Override
	public T visitParameter(CallParser.ParameterContext ctx)
	{
		return visitChildren(ctx);
	}
	@Override
	public T visitParameters(CallParser.ParametersContext ctx)
	{
		return visitChildren(ctx);
	}
	@Override
	public T visitUnquotedString(CallParser.UnquotedStringContext ctx)
	{
		return visitChildren(ctx);
	}
	@Override
	public T visitUnquotedStringAtom(CallParser.UnquotedStringAtomContext ctx)
	{
		return visitChildren(ctx);
	}

	@Override
	public T visitQuotedString(CallParser.QuotedStringContext ctx)
	{
		return visitChildren(ctx);
	}
}
