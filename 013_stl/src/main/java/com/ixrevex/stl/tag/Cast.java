/*
 * Converts a script value to another type. The type name in the second argument is looked up as an
 * alias in the interpreter's type alias registry, which may return an interface or a concrete
 * type, and ObjectConverter then converts the value to it.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.converter.ObjectConverter;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.stl.StlLogMarkers;

final class Cast extends TsNativeMethodTag {
	
	Cast() {
		super(StlLogMarkers.CAST);
	}

	public TsObject call(final TsInterpreter interpreter, final TsObject value, final TsString to) {
		_info(interpreter, "");

		return (TsObject) ObjectConverter.convert(interpreter, value, interpreter.getRegistries().getTsObjectTypeAliasRegistry().getInterfaceOrConcreteTypeByAlias(to));
	}

}
