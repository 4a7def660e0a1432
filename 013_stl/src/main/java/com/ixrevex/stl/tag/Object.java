/*
 * Creates an instance of a script class and can invoke one method on it. The class is either a
 * TsClass argument or the first class in a class file that the legacy loader loads by name. The
 * instance is built with no constructor arguments. The given parameters go only to the named
 * method, whose result is dropped, and the tag returns the instance itself.
 */
package com.ixrevex.stl.tag;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.CallState;
import com.ixrevex.core.lang.call.TsActualParameter;
import com.ixrevex.core.lang.tcf.LegacyClassFileLoader;
import com.ixrevex.core.lang.tcf.TsBoundMethod;
import com.ixrevex.core.lang.tcf.TsClass;
import com.ixrevex.core.lang.tcf.TsInstance;
import com.ixrevex.core.lang.tcf.TsMetaInstance;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class Object extends TsNativeMethodTag {

	Object() {
		super(StlLogMarkers.OBJECT);
	}

	public TsInstance call(
			final TsInterpreter interpreter, final TsObject CLASS, @Nullable final TsText method, @Nullable final TsImmutableOrderedList<TsObject> params
	) {
		// A null params list becomes an empty argument list, so the method is then called with no
		// arguments.
		ImmutableList<TsActualParameter> params_ = (params != null) ? ImmutableList.copyOf(params
				.copyAndConvert(TsActualParameter.class)) : ImmutableList.<TsActualParameter>of();
		TsClass class_;
		if (CLASS instanceof TsClass) {
			class_ = (TsClass) CLASS;
		} else {
			TsString classfile = TsString.valueOf(CLASS);
			TsImmutableOrderedList<TsClass> classes = LegacyClassFileLoader.getInstance().loadClassFileUnchecked(interpreter,
					classfile);
			if (classes.isEmpty()) {
				throw new TsIllegalArgumentException("class file does not contain any classes");
			}
			// Only the first class is used; any further classes in the file are ignored.
			class_ = classes.get(0);
		}
		TsInstance instance = (TsInstance) class_.call(new CallState(ImmutableList.<TsActualParameter>of(), interpreter)).get(0);
		if (method != null) {
			TsBoundMethod method_ = instance.getBoundMethod(TsString.valueOf(method), TsMetaInstance.BoundMethodType.INVOKE);
			method_.call(new CallState(params_, interpreter));
		}
		return instance;
	}
}
