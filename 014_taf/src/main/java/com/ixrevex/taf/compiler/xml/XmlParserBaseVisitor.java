package com.ixrevex.taf.compiler.xml;

import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;

/**
 * This class provides an empty implementation of {@link XmlParserVisitor},
 * which
 * can be extended to create a visitor which only needs to handle a subset
 * of the available methods.
 *
 * @param <T>
 *            The return type of the visit operation. Use {@link Void} for
 *            operations with no return type.
 */
public class XmlParserBaseVisitor<T> extends AbstractParseTreeVisitor<T> implements XmlParserVisitor<T> {
    /**
     * {@inheritDoc}
     *
     * <p>The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.</p>
     */
    @Override
    public T visitDocument(XmlParser.DocumentContext ctx) {
        // Each default defers to visitChildren, which by default keeps only the last child's
        // result, so a subclass overrides just the rules it needs.
        return visitChildren(ctx);
    }

    /**
     * {@inheritDoc}
     *
     * <p>The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.</p>
     */
    @Override
    public T visitProlog(XmlParser.PrologContext ctx) {
        // Prolog and misc are visited here too; the AST visitor instead throws for both.
        return visitChildren(ctx);
    }

    /**
     * {@inheritDoc}
     *
     * <p>The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.</p>
     */
    @Override
    public T visitContent(XmlParser.ContentContext ctx) {
        // Content returns one value, not a list, unless this method is overridden.
        return visitChildren(ctx);
    }

    /**
     * {@inheritDoc}
     *
     * <p>The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.</p>
     */
    @Override
    public T visitElement(XmlParser.ElementContext ctx) {
        // Element defaults make no tag-name, attribute or content checks.
        return visitChildren(ctx);
    }

    /**
     * {@inheritDoc}
     *
     * <p>The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.</p>
     */
    @Override
    public T visitReference(XmlParser.ReferenceContext ctx) {
        // References get no unescaping here; the AST visitor adds that.
        return visitChildren(ctx);
    }

    /**
     * {@inheritDoc}
     *
     * <p>The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.</p>
     */
    @Override
    public T visitAttribute(XmlParser.AttributeContext ctx) {
        // Attribute defaults keep no name/value pairing.
        return visitChildren(ctx);
    }

    /**
     * {@inheritDoc}
     *
     * <p>The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.</p>
     */
    @Override
    public T visitChardata(XmlParser.ChardataContext ctx) {
        // Chardata defaults return child results as they are, with escapes left in.
        return visitChildren(ctx);
    }

    /**
     * {@inheritDoc}
     *
     * <p>The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.</p>
     */
    @Override
    public T visitMisc(XmlParser.MiscContext ctx) {
        // Misc defaults visit children like any other rule.
        return visitChildren(ctx);
    }
}
