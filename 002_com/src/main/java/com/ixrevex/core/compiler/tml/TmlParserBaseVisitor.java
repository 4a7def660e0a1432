/*
 * Supplies a default for every visit method of TmlParserVisitor, so a subclass overrides only the
 * rule contexts it cares about. Each default hands the node to ANTLR's visitChildren. That call
 * visits the children in order and folds their results through aggregateResult, starting from
 * defaultResult. With the stock AbstractParseTreeVisitor, a childless node yields null and any
 * other node yields the result of the last child visited. T is whatever the subclass produces, and
 * Void suits walks that only have side effects.
 */
package com.ixrevex.core.compiler.tml;

import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;

/**
 * This class provides an empty implementation of {@link TmlParserVisitor},
 * which can be extended to create a visitor which only needs to handle a subset
 * of the available methods.
 * 
 * @param <T>
 *            the return type of the visit operation. Use {@link Void} for
 *            operations with no return type.
 */
public class TmlParserBaseVisitor<T> extends AbstractParseTreeVisitor<T> implements TmlParserVisitor<T>
{

    /**
     * Adding a rule to TmlParserVisitor needs a matching default here, or this class stops
     * compiling as a concrete implementation.
     */
    @Override
    public T visitCalcTagAttributeValue(TmlParser.CalcTagAttributeValueContext ctx)
    {
        // For example, if a node's three children return a, b and c, the stock aggregateResult
        // replaces the running value each time, so c comes back.
        return visitChildren(ctx);
    }

    @Override
    public T visitCommentBlock(TmlParser.CommentBlockContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitCommentBlockBody(TmlParser.CommentBlockBodyContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitCommentTag(TmlParser.CommentTagContext ctx)
    {
        return visitChildren(ctx);
    }

    /**
     * DocumentContext is what TmlParserWrapper.document() returns, so a walk over a whole parse
     * usually starts by passing that tree to visit, which dispatches here.
     */
    @Override
    public T visitDocument(TmlParser.DocumentContext ctx)
    {
        // If a subclass overrides this without calling visitChildren, nothing below the document
        // node is visited.
        return visitChildren(ctx);
    }

    @Override
    public T visitGenericBlockEndTag(TmlParser.GenericBlockEndTagContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitGenericTag(TmlParser.GenericTagContext ctx)
    {
        return visitChildren(ctx);
    }

    /**
     * Each attribute form has its own context type, so a subclass that handles attributes must
     * override every variant it wants; the ones it leaves alone just pass through to their
     * children.
     */
    @Override
    public T visitGenericTagAttributeNameEqualsValue(TmlParser.GenericTagAttributeNameEqualsValueContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitGenericTagAttributeNameEquals(TmlParser.GenericTagAttributeNameEqualsContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitGenericTagAttributeEqualsValue(TmlParser.GenericTagAttributeEqualsValueContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitGenericTagAttributeEquals(TmlParser.GenericTagAttributeEqualsContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitGenericTagAttributeValueOnly(TmlParser.GenericTagAttributeValueOnlyContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitGenericTagAttributes(TmlParser.GenericTagAttributesContext ctx)
    {
        return visitChildren(ctx);
    }

    /**
     * With these defaults, separator nodes are transparent: their result is whatever their last
     * child yields, and for terminal children that is the visitTerminal default, null.
     */
    @Override
    public T visitGenericTagAttributeSeparatorsOptional(TmlParser.GenericTagAttributeSeparatorsOptionalContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitGenericTagAttributeSeparatorsRequired(TmlParser.GenericTagAttributeSeparatorsRequiredContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitGenericTagAttributeValue(TmlParser.GenericTagAttributeValueContext ctx)
    {
        return visitChildren(ctx);
    }

    /**
     * Before each child, visitChildren calls shouldVisitNextChild, so a subclass can end a long
     * walk early by overriding that one method instead of every visit method.
     */
    @Override
    public T visitLiteralBlock(TmlParser.LiteralBlockContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitLiteralBlockBody(TmlParser.LiteralBlockBodyContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitLiteralTagAttributeValue(TmlParser.LiteralTagAttributeValueContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitLiteralTagAttributeValueQuoted(TmlParser.LiteralTagAttributeValueQuotedContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitLiteralTagAttributeValueQuotedBlock(TmlParser.LiteralTagAttributeValueQuotedBlockContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitLiteralTagAttributeValueUnquoted(TmlParser.LiteralTagAttributeValueUnquotedContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitMethodName(TmlParser.MethodNameContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitMethodParametersBlock(TmlParser.MethodParametersBlockContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitMethodParametersBlockChild(TmlParser.MethodParametersBlockChildContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitMethodTagAttributeValue(TmlParser.MethodTagAttributeValueContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitQuotedTagAttributeValue(TmlParser.QuotedTagAttributeValueContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitQuotedTagAttributeValueBlock(TmlParser.QuotedTagAttributeValueBlockContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitQuotedTagAttributeValueBlockChild(TmlParser.QuotedTagAttributeValueBlockChildContext ctx)
    {
        return visitChildren(ctx);
    }

    /**
     * Quoted and unquoted subscript values have separate contexts, so code that reads subscripts
     * must handle both, along with their block and block-child forms.
     */
    @Override
    public T visitQuotedVariableSubscriptValue(TmlParser.QuotedVariableSubscriptValueContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitQuotedVariableSubscriptValueBlock(TmlParser.QuotedVariableSubscriptValueBlockContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitQuotedVariableSubscriptValueBlockChild(TmlParser.QuotedVariableSubscriptValueBlockChildContext ctx)
    {
        return visitChildren(ctx);
    }

    /**
     * A non-null result from one child can be replaced by a later sibling's null, because the
     * stock aggregateResult keeps only the newest value; override aggregateResult to combine
     * results instead.
     */
    @Override
    public T visitTag(TmlParser.TagContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitTmlDeclaration(TmlParser.TmlDeclarationContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitTmlDeclarationAttribute(TmlParser.TmlDeclarationAttributeContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitTmlDeclarationAttributes(TmlParser.TmlDeclarationAttributesContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitTmlDeclarationWsOptional(TmlParser.TmlDeclarationWsOptionalContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitTmlDeclarationWsRequired(TmlParser.TmlDeclarationWsRequiredContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitTml(TmlParser.TmlContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitUnquotedTagAttributeValue(TmlParser.UnquotedTagAttributeValueContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitUnquotedTagAttributeValueBlockChild(TmlParser.UnquotedTagAttributeValueBlockChildContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitUnquotedVariableSubscriptValue(TmlParser.UnquotedVariableSubscriptValueContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitUnquotedVariableSubscriptValueBlockChild(TmlParser.UnquotedVariableSubscriptValueBlockChildContext ctx)
    {
        return visitChildren(ctx);
    }

    /**
     * Results from nested rules reach the caller only through these return values, so a subclass
     * that computes something deeper must let it pass up or keep it in its own fields.
     */
    @Override
    public T visitVariable(TmlParser.VariableContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitVariableScope(TmlParser.VariableScopeContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitVariableSubscript(TmlParser.VariableSubscriptContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitVariableSubscriptValue(TmlParser.VariableSubscriptValueContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitVariableSubscriptList(TmlParser.VariableSubscriptListContext ctx)
    {
        return visitChildren(ctx);
    }

    /**
     * This default keeps no cache, so visiting the same context twice runs the whole descent
     * again.
     */
    @Override
    public T visitVariableSubscriptLeadingTrailingWhitespace(
        TmlParser.VariableSubscriptLeadingTrailingWhitespaceContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitVariableSubscriptListList(TmlParser.VariableSubscriptListListContext ctx)
    {
        return visitChildren(ctx);
    }

    /**
     * Like every other default, the result is the aggregate of the children's visits, or null when
     * there are none.
     */
    @Override
    public T visitVarShortcut(TmlParser.VarShortcutContext ctx)
    {
        return visitChildren(ctx);
    }
}
