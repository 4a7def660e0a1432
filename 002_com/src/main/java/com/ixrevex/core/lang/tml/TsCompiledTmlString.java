/*
 * A string value that also carries the code compiled from its text. Indexing it with one string
 * subscript looks up a property getter in the interpreter's registry and applies it to the
 * compiled code; other subscripts fall back to plain string behaviour. It archives as its raw
 * text. When it is unarchived, that text is recompiled with the running interpreter, so
 * unarchiving fails without one. Equality and hashing combine the string contents with the code.
 */
package com.ixrevex.core.lang.tml;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.archiver.AbstractStringArchiver;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.archiver.TsArchiveIoException;
import com.ixrevex.core.compiler.common.TsNop;
import com.ixrevex.core.compiler.tml.TmlCompiler;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsStringProperties;
import com.ixrevex.core.lang.TsVariableSubscriptList;

public final class TsCompiledTmlString extends TsString {

	public static final class TsCompiledTmlStringProperties extends
			TsStringProperties<TsCompiledTmlString> {

		public TsCompiledTmlStringProperties(TsCompiledTmlString object) {
			super(object);
		}

		@Override
		public TsObject getSubscripts(TsInterpreter interpreter,
				TsVariableSubscriptList subscripts)
				throws SubscriptsOutOfBoundsException {
			// Only a single subscript qualifies; for example two subscripts, or a numeric one, get
			// ordinary string indexing.
			if (subscripts.size() != 1) {
				return super.getSubscripts(interpreter, subscripts);
			}
			TsObject subscript = subscripts.get(0);
			if (!(subscript instanceof TsString)) {
				return super.getSubscripts(interpreter, subscripts);
			}
			TsString subscriptString = (TsString) subscript;
			Optional<CompiledTmlPropertyGetter> getter = interpreter
					.getRegistries().getCompiledTmlSubscriptGetterRegistry()
					.getCompiledTmlProperty(subscriptString.asString());
			// A property name with no registered getter is reported as out of bounds, carrying the
			// name.
			if (!getter.isPresent())
				throw new SubscriptsOutOfBoundsException(
						subscriptString.asString());
			// The getter receives the subscript itself and the compiled code, not the raw text.
			return getter.get().getCompiledTmlProperty(subscriptString,
					_getObject().getCode());
		}

	}

	private static final class TsCompiledTmlStringArchiver extends
			AbstractStringArchiver<TsCompiledTmlString> {

		@Override
		public int getId() {
			return 3;
		}

		@Override
		protected String _archive(TsCompiledTmlString object) {
			return object.asString();
		}

		@Override
		protected TsCompiledTmlString _unarchive(String string) {
			Optional<TsInterpreter> interpreter = TsInterpreter
					.getRunningInstance();
			// Recompiling needs the registries and the current logger of a running interpreter, so
			// unarchiving outside one throws TsArchiveIoException.
			if (!interpreter.isPresent()) {
				throw new TsArchiveIoException("no interpreter present");
			}
			TsObject code = new TmlCompiler(interpreter.get().getRegistries())
					.compile(interpreter.get().getCurrentLogger(), string);
			// The recompiled code is paired with the same text that was archived.
			return new TsCompiledTmlString(code, string);
		}

	}

	private static final Archiver archiver = new TsCompiledTmlStringArchiver();

	public static Archiver getArchiverStatic() {
		return archiver;
	}

	/**
	 * Empty text paired with the no-op code object.
	 */
	public static final TsCompiledTmlString EMPTY = new TsCompiledTmlString(
			TsNop.getInstance(), "");

	private final TsObject code;

	public TsCompiledTmlString(TsObject code, String data) {
		super(data);
		this.code = Preconditions.checkNotNull(code);
	}

	@Override
	public TsCompiledTmlString deepCopy() {
		// We can share the code object.
		return this;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The string contents are compared first, and the code objects are compared only when
		// those match and the other object is also a compiled string.
		if (!super.equals(obj))
			return false;
		if (!(obj instanceof TsCompiledTmlString))
			return false;
		TsCompiledTmlString other = (TsCompiledTmlString) obj;
		if (!code.equals(other.code))
			return false;
		return true;
	}

	@Override
	public final Archiver getArchiver() {
		return archiver;
	}

	public TsObject getCode() {
		return code;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Mixes the code's hash into the string hash, matching equals, which also compares the
		// code.
		result = prime * result + code.hashCode();
		return result;
	}

	@Override
	public TsCompiledTmlStringProperties properties() {
		return new TsCompiledTmlStringProperties(this);
	}

}
