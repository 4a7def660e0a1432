/*
 * Implements a one-argument tag that returns, as results, the absolute app file path of an
 * instance's class file. When an instance is passed, its class's class file is used. Otherwise the
 * instance is taken from an instance scope on the interpreter's current scope stack. If there is
 * no class file or no instance scope, empty string results are returned.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.taf.TsActionFile;
import com.ixrevex.core.lang.tcf.TsInstance;
import com.ixrevex.core.lang.tcf.TsInstanceScope;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class AbsoluteClassFilePath extends TsUnaryTag<TsInstance> {
	AbsoluteClassFilePath() {
		// The single parameter is optional, which is why _call can receive a null instance.
		super(
				new TsGenericFormalParameter(TsInstance.class, "instance", TsGenericFormalParameter.FLAGS_OPTIONAL),
				StlLogMarkers.ABSOLUTECLASSFILEPATH
		);
	}

	@Override
	protected TsResults _call(final TsInterpreter interpreter,	@Nullable final TsInstance instance) {
		
		if (instance != null) {
			// return the absolute app file path from the instance's original action file
			if (instance.getClass_().getClassFile().isPresent()) {
				final TsResults results = instance.getClass_().getClassFile().get().getAbsoluteAppFilePath().asResults();
				_info(interpreter, "{}", results); 
				return results;
			} else {
				_info(interpreter, "No instance");
				return TsString.EMPTY_RESULTS;
			}
		}
		
		else {
			// With no argument, the instance is looked up by scope type. This lets the tag work
			// inside instance code without naming the instance.
			final Optional<TsInstanceScope> instanceScope = interpreter.getCurrentScopeStack().getScopeByType(TsInstanceScope.class);
			if (instanceScope.isPresent()) {
				if (instanceScope.get().getInstance().getClass_().getClassFile().isPresent()) {
					_info(interpreter, "");
					return instanceScope.get().getInstance().getClass_().getClassFile().get().getAbsoluteAppFilePath().asResults();
				} else {
					_info(interpreter, "");
					return TsString.EMPTY_RESULTS;
				}
			} else {
				_info(interpreter, "");
				return TsString.EMPTY_RESULTS;
			}
		}
	}
}
