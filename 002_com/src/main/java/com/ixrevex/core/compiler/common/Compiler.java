/*
 * Base for compilers that turn a Compilable into a compiled object. compile checks its arguments,
 * calls _compile, and normalises failures. A CompilerException passes through unchanged. A
 * CompilerException that is the direct cause of a checked or unchecked execution exception is
 * unwrapped and rethrown. Any other exception becomes IllegalStateException.
 */
package com.ixrevex.core.compiler.common;

import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.UncheckedExecutionException;

import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;

public abstract class Compiler<CompilableT extends Compilable, CompiledObjectT, WarningListenerT extends CompilerWarningListener> { // checkstyle: suppress this design

	public abstract WarningListenerT _getDefaultWarningListener();

	public final CompiledObjectT compile(final Logger logger, final CompilableT source) {
		// The two-argument form uses the subclass's default warning listener.
		return compile(logger, source, _getDefaultWarningListener());
	}

	public final CompiledObjectT compile(final Logger logger, final CompilableT source, final WarningListenerT warningListener) {
		Preconditions.checkNotNull(logger);
		Preconditions.checkNotNull(source);

		try {
			// warningListener is not null-checked, so a null reaches _compile as is.
			return _compile(logger, source, warningListener);
		} catch (final CompilerException e) {
			throw e;
		} catch (final ExecutionException e) {
			// Only the direct cause is inspected. A CompilerException nested deeper is wrapped in
			// IllegalStateException like any other failure.
			if (!(e.getCause() instanceof CompilerException)) {
				e.printStackTrace();
				throw new IllegalStateException(e);
			}
			throw (CompilerException) e.getCause();
		} catch (final UncheckedExecutionException e) {
			if (!(e.getCause() instanceof CompilerException)) {
				e.printStackTrace();
				throw new IllegalStateException(e);
			}
			throw (CompilerException) e.getCause();
		} catch (final Exception e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
	}

	//#region Protected

	protected abstract CompiledObjectT _compile(final Logger logger, CompilableT source, final WarningListenerT warningListener) throws ExecutionException;

	protected Compiler() {
		super();
	}

	//#endregion Protected
}
