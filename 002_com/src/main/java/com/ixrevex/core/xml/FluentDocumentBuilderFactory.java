/*
 * Wraps one JAXP DocumentBuilderFactory, created in the constructor, so that configuration calls
 * return this wrapper and can be chained before ending in newDocumentBuilder. The named feature
 * helpers pass fixed identifiers from FeatureStrings to the same delegate. setTsDefaults applies a
 * fixed set of parsing options in one call. Getters read straight from the delegate, so they
 * reflect every setter called before them. Each wrapper owns its own delegate, so settings on one
 * never reach another.
 */
package com.ixrevex.core.xml;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Wraps a DocumentBuilderFactory but returns itself for setter calls.
 */
public class FluentDocumentBuilderFactory {
    // - Public Static Methods - //

    public static FluentDocumentBuilderFactory newInstance() throws ParserConfigurationException {
        return new FluentDocumentBuilderFactory();
    }

    // - Private Fields - //

    private final DocumentBuilderFactory delegate;

    // - Public Methods - //

    public Object getAttribute(final String name)
        throws IllegalArgumentException
    {
        // Throws IllegalArgumentException when the underlying implementation does not recognise
        // the attribute name.
        return delegate.getAttribute(name);
    }

    public boolean getFeature(final String name) throws ParserConfigurationException {
        return delegate.getFeature(name);
    }

    /**
     * Builds a DocumentBuilder from the settings applied to the delegate so far, and throws
     * ParserConfigurationException if no builder can satisfy them all together.
     */
    public DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
        return delegate.newDocumentBuilder();
    }

    public FluentDocumentBuilderFactory setAttribute(final String name, final Object value)
        throws IllegalArgumentException
    {
        delegate.setAttribute(name, value);
        return this;
    }

    public FluentDocumentBuilderFactory setCoalescing(final boolean coalescing) {
        delegate.setCoalescing(coalescing);
        return this;
    }

    public FluentDocumentBuilderFactory setFeature(final String name, final boolean value)
        throws ParserConfigurationException
    {
        // JAXP throws ParserConfigurationException here when the factory does not support the
        // named feature, and this wrapper passes it on unchanged.
        delegate.setFeature(name, value);
        return this;
    }

    public FluentDocumentBuilderFactory setFeatureLoadDtdGrammar(final boolean loadDtdGrammar)
        throws ParserConfigurationException
    {
        // These helpers only fix the feature identifier, so their errors and effects are those of
        // setFeature.
        return setFeature(FeatureStrings.NONVALIDATING_LOAD_DTD_GRAMMAR, loadDtdGrammar);
    }

    public FluentDocumentBuilderFactory setFeatureLoadExternalDtd(final boolean loadExternalDtd)
        throws ParserConfigurationException
    {
        return setFeature(FeatureStrings.NONVALIDATING_LOAD_EXTERNAL_DTD, loadExternalDtd);
    }

    public FluentDocumentBuilderFactory setFeatureNamespaces(final boolean namespaces)
        throws ParserConfigurationException
    {
        return setFeature(FeatureStrings.SAX_NAMESPACES, namespaces);
    }

    public FluentDocumentBuilderFactory setFeatureValidation(final boolean validation)
        throws ParserConfigurationException
    {
        // Writes the SAX validation feature on the delegate directly, which has the same effect as
        // setFeature with that identifier.
        delegate.setFeature(FeatureStrings.SAX_VALIDATION, validation);
        return this;
    }

    public FluentDocumentBuilderFactory setIgnoringComments(final boolean ignoringComments) {
        delegate.setIgnoringComments(ignoringComments);
        return this;
    }

    public FluentDocumentBuilderFactory setIgnoringElementContentWhitespace(
        final boolean ignoringWhitespace)
    {
        delegate.setIgnoringElementContentWhitespace(ignoringWhitespace);
        return this;
    }

    /**
     * Set typical options for builder.
     */
    public FluentDocumentBuilderFactory setTsDefaults() throws ParserConfigurationException {
        // Settings apply in this order, so if setFeature throws for an unsupported feature, the
        // options set before it stay set on this factory. Coalescing turns CDATA sections into
        // text merged with adjacent text nodes.
        setCoalescing(true);
        setFeatureNamespaces(false);
        setFeatureLoadDtdGrammar(false);
        // With both the DTD grammar and the external DTD left unloaded, a DOCTYPE that names an
        // external DTD is not fetched while parsing.
        setFeatureLoadExternalDtd(false);
        // Never resolve external entities declared in a document.
        setFeature(FeatureStrings.SAX_EXTERNAL_GENERAL_ENTITIES, false);
        setFeature(FeatureStrings.SAX_EXTERNAL_PARAMETER_ENTITIES, false);
        setIgnoringComments(true);
        setIgnoringElementContentWhitespace(true);
        // Turning validation off keeps the parser in the non-validating mode that the two
        // nonvalidating features above apply to.
        setValidating(false);
        return this;
    }

    public FluentDocumentBuilderFactory setValidating(final boolean validating) {
        delegate.setValidating(validating);
        return this;
    }

    // - Public Constructors - //

    public FluentDocumentBuilderFactory() {
        // Each wrapper asks JAXP for its own DocumentBuilderFactory, so the implementation used
        // follows the standard JAXP lookup.
        super();
        delegate = DocumentBuilderFactory.newInstance();
    }

    /**
     * Feature identifiers passed to setFeature. The two nonvalidating ones are specific to some
     * implementations, so a factory that does not recognise them makes setFeature throw.
     */
    private static final class FeatureStrings {
        public static final String NONVALIDATING_LOAD_DTD_GRAMMAR =
            "http://apache.org/xml/features/nonvalidating/load-dtd-grammar";
        public static final String NONVALIDATING_LOAD_EXTERNAL_DTD =
            "http://apache.org/xml/features/nonvalidating/load-external-dtd";
        public static final String SAX_EXTERNAL_GENERAL_ENTITIES =
            "http://xml.org/sax/features/external-general-entities";
        public static final String SAX_EXTERNAL_PARAMETER_ENTITIES =
            "http://xml.org/sax/features/external-parameter-entities";
        public static final String SAX_NAMESPACES = "http://xml.org/sax/features/namespaces";
        public static final String SAX_VALIDATION = "http://xml.org/sax/features/validation";

        private FeatureStrings() {}
    }
}
