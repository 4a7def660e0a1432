package com.ixrevex.core.lang.call;

import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsObject;

/**
 * A Callable adapter that allows us to access an object (within the interpreter
 * context) by means of method call syntax.
 *
 */
public interface TsCallable extends TsObject {

	/**
	 * calls this callable with the given CallState.
	 *
	 * @param callState the TsInterpreter CallState
	 * @return TsResults
	 */
	TsResults call(CallState callState);

	/**
	 * Used for profiling.
	 *
	 * @return A string key.
	 */
	String getProfileKey();

}
