/*
 * Lets a subclass write its tag body as a single public instance method named call, found by
 * reflection and wrapped as the tag's overload.
 */
package com.ixrevex.core.lang.tml;

import com.ixrevex.core.lang.TsVersion;
import com.ixrevex.core.lang.call.CallState;
import com.ixrevex.core.lang.call.TsOverload;
import com.ixrevex.core.lang.native_.TsNativeMethod;
import com.ixrevex.core.util.logging.TsLogMarker;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public abstract class TsNativeMethodTag extends TsSingleVersionTag {

	/**
	 * Field initializers run after the superclass constructor, so getClass already reports the
	 * concrete subclass; if the lookup fails, construction of the tag throws.
	 */
	private final TsNativeMethod nativeMethod = __wrapCallMethod();

	protected TsNativeMethodTag() {
	}

	protected TsNativeMethodTag(TsLogMarker logMarker) {
		super(logMarker);
	}

	protected TsNativeMethodTag(TsLogMarker logMarker, TsVersion version) {
		super(logMarker, version);
	}

	protected TsNativeMethodTag(TsVersion version) {
		super(version);
	}

	@Override
	public TsOverload getOverload() {
		return nativeMethod;
	}

	private TsNativeMethod __wrapCallMethod() {
		TsNativeMethod callMethod = null;
		// getMethods includes inherited public methods, which is why those declared by
		// TsSingleVersionTag and a call taking only a CallState are skipped.
		for (Method method : getClass().getMethods()) {
			if (method.getDeclaringClass() == TsSingleVersionTag.class)
				continue;
			if (Modifier.isStatic(method.getModifiers()))
				continue;
			if (!Modifier.isPublic(method.getModifiers()))
				continue;
			if (!method.getName().equals("call"))
				continue;
			if (method.getParameterTypes().length == 1
					&& method.getParameterTypes()[0] == CallState.class)
				continue;
			// Two candidates, such as overloaded call methods, are rejected instead of picking one
			// of them.
			if (callMethod != null)
				throw new IllegalStateException(
						"tag cannot have more than one call method");
			callMethod = new TsNativeMethod(method, this);
		}
		if (callMethod == null)
			throw new IllegalStateException(getClass().getCanonicalName()
					+ ": must implement a call method");
		return callMethod;
	}

}
