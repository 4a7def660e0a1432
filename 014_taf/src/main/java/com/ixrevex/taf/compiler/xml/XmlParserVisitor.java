package com.ixrevex.taf.compiler.xml;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * This interface defines a complete generic visitor for a parse tree produced
 * by {@link XmlParser}.
 *
 * @param <T>
 *            The return type of the visit operation. Use {@link Void} for
 *            operations with no return type.
 */
public interface XmlParserVisitor<T> extends ParseTreeVisitor<T> {
    /**
     * Visit a parse tree produced by {@link XmlParser#document}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitDocument(XmlParser.DocumentContext ctx);

    /**
     * Visit a parse tree produced by {@link XmlParser#prolog}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitProlog(XmlParser.PrologContext ctx);

    /**
     * Visit a parse tree produced by {@link XmlParser#content}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitContent(XmlParser.ContentContext ctx);

    /**
     * Visit a parse tree produced by {@link XmlParser#element}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitElement(XmlParser.ElementContext ctx);

    /**
     * Visit a parse tree produced by {@link XmlParser#reference}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitReference(XmlParser.ReferenceContext ctx);

    /**
     * Visit a parse tree produced by {@link XmlParser#attribute}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitAttribute(XmlParser.AttributeContext ctx);

    /**
     * Visit a parse tree produced by {@link XmlParser#chardata}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitChardata(XmlParser.ChardataContext ctx);

    /**
     * Visit a parse tree produced by {@link XmlParser#misc}.
     * 
     * @param ctx
     *            the parse tree
     * @return the visitor result
     */
    T visitMisc(XmlParser.MiscContext ctx);
}
