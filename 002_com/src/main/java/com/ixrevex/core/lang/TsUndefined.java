/*
 * Single shared undefined value: a string subclass built from empty text, with a singleton
 * archiver and subscript reads that always yield itself.
 */
package com.ixrevex.core.lang;

import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.archiver.SingletonArchiver;
import com.ixrevex.core.interpreter.TsInterpreter;

public final class TsUndefined extends TsResultsString {
	
	/// Public static methods ///
	
	public static Archiver getArchiverStatic() {
		return archiver;
	}
	
	public static TsUndefined getInstance() {
		return instance;
	}
	
	
	/// Private constructors ///
	
	private TsUndefined() {
		super("");// TODO or "undefined"?
	}
	
	
	/// Methods ///
	
	@Override
	public final Archiver getArchiver() {
		return archiver;
	}
	
	
	/// Overridden methods ///
	
	@Override
	public TsString getSubscripts(
		final TsInterpreter interpreter,
		final TsVariableSubscriptList indices
	) {
		// Any subscripts, even none or out of range, return the same undefined instance instead of
		// throwing.
		return TsUndefined.getInstance();
	}
	
	
	/// Private static fields ///
	
	private static final TsUndefined instance = new TsUndefined();
	/**
	 * Declared after instance, so the archiver receives the constructed singleton rather than
	 * null.
	 */
	private static final Archiver archiver = new SingletonArchiver(26, instance);
}
