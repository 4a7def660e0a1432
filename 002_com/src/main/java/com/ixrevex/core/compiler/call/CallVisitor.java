/*
 * Visitor over the call grammar's parse tree, with one method per rule context; the transformer's
 * visitor throws for optionalWhitespace and unquotedStringAtom.
 */
package com.ixrevex.core.compiler.call;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public interface CallVisitor<T> extends ParseTreeVisitor<T>
{
	T visitDocument(CallParser.DocumentContext ctx);
	T visitCall(CallParser.CallContext ctx);
	T visitIdentifier(CallParser.IdentifierContext ctx);
	T visitOptionalWhitespace(CallParser.OptionalWhitespaceContext ctx);
	T visitParameter(CallParser.ParameterContext ctx);
	T visitParameters(CallParser.ParametersContext ctx);
	T visitUnquotedString(CallParser.UnquotedStringContext ctx);
	T visitUnquotedStringAtom(CallParser.UnquotedStringAtomContext ctx);
	T visitQuotedString(CallParser.QuotedStringContext ctx);
}
