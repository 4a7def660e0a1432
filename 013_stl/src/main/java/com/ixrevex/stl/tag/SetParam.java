package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.TsAssignmentCopyable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tcf.TsMethodScope;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.stl.StlLogMarkers;

/**
 * Deprecated tag that sets a parameter of the current method by name; the counterpart of
 * {@link GetParam}.
 */
@Deprecated
final class SetParam extends TsNativeMethodTag {
	SetParam() {
		super(StlLogMarkers.SETPARAM);
	}

	public void call(final TsInterpreter interpreter, final TsString name, final TsObject value) {
		_warn(interpreter, "@SETPARAM is deprecated, @@ASSIGN method$ instead");

		// The value is copied as @ASSIGN copies it, so later changes through the parameter do not
		// reach the caller's value.
		interpreter.getCurrentScopeStack().bindVariable(
				InterpretedVariableFactory.getInstance().valueOf(TsMethodScope.CANONICAL_ALIAS, name),
				TsAssignmentCopyable.copyOnAssignment(value));
	}
}
