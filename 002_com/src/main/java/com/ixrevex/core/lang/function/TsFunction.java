/*
 * Represents a callable TML function as a single overload that holds its block, formal parameters
 * and return type and points back to the function. The optional TML source drives archiving. The
 * shared archiver writes that text out. On reading, it compiles the text with the running
 * interpreter, evaluates it and requires a function as the result. Assignment copies and deep
 * copies return the same instance, and equality and hash code come from the overload alone.
 */
package com.ixrevex.core.lang.function;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.archiver.AbstractStringArchiver;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.archiver.TsArchiveIoException;
import com.ixrevex.core.compiler.common.CompilableString;
import com.ixrevex.core.compiler.tml.TmlCompiler;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.Archivable;
import com.ixrevex.core.lang.TsAssignmentCopyable;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsDeepCopyable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.call.TsFormalParameter;
import com.ixrevex.core.lang.call.TsReturnType;
import com.ixrevex.core.lang.call.TsSingleOverloadCallable;

/**
 * A TML function. To execute a TML function reference, it must be called.
 */
public class TsFunction extends TsSingleOverloadCallable<TsFunctionOverload> implements Archivable, TsAssignmentCopyable, TsDeepCopyable {
	private final TsFunctionOverload overload;
	
	/**
	 * A TML implementation of the source code of the function, if it was archiveable at compile/create time.
	 */
	private final Optional<String> tml;
	
	/**
	 * Archives a function as its TML source text under archiver id 50, and restores it by
	 * compiling and evaluating that text again.
	 */
	private static final class TsFunctionArchiver extends AbstractStringArchiver<TsFunction> {
		@Override
		public int getId() {
			return 50;
		}

		@Override
		protected String _archive(final TsFunction object) {
			// A function created with an absent tml cannot be archived, so the call fails instead
			// of writing nothing.
			if (!object.tml.isPresent()) {
				throw new TsArchiveIoException("function is not archivable");
			}
			
			return object.tml.get();
		}

		@Override
		protected TsFunction _unarchive(final String tml) {
			// Unarchiving needs a running interpreter for its registries, current logger and
			// evaluation, and fails when none is present.
			final Optional<TsInterpreter> interpreter = TsInterpreter.getRunningInstance();
			if (!interpreter.isPresent()) {
				throw new TsArchiveIoException("no interpreter present");
			}
			
			// The text is compiled into code and then run with evalAndJoin. For example, archived
			// text that evaluates to a number is rejected by the check below.
			final TsObject code = new TmlCompiler(interpreter.get().getRegistries()).compile(interpreter.get().getCurrentLogger(), new CompilableString(tml));
			final TsObject function = interpreter.get().evalAndJoin(code);
			if (!(function instanceof TsFunction)) {
				throw new TsArchiveIoException("archived TML does not evaluate to a function");
			}
			
			return (TsFunction)function;
		}
	}
	
	public static Archiver getArchiverStatic() {
		return archiver;
	}
	
	public TsFunction(
		final TsBlock block,
		final ImmutableList<TsFormalParameter<?>> formalParameters,
		final TsReturnType returnType,
		final Optional<String> tml
		) {
		// The overload receives this before construction has finished; its constructor only
		// null-checks and stores the reference.
		this.overload = new TsFunctionOverload(
			block,
			formalParameters,
			this,
			returnType
			);
		// tml itself must be non-null; a function without source passes Optional.absent().
		this.tml = Preconditions.checkNotNull(tml);
	}
	
	@Override
	public TsFunction copyOnAssignment() {
		// Functions are shared, not copied, so assignment hands out this same instance.
		return this;
	}
	
	@Override
	public TsFunction deepCopy() {
		return this;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		
		if (obj == null) {
			return false;
		}
		
		if (!(obj instanceof TsFunction)) {
			return false;
		}
		
		final TsFunction other = (TsFunction)obj;
		// Only the overload is compared. It compares block, parameters and return type, so two
		// separately created functions with equal overloads are equal even if their TML text
		// differs.
		if (!overload.equals(other.overload)) {
			return false;
		}
		
		return true;
	}
	
	@Override
	public final Archiver getArchiver() {
		return archiver;
	}
	
	public TsBlock getBlock() {
		return overload.getBlock();
	}
	
	public ImmutableList<TsFormalParameter<?>> getFormalParameters() {
		return overload.getFormalParameters();
	}
	
	@Override
	public TsFunctionOverload getOverload() {
		return overload;
	}
	
	public TsReturnType getReturnType() {
		return overload.getReturnType();
	}

	@Override
	public int hashCode() {
		return overload.hashCode();
	}
	
	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).addValue(overload).toString();
	}
	
	/**
	 * A single shared archiver, returned by both getArchiver and getArchiverStatic.
	 */
	private static final Archiver archiver = new TsFunctionArchiver();
}
