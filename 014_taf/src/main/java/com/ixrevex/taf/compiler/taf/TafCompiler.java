/*
 * Compiles a TAF file into a runtime object. The file is passed through the run-only cipher,
 * parsed, and turned from XML AST into TAF AST, then TML AST, then a `TsObject`. When the result
 * is a `TsCompiledObject`, every registered TML checker inspects it, reporting to the same warning
 * listener.
 */
package com.ixrevex.taf.compiler.taf;

import com.ixrevex.core.compiler.common.CompilableFileResource;
import com.ixrevex.core.compiler.common.CompilerException;
import com.ixrevex.core.compiler.common.FileCompiler;
import com.ixrevex.core.compiler.common.TsCompiledObject;
import com.ixrevex.core.compiler.tml.TmlAstToTsObjectTransformer;
import com.ixrevex.core.compiler.tml.ast.TmlAstNode;
import com.ixrevex.core.compiler.tml.checker.TmlChecker;
import com.ixrevex.core.compiler.tml.checker.TmlCheckerRegistry;
import com.ixrevex.core.io.TsFileResource;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.taf.TafRegistries;

import org.slf4j.Logger;

public final class TafCompiler extends FileCompiler<TsObject, TafCompilerWarningListener> {
	public TafCompiler(final TafRegistries registries) {
		tmlAstToTsObjectTransformer = new TmlAstToTsObjectTransformer(registries);
		tafAstToTmlAstTransformer = new TafAstToTmlAstTransformer(registries);
		tmlCheckerRegistry = registries.getTmlCheckerRegistry();
	}

	@Override
	public TafCompilerWarningListener _getDefaultWarningListener() {
		return LoggingTafCompilerWarningListener.getInstance();
	}

	@Override
	protected TsObject _compile(final Logger logger, CompilableFileResource source, final TafCompilerWarningListener warningListener) {
		// The cipher hands back a resource. Only when it is a different object is the source
		// rewrapped, so files it returns unchanged keep their original `CompilableFileResource`.
		final TsFileResource decryptedFileResource = TafRunOnlyCipher.getInstance().decrypt(source.getFileResource());
		if (decryptedFileResource != source.getFileResource()) {
			source = new CompilableFileResource(decryptedFileResource);
		}
		try {
			// The stages must run in this order, since each transformer consumes the AST type the
			// previous one produces.
			final TmlAstNode ast = tafAstToTmlAstTransformer.transform(xmlAstToTafAstTransformer.transform(parser.parse(logger, source), logger, warningListener), logger, warningListener);
			final TsObject compiled = tmlAstToTsObjectTransformer.transform(ast, logger, warningListener);
			// Checkers run only on `TsCompiledObject` results, and other objects are returned
			// unchecked.
			if (compiled instanceof TsCompiledObject) {
				for (final TmlChecker checker : tmlCheckerRegistry.getRegisteredTmlCheckers()) {
					checker.checkTml((TsCompiledObject) compiled, warningListener);
				}
			}
			return compiled;
		}
		catch (final CompilerException e) {
			throw e;
		}
	}

	/**
	 * The parser and the XML-to-TAF transformer need no registries, so they are created inline.
	 * The other stages take registries in the constructor.
	 */
	private final TafParser parser = new TafParser();
	private final TafAstToTmlAstTransformer tafAstToTmlAstTransformer;
	private final TmlAstToTsObjectTransformer tmlAstToTsObjectTransformer;
	private final TmlCheckerRegistry tmlCheckerRegistry;
	private final XmlAstToTafAstTransformer xmlAstToTafAstTransformer = new XmlAstToTafAstTransformer();
}
