package com.ixrevex.core.compiler.common;

import com.google.common.base.Preconditions;
import com.ixrevex.core.lang.TsObject;

import gnu.trove.TIntObjectHashMap;

/**
 * Expression text whose placeholder letters stand for objects bound by their offset in the text.
 */
public final class CompilableStringWithBindings extends CompilableString {

	public CompilableStringWithBindings(final TIntObjectHashMap<TsObject> bindings, final String string) {
		super(string);
		this.bindings = Preconditions.checkNotNull(bindings);
	}

	/**
	 * Returns a copy, because a visitor removes the bindings it consumes.
	 */
	public TIntObjectHashMap<TsObject> getBindings() {
		return this.bindings.clone();
	}

	@Override
	public boolean equals(final Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		return (obj instanceof CompilableStringWithBindings) && this.bindings.equals(((CompilableStringWithBindings) obj).bindings);
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + this.bindings.hashCode();
	}

	private final TIntObjectHashMap<TsObject> bindings;
}
