/*
 * Compiles text found in TAF nodes, either a text node or the text content of an XML element, into
 * TML ASTs. Each text is first labelled by walking up the parent chain from the given parent node
 * and collecting action ids, action file and class file source descriptions and output ids,
 * innermost first. The label and the text then go to a single inner TML compiler. When the parent
 * chain supplies a TML version and the parsed result does not already declare one, the result is
 * wrapped in a document node carrying that version. The Optional overloads map absent input to
 * absent output and delegate otherwise.
 */
package com.ixrevex.taf.compiler.taf;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.Compilable;
import com.ixrevex.core.compiler.common.CompilableString;
import com.ixrevex.core.compiler.common.ast.TextAstNode;
import com.ixrevex.core.compiler.tml.LoggingTmlCompilerWarningListener;
import com.ixrevex.core.compiler.tml.TmlCompilerWarningListener;
import com.ixrevex.core.compiler.tml.TmlCstToAstTransformer;
import com.ixrevex.core.compiler.tml.TmlLexerFactory;
import com.ixrevex.core.compiler.tml.TmlParserFactory;
import com.ixrevex.core.compiler.tml.TmlParserWrapper;
import com.ixrevex.core.compiler.tml.ast.TmlAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlDeclarationAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlDocumentAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlNopAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlVersionAstNode;
import com.ixrevex.taf.TafRegistries;
import com.ixrevex.taf.compiler.taf.ast.TafActionAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafActionFileAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafOutputAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafTextAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafVersionAstNode;
import com.ixrevex.taf.compiler.tcf.ast.TcfClassFileAstNode;
import com.ixrevex.taf.compiler.xml.ast.XmlElementAstNode;
import com.ixrevex.taf.compiler.xml.ast.XmlTextAstNode;

import org.antlr.v4.runtime.tree.ParseTree;
import org.slf4j.Logger;

/**
 * Compiler that transforms the text of {@link TafAstNode}s to TML {@link TmlAstNode}s.
 */
public final class TafInlineTmlCompiler {

    /**
     * The only TML compiler here, built once from the registries. Every text is parsed by it
     * whatever version the parent chain declares; that version only decides whether the result is
     * wrapped afterwards.
     */
    private final TmlCompiler defaultTmlVersionCompiler;


    public TafInlineTmlCompiler(final TafRegistries registries)
    {
        defaultTmlVersionCompiler = new TmlCompiler(registries);
    }

    public Optional<TmlAstNode> compileTafTextAstNode(
            final Logger logger,
            final TafAstNode parentAstNode,
            final Optional<TafTextAstNode> value,
            final TmlCompilerWarningListener warningListener)
    {
        // Absent input gives absent output without parsing anything.
        if (!value.isPresent()) return Optional.absent();
        return Optional.of(compileTafTextAstNode(logger, parentAstNode, value.get(), warningListener));
    }

    public TmlAstNode compileTafTextAstNode(
            final Logger logger,
            final TafAstNode parentAstNode,
            final TafTextAstNode value,
            final TmlCompilerWarningListener warningListener)
    {
        return __compileTextAstNode(logger, parentAstNode, value, warningListener);
    }

    public Optional<TmlAstNode> compileXmlElementAstNode(
            final Logger logger,
            final TafAstNode parentAstNode,
            final Optional<XmlElementAstNode> value,
            final TmlCompilerWarningListener warningListener)
    {
        if (!value.isPresent()) return Optional.absent();
        final Optional<XmlTextAstNode> valueTextContent = value.get().getOptionalTextContent();
        // An element that has no text content yields absent here, whereas the non-Optional
        // overload returns a no-op node instead.
        if (!valueTextContent.isPresent()) return Optional.absent();
        return Optional.of(compileXmlTextAstNode(logger, parentAstNode, valueTextContent.get(), warningListener));
    }

    public TmlAstNode compileXmlElementAstNode(
            final Logger logger,
            final TafAstNode parentAstNode,
            final XmlElementAstNode value,
            final TmlCompilerWarningListener warningListener)
    {
        // A null element fails at once with NullPointerException.
        Preconditions.checkNotNull(value);
        final Optional<XmlTextAstNode> valueTextContent = value.getOptionalTextContent();
        // With no text content there is nothing to parse, so a TmlNopAstNode on the element's own
        // CST node is returned in place of a parse result.
        if (!valueTextContent.isPresent()) return new TmlNopAstNode(value.getCstNode());
        return compileXmlTextAstNode(logger, parentAstNode, valueTextContent.get(), warningListener);
    }

    public Optional<TmlAstNode> compileXmlTextAstNode(
            final Logger logger,
            final TafAstNode parentAstNode,
            final Optional<XmlTextAstNode> value,
            final TmlCompilerWarningListener warningListener)
    {
        if (!value.isPresent()) return Optional.absent();
        return Optional.of(compileXmlTextAstNode(logger, parentAstNode, value.get(), warningListener));
    }

    public TmlAstNode compileXmlTextAstNode(
            final Logger logger,
            final TafAstNode parentAstNode,
            final XmlTextAstNode value,
            final TmlCompilerWarningListener warningListener)
    {
        return __compileTextAstNode(logger, parentAstNode, value, warningListener);
    }

    /**
     * Shared by the TAF text and XML text overloads. The value contributes only its text, while
     * parentAstNode supplies both the source label and the inherited TML version.
     */
    @SuppressWarnings("StringConcatenationMissingWhitespace")
    private TmlAstNode __compileTextAstNode(
            final Logger logger,
            final TafAstNode parentAstNode,
            final TextAstNode<?> value,
            final TmlCompilerWarningListener warningListener)
    {
        // Counts the label parts already appended, used only to decide when a comma separator is
        // needed.
        int valueSourceShortDescriptionPartI = 0;
        final StringBuilder valueSourceShortDescriptionBuilder = new StringBuilder();
        // The walk starts at parentAstNode itself, so its own id or source becomes the first part.
        // Example: text of an output with id ok inside action a1 gives "output=ok, action=a1"
        // followed by any further enclosing parts. Nodes of other kinds add nothing.
        TafAstNode tafAstNode = parentAstNode;
        do {
            if (tafAstNode instanceof TafActionAstNode) {
                if (valueSourceShortDescriptionPartI > 0) valueSourceShortDescriptionBuilder.append(", ");
                valueSourceShortDescriptionBuilder.append("action=");
                valueSourceShortDescriptionBuilder.append(((TafActionAstNode)tafAstNode).getId().getText());
                ++valueSourceShortDescriptionPartI;
            } else if (tafAstNode instanceof TafActionFileAstNode) {
                if (valueSourceShortDescriptionPartI > 0) valueSourceShortDescriptionBuilder.append(", ");
                valueSourceShortDescriptionBuilder.append("action file=");
                valueSourceShortDescriptionBuilder.append(((TafActionFileAstNode)tafAstNode).getCstNode().getSource().getShortDescription());
                ++valueSourceShortDescriptionPartI;
            } else if (tafAstNode instanceof TcfClassFileAstNode) {
                if (valueSourceShortDescriptionPartI > 0) valueSourceShortDescriptionBuilder.append(", ");
                valueSourceShortDescriptionBuilder.append("class file=");
                valueSourceShortDescriptionBuilder.append(((TcfClassFileAstNode)tafAstNode).getCstNode().getSource().getShortDescription());
                ++valueSourceShortDescriptionPartI;
            } else if (tafAstNode instanceof TafOutputAstNode) {
                if (valueSourceShortDescriptionPartI > 0) valueSourceShortDescriptionBuilder.append(", ");
                valueSourceShortDescriptionBuilder.append("output=");
                valueSourceShortDescriptionBuilder.append(((TafOutputAstNode)tafAstNode).getId().getText());
                ++valueSourceShortDescriptionPartI;
            }
            // Climbing ends once a node whose parent was never set has been labelled.
            tafAstNode = tafAstNode.getParent().orNull();
        } while (tafAstNode != null);
        final String valueSourceShortDescription = valueSourceShortDescriptionBuilder.toString();
        // Only value.getText() is parsed; the label travels with it in the CompilableString.
        final CompilableString compilableValue = new CompilableString(valueSourceShortDescription, value.getText());

        // Resolved through getTmlVersion on parentAstNode, which returns the nearest version
        // declared on the chain upward from that node.
        final Optional<TafVersionAstNode> tmlVersion = parentAstNode.getTmlVersion();
        // With no inherited version, the parse result is returned unchanged.
        if (!tmlVersion.isPresent()) return defaultTmlVersionCompiler.compile(logger, compilableValue, warningListener);

        final TmlAstNode tmlAstNode = defaultTmlVersionCompiler.compile(logger, compilableValue, warningListener);
        // A parsed document whose declaration already has a version attribute is kept as is, so a
        // version written in the text itself beats the inherited one. Any other result, including
        // a document without a version attribute, falls through to be wrapped.
        if (tmlAstNode instanceof TmlDocumentAstNode) {
            if (((TmlDocumentAstNode)tmlAstNode).getDeclaration().getVersionAttributeValue().isPresent()) {
                return tmlAstNode;
            }
        }
        // wrap the compiled node in a document that declares the inherited TML version
        return new TmlDocumentAstNode(
                parentAstNode.getCstNode(),
                new TmlDeclarationAstNode(
                        parentAstNode.getCstNode(),
                        Optional.absent(),
                        Optional.of(
                                new TmlVersionAstNode(
                                        tmlVersion.get().getCstNode(),
                                        tmlVersion.get().getFlags(),
                                        tmlVersion.get().getVersion()))),
                        tmlAstNode);
    }

    /**
     * Compiler for TML.
     */
    private final static class TmlCompiler extends com.ixrevex.core.compiler.common.Compiler<Compilable, TmlAstNode, TmlCompilerWarningListener> {

        private final TmlCstToAstTransformer cstTransformer;
        private final TmlParserFactory parserFactory;

        /**
         * The transformer gets only the tag registry, while the lexer factory receives the full
         * registries.
         */
        private TmlCompiler(final TafRegistries registries)
        {
            this.cstTransformer = new TmlCstToAstTransformer(registries.getTagRegistry());
            this.parserFactory = new TmlParserFactory(new TmlLexerFactory(registries));
        }

        @Override
        public TmlAstNode _compile(final Logger logger, final Compilable source, final TmlCompilerWarningListener warningListener)
        {
            // The factory and transformer are shared across calls, but a parser is requested from
            // the factory for every source.
            final TmlParserWrapper parser = parserFactory.createParser(logger, source);
            // Parsing starts at the document rule, so each text is treated as a whole TML
            // document.
            final ParseTree cst = parser.document();

            return cstTransformer.transform(cst, logger, parser, source);
        }

        @Override
        public TmlCompilerWarningListener _getDefaultWarningListener()
        {
            // Supplies the shared logging listener instance as this compiler's default.
            return LoggingTmlCompilerWarningListener.getInstance();
        }
    }
}
