/*
 * Compiles a TCF source file to a TsObject through a chain of stages. The source is first
 * decrypted when needed, then compiled as XML, mapped to a TCF tree, mapped to a TML tree, and
 * finally turned into the result object. The stage transformers are built once per compiler and
 * reused for every file. The registered TML checkers then inspect compiled results through the
 * caller's warning listener.
 */
package com.ixrevex.taf.compiler.tcf;

import com.ixrevex.core.compiler.common.CompilableFileResource;
import com.ixrevex.core.compiler.common.FileCompiler;
import com.ixrevex.core.compiler.common.TsCompiledObject;
import com.ixrevex.core.compiler.tml.TmlAstToTsObjectTransformer;
import com.ixrevex.core.compiler.tml.ast.TmlAstNode;
import com.ixrevex.core.compiler.tml.checker.TmlChecker;
import com.ixrevex.core.compiler.tml.checker.TmlCheckerRegistry;
import com.ixrevex.core.io.TsFileResource;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.taf.TafRegistries;
import com.ixrevex.taf.compiler.taf.TafRunOnlyCipher;
import com.ixrevex.taf.compiler.xml.XmlCompiler;

import org.slf4j.Logger;

public final class TcfCompiler extends FileCompiler<TsObject, TcfCompilerWarningListener> {

    private final TcfAstToTmlAstTransformer tcfAstToTmlAstTransformer;
    private final TmlAstToTsObjectTransformer
        tmlAstToTsObjectTransformer;
    private final TmlCheckerRegistry tmlCheckerRegistry;

    public TcfCompiler(final TafRegistries registries) {
        tcfAstToTmlAstTransformer = new TcfAstToTmlAstTransformer(registries);
        tmlAstToTsObjectTransformer = new TmlAstToTsObjectTransformer(registries);
        tmlCheckerRegistry = registries.getTmlCheckerRegistry();
    }

    @Override
    public TcfCompilerWarningListener _getDefaultWarningListener() {
        return LoggingTcfCompilerWarningListener.getInstance();
    }

    @Override
    protected TsObject _compile(
        final Logger                           logger,
              final CompilableFileResource     source,
              final TcfCompilerWarningListener warningListener
        ) {
        // Decrypt if necessary...
        final TsFileResource decryptedFileResource = TafRunOnlyCipher.getInstance().decrypt(source.getFileResource());
        final CompilableFileResource decryptedCompilableFileResource;
        // Identity comparison: a different instance from the cipher means the file was decrypted
        // and needs its own compilable resource, while the same instance lets the original be
        // compiled as is.
        if (decryptedFileResource != source.getFileResource()) {
            // File resource has been decrypted; build a new compilable resource to compile instead...
            decryptedCompilableFileResource = new CompilableFileResource(decryptedFileResource);
        } else {
            decryptedCompilableFileResource = source;
        }
        // Compile...
        final TmlAstNode ast = tcfAstToTmlAstTransformer.transform(
            xmlAstToTcfAstTransformer.transform(
                XmlCompiler.getInstance().compile(logger, decryptedCompilableFileResource, warningListener),
                logger,
                warningListener
            ),
            logger,
            warningListener
        );
        // The TML tree produced by the XML, TCF and TML stages becomes the result, with the same
        // logger and warning listener passed through every stage.
        final TsObject compiled = tmlAstToTsObjectTransformer.transform(
            ast, logger, warningListener
        );
        // Checkers run only on TsCompiledObject results, and any other TsObject is returned
        // unchecked; each checker reports through the same warning listener.
        if (compiled instanceof TsCompiledObject) {
            for (final TmlChecker checker: tmlCheckerRegistry.getRegisteredTmlCheckers()) {
                checker.checkTml((TsCompiledObject)compiled, warningListener);
            }
        }
        return compiled;
    }

    /**
     * A field initializer runs before the constructor body, so this stage is ready for every
     * _compile call; unlike the other stages it takes no registries.
     */
    private final XmlAstToTcfAstTransformer xmlAstToTcfAstTransformer = new XmlAstToTcfAstTransformer();
}
