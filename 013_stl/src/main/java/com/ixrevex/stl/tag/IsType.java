/*
 * Tag that tests a value against a type named by an alias. The alias is resolved through the
 * interpreter's type alias registry to an interface or concrete class, and the value is then
 * checked against that class.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsBinaryTag;
import com.ixrevex.stl.StlLogMarkers;

final class IsType extends TsBinaryTag<TsObject, TsString> {

	IsType() {
		super(new TsGenericFormalParameter<>(TsObject.class, "value"), new TsGenericFormalParameter<>(TsString.class, "alias"), StlLogMarkers.ISTYPE);
	}


	@Override
	protected TsResults _call(final TsInterpreter interpreter, final TsObject value, final TsString alias) {
		final Class<? extends TsObject> type = interpreter.getRegistries().getTsObjectTypeAliasRegistry().getInterfaceOrConcreteTypeByAlias(alias);
		// Because Class.isInstance is used, subclasses and implementations of the resolved type
		// also match, and a null value gives false.
		return TsBoolean.valueOf(type.isInstance(value)).asResults();
	}


}
