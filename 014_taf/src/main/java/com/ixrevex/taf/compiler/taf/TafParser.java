package com.ixrevex.taf.compiler.taf;

import com.ixrevex.core.compiler.common.CompilableFileResource;
import com.ixrevex.taf.compiler.xml.XmlCompiler;
import com.ixrevex.taf.compiler.xml.ast.XmlElementAstNode;

import org.slf4j.Logger;

/**
 * Parser that loads a taf file from a {@link CompilableFileResource}.
 * <p/>
 * Uses {@link XmlCompiler} to turn the taf xml file into an {@link XmlElementAstNode}.
 */
public final class TafParser {

    /**
     * Delegates to the shared XmlCompiler instance; the result is the raw XML tree, not yet TAF
     * nodes.
     */
    public XmlElementAstNode parse(final Logger logger, final CompilableFileResource source)
    {
        return XmlCompiler.getInstance().compile(logger, source);
    }

}
