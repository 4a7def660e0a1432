/*
 * Compiles TML source text into a runtime object in four steps: parsing into a concrete syntax
 * tree, converting that to an abstract tree, converting the abstract tree with
 * TmlAstToTsObjectTransformer, and then running every registered checker over the result. Warnings
 * go to the supplied listener, and a logging listener is used by default.
 */
package com.ixrevex.core.compiler.tml;

import com.ixrevex.core.Registries;
import com.ixrevex.core.compiler.common.Compilable;
import com.ixrevex.core.compiler.common.CompilableString;
import com.ixrevex.core.compiler.common.StringCompiler;
import com.ixrevex.core.compiler.common.TsCompiledObject;
import com.ixrevex.core.compiler.tml.ast.TmlAstNode;
import com.ixrevex.core.compiler.tml.checker.TmlChecker;
import com.ixrevex.core.compiler.tml.checker.TmlCheckerRegistry;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

import org.antlr.v4.runtime.tree.ParseTree;
import org.slf4j.Logger;

public final class TmlCompiler extends StringCompiler<Compilable, TsObject, TmlCompilerWarningListener> {
    public TmlCompiler(final Registries registries) {
        this.astTransformer = new TmlAstToTsObjectTransformer(registries);
        this.cstTransformer = new TmlCstToAstTransformer(registries.getTagRegistry());
        this.checkerRegistry = registries.getTmlCheckerRegistry();

        this.parserFactory = new TmlParserFactory(new TmlLexerFactory(registries));
    }

    @Override
    public TsObject _compile(final Logger logger,
                             final Compilable source,
                             final TmlCompilerWarningListener warningListener) {
        // Empty source returns the shared empty string immediately, without parsing and without
        // running any checkers.
        if (source.asString().isEmpty()) {
            return TsString.EMPTY;
        }

        TmlParserWrapper parser = parserFactory.createParser(logger, source);
        // Parsing starts from the document rule, so the CST transformer always receives a whole
        // document.
        ParseTree cst = parser.document();
        TmlAstNode ast = cstTransformer.transform(cst, logger, parser, source);
        TsObject compiled = astTransformer.transform(ast, logger, warningListener);

        // Checkers run only when the result is a compiled object, and each registered checker sees
        // the same result and listener in registry order.
        if (compiled instanceof TsCompiledObject) {
            for (TmlChecker checker : checkerRegistry.getRegisteredTmlCheckers()) {
                checker.checkTml((TsCompiledObject) compiled, warningListener);
            }
        }

        return compiled;
    }

    @Override
    public TmlCompilerWarningListener _getDefaultWarningListener() {
        return LoggingTmlCompilerWarningListener.getInstance();
    }

    @Override
    protected Compilable _toCompilable(final String source) {
        return new CompilableString(source);
    }

    private final TmlAstToTsObjectTransformer astTransformer;
    private final TmlCheckerRegistry checkerRegistry;
    private final TmlCstToAstTransformer cstTransformer;
    private final TmlParserFactory parserFactory;
}
