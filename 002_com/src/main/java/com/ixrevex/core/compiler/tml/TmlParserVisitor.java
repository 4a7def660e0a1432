package com.ixrevex.core.compiler.tml;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * This interface defines a complete generic visitor for a parse tree produced
 * by {@link TmlParser}.
 *
 * @param <T>
 *            The return type of the visit operation. Use {@link Void} for
 *            operations with no return type.
 */
public interface TmlParserVisitor<T> extends ParseTreeVisitor<T>
{
    /**
     * Visit a parse tree produced by {@link TmlParser#calcTagAttributeValue}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitCalcTagAttributeValue(TmlParser.CalcTagAttributeValueContext ctx);

    /**
     * Visit a parse tree produced by {@link TmlParser#commentBlock}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitCommentBlock(TmlParser.CommentBlockContext ctx);

    /**
     * Visit a parse tree produced by {@link TmlParser#commentBlockBody}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitCommentBlockBody(TmlParser.CommentBlockBodyContext ctx);

    /**
     * Visit a parse tree produced by {@link TmlParser#commentTag}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitCommentTag(TmlParser.CommentTagContext ctx);

    /**
     * Visit a parse tree produced by {@link TmlParser#document}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitDocument(TmlParser.DocumentContext ctx);

    /**
     * Visit a parse tree produced by {@link TmlParser#genericBlockEndTag}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitGenericBlockEndTag(TmlParser.GenericBlockEndTagContext ctx);

    /**
     * Visit a parse tree produced by {@link TmlParser#genericTag}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitGenericTag(TmlParser.GenericTagContext ctx);

    /**
     * Visit a parse tree produced by
     * {@link TmlParser#genericTagAttributeNameEqualsValue}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitGenericTagAttributeNameEqualsValue(TmlParser.GenericTagAttributeNameEqualsValueContext ctx);

    /**
     * Visit a parse tree produced by
     * {@link TmlParser#genericTagAttributeNameEquals}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitGenericTagAttributeNameEquals(TmlParser.GenericTagAttributeNameEqualsContext ctx);

    /**
     * Visit a parse tree produced by
     * {@link TmlParser#genericTagAttributeEqualsValue}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitGenericTagAttributeEqualsValue(TmlParser.GenericTagAttributeEqualsValueContext ctx);

    /**
     * Visit a parse tree produced by
     * {@link TmlParser#genericTagAttributeEquals}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitGenericTagAttributeEquals(TmlParser.GenericTagAttributeEqualsContext ctx);

    /**
     * Visit a parse tree produced by
     * {@link TmlParser#genericTagAttributeValueOnly}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitGenericTagAttributeValueOnly(TmlParser.GenericTagAttributeValueOnlyContext ctx);

    /**
     * Visit a parse tree produced by {@link TmlParser#genericTagAttributes}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitGenericTagAttributes(TmlParser.GenericTagAttributesContext ctx);

    /**
     * Visit a parse tree produced by
     * {@link TmlParser#genericTagAttributeSeparatorsOptional}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitGenericTagAttributeSeparatorsOptional(TmlParser.GenericTagAttributeSeparatorsOptionalContext ctx);

    /**
     * Visit a parse tree produced by
     * {@link TmlParser#genericTagAttributeSeparatorsRequired}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitGenericTagAttributeSeparatorsRequired(TmlParser.GenericTagAttributeSeparatorsRequiredContext ctx);

    /**
     * Visit a parse tree produced by {@link TmlParser#genericTagAttributeValue}
     * .
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitGenericTagAttributeValue(TmlParser.GenericTagAttributeValueContext ctx);

    /**
     * Visit a parse tree produced by {@link TmlParser#literalBlock}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitLiteralBlock(TmlParser.LiteralBlockContext ctx);

    /**
     * Visit a parse tree produced by {@link TmlParser#literalBlockBody}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitLiteralBlockBody(TmlParser.LiteralBlockBodyContext ctx);

    /**
     * Visit a parse tree produced by {@link TmlParser#literalTagAttributeValue}
     * .
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitLiteralTagAttributeValue(TmlParser.LiteralTagAttributeValueContext ctx);

    /**
     * Visit a parse tree produced by
     * {@link TmlParser#literalTagAttributeValueQuoted}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitLiteralTagAttributeValueQuoted(TmlParser.LiteralTagAttributeValueQuotedContext ctx);

    /**
     * Visit a parse tree produced by
     * {@link TmlParser#literalTagAttributeValueQuotedBlock}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitLiteralTagAttributeValueQuotedBlock(TmlParser.LiteralTagAttributeValueQuotedBlockContext ctx);

    /**
     * Visit a parse tree produced by
     * {@link TmlParser#literalTagAttributeValueUnquoted}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitLiteralTagAttributeValueUnquoted(TmlParser.LiteralTagAttributeValueUnquotedContext ctx);

    /**
     * Visit a parse tree produced by {@link TmlParser#methodName}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitMethodName(TmlParser.MethodNameContext ctx);

    /**
     * Visit a parse tree produced by {@link TmlParser#methodParametersBlock}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitMethodParametersBlock(TmlParser.MethodParametersBlockContext ctx);

    /**
     * Visit a parse tree produced by
     * {@link TmlParser#methodParametersBlockChild}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitMethodParametersBlockChild(TmlParser.MethodParametersBlockChildContext ctx);

    /**
     * Visit a parse tree produced by
     * {@link TmlParser#methodTagAttributeValue}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitMethodTagAttributeValue(TmlParser.MethodTagAttributeValueContext ctx);

    /**
     * Visit a parse tree produced by
     * {@link TmlParser#quotedTagAttributeValue}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitQuotedTagAttributeValue(TmlParser.QuotedTagAttributeValueContext ctx);

    /**
     * Visit a parse tree produced by
     * {@link TmlParser#quotedTagAttributeValueBlock}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitQuotedTagAttributeValueBlock(TmlParser.QuotedTagAttributeValueBlockContext ctx);

    /**
     * Visit a parse tree produced by
     * {@link TmlParser#quotedTagAttributeValueBlockChild}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitQuotedTagAttributeValueBlockChild(TmlParser.QuotedTagAttributeValueBlockChildContext ctx);

    /**
     * Visit a parse tree produced by
     * {@link TmlParser#quotedVariableSubscriptValue}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitQuotedVariableSubscriptValue(TmlParser.QuotedVariableSubscriptValueContext ctx);

    /**
     * Visit a parse tree produced by
     * {@link TmlParser#quotedVariableSubscriptValueBlock}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitQuotedVariableSubscriptValueBlock(TmlParser.QuotedVariableSubscriptValueBlockContext ctx);

    /**
     * Visit a parse tree produced by
     * {@link TmlParser#quotedVariableSubscriptValueBlockChild}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitQuotedVariableSubscriptValueBlockChild(TmlParser.QuotedVariableSubscriptValueBlockChildContext ctx);

    /**
     * Visit a parse tree produced by {@link TmlParser#tag}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitTag(TmlParser.TagContext ctx);

    /**
     * Visit a parse tree produced by {@link TmlParser#tmlDeclaration}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitTmlDeclaration(TmlParser.TmlDeclarationContext ctx);

    /**
     * Visit a parse tree produced by {@link TmlParser#tmlDeclarationAttribute}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitTmlDeclarationAttribute(TmlParser.TmlDeclarationAttributeContext ctx);

    /**
     * Visit a parse tree produced by {@link TmlParser#tmlDeclarationAttributes}
     * .
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitTmlDeclarationAttributes(TmlParser.TmlDeclarationAttributesContext ctx);

    /**
     * Visit a parse tree produced by {@link TmlParser#tmlDeclarationWsOptional}
     * .
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitTmlDeclarationWsOptional(TmlParser.TmlDeclarationWsOptionalContext ctx);

    /**
     * Visit a parse tree produced by {@link TmlParser#tmlDeclarationWsRequired}
     * .
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitTmlDeclarationWsRequired(TmlParser.TmlDeclarationWsRequiredContext ctx);

    /**
     * Visit a parse tree produced by {@link TmlParser#tml}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitTml(TmlParser.TmlContext ctx);

    /**
     * Visit a parse tree produced by
     * {@link TmlParser#unquotedTagAttributeValue}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitUnquotedTagAttributeValue(TmlParser.UnquotedTagAttributeValueContext ctx);

    /**
     * Visit a parse tree produced by
     * {@link TmlParser#unquotedTagAttributeValueBlockChild}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitUnquotedTagAttributeValueBlockChild(TmlParser.UnquotedTagAttributeValueBlockChildContext ctx);

    /**
     * Visit a parse tree produced by
     * {@link TmlParser#unquotedVariableSubscriptValue}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitUnquotedVariableSubscriptValue(TmlParser.UnquotedVariableSubscriptValueContext ctx);

    /**
     * Visit a parse tree produced by
     * {@link TmlParser#unquotedVariableSubscriptValueBlockChild}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitUnquotedVariableSubscriptValueBlockChild(TmlParser.UnquotedVariableSubscriptValueBlockChildContext ctx);

    /**
     * Visit a parse tree produced by {@link TmlParser#variable}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitVariable(TmlParser.VariableContext ctx);

    /**
     * Visit a parse tree produced by {@link TmlParser#variableScope}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitVariableScope(TmlParser.VariableScopeContext ctx);

    /**
     * Visit a parse tree produced by {@link TmlParser#variableSubscript}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitVariableSubscript(TmlParser.VariableSubscriptContext ctx);

    /**
     * Visit a parse tree produced by {@link TmlParser#variableSubscriptValue}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitVariableSubscriptValue(TmlParser.VariableSubscriptValueContext ctx);

    /**
     * Visit a parse tree produced by {@link TmlParser#variableSubscriptList}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitVariableSubscriptList(TmlParser.VariableSubscriptListContext ctx);

    /**
     * Visit a parse tree produced by
     * {@link TmlParser#variableSubscriptLeadingTrailingWhitespace}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitVariableSubscriptLeadingTrailingWhitespace(TmlParser.VariableSubscriptLeadingTrailingWhitespaceContext ctx);

    /**
     * Visit a parse tree produced by {@link TmlParser#variableSubscriptListList}
     * .
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitVariableSubscriptListList(TmlParser.VariableSubscriptListListContext ctx);

    /**
     * Visit a parse tree produced by {@link TmlParser#varShortcut}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitVarShortcut(TmlParser.VarShortcutContext ctx);
}
