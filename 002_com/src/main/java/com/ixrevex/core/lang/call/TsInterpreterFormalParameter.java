/*
 * Singleton formal parameter typed TsInterpreter. Visitors reach it through
 * visitInterpreterFormalParameter, and it can only be obtained through getInstance because the
 * constructor is private.
 */
package com.ixrevex.core.lang.call;

import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.interpreter.TsInterpreter;

/**
 * A formal parameter for a TsInterpreter
 *
 *
 */
public final class TsInterpreterFormalParameter extends TsFormalParameter<TsInterpreter> {

	public static TsInterpreterFormalParameter getInstance() {
		return instance;
	}

	private TsInterpreterFormalParameter() {
	}

	@Override
	public <T> T accept(final FormalParameterVisitor<T> visitor) {
		return visitor.visitInterpreterFormalParameter(this);
	}

	@Override
	public Archiver getArchiver() {
		// Always throws UnsupportedOperationException, so this parameter cannot be archived.
		throw new UnsupportedOperationException("should never happen");
	}

	@Override
	public Class<TsInterpreter> getType() {
		return TsInterpreter.class;
	}

	/**
	 * the instance.
	 */
	private static final TsInterpreterFormalParameter instance = new TsInterpreterFormalParameter();
}
