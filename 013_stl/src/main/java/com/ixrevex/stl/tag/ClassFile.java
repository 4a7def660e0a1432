/*
 * Implements a tag that returns the application file of an instance's class file. The instance
 * comes from the optional argument or, when that is absent, from an instance scope on the
 * interpreter's current scope stack. A missing link, whether no instance scope or a class without
 * a class file, gives empty string results.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tcf.TsInstance;
import com.ixrevex.core.lang.tcf.TsInstanceScope;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class ClassFile extends TsUnaryTag<TsInstance> {

	ClassFile() {
		// Declares one optional parameter named instance, so the tag may be called without an
		// argument and then receives null.
		super(new TsGenericFormalParameter(TsInstance.class, "instance", TsGenericFormalParameter.FLAGS_OPTIONAL), StlLogMarkers.CLASSFILE);
	}
	
	@Override
	protected TsResults _call(final TsInterpreter interpreter, @Nullable final TsInstance instance) {
		if (instance != null) {
			if (instance.getClass_().getClassFile().isPresent()) {
				return instance.getClass_().getClassFile().get().getAppFile().asResults();
			} else {
				return TsString.EMPTY_RESULTS;
			}
		} else {
			final Optional<TsInstanceScope> instanceScope = interpreter.getCurrentScopeStack().getScopeByType(TsInstanceScope.class);
			
			if (instanceScope.isPresent()) {
				if (instanceScope.get().getInstance().getClass_().getClassFile().isPresent()) {
					return instanceScope.get().getInstance().getClass_().getClassFile().get().getAppFile().asResults();
				} else {
					return TsString.EMPTY_RESULTS;
				}
			} else {
				return TsString.EMPTY_RESULTS;
			}
		}
	}
}
