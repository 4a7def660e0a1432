/*
 * Compiles an XML source into an XmlElementAstNode through one shared instance. _compile has the
 * parser factory build a parser, whose lexer first normalizes line endings. It then parses the
 * whole document into a concrete syntax tree and hands that tree to the CST-to-AST transformer,
 * which returns the document's first element.
 */
package com.ixrevex.taf.compiler.xml;

import com.ixrevex.core.compiler.common.CompilableFileResource;
import com.ixrevex.core.compiler.common.CompilerWarningListener;
import com.ixrevex.core.compiler.common.FileCompiler;
import com.ixrevex.core.compiler.common.LoggingGenericCompilerWarningListener;
import com.ixrevex.taf.compiler.xml.ast.XmlElementAstNode;

import org.slf4j.Logger;

/**
 * A {@code .xml} to {@link XmlElementAstNode} compiler.
 */
public final class XmlCompiler extends FileCompiler<XmlElementAstNode, CompilerWarningListener> {

    public static XmlCompiler getInstance() {
        return instance;
    }

    private XmlCompiler() {
    }

    @Override
    public CompilerWarningListener _getDefaultWarningListener() {
        return LoggingGenericCompilerWarningListener.getInstance();
    }

    @Override
    protected XmlElementAstNode _compile(final Logger logger, final CompilableFileResource source,
            final CompilerWarningListener warningListener) {
        final XmlParserWrapper parser = parserFactory.createParser(logger, source);
        final XmlParser.DocumentContext cst = parser.document();
        // The cast holds because the transformer starts at the document node, whose visitor either
        // returns the first element or throws.
        return (XmlElementAstNode) cstToAstTransformer.transform(cst, logger, parser, source);
    }

    private final XmlCstToAstTransformer cstToAstTransformer = new XmlCstToAstTransformer();

    private final XmlParserFactory parserFactory = new XmlParserFactory();

    private static final XmlCompiler instance = new XmlCompiler();
}
