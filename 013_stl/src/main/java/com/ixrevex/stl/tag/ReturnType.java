/*
 * Builds the TsReturnType that describes a declared return from keyword-only arguments. A type of
 * "void" or "this" (any case) returns that kind's shared instance and ignores the other arguments.
 * Any other type is resolved through the interpreter's object-type alias registry, and a missing
 * type means TsObject. A value takes precedence over a variable name, giving a static,
 * variable-bound or plain single return type in that order.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsReturnType;
import com.ixrevex.core.lang.call.TsSingleReturnType;
import com.ixrevex.core.lang.call.TsStaticReturnType;
import com.ixrevex.core.lang.call.TsThisReturnType;
import com.ixrevex.core.lang.call.TsVariableReturnType;
import com.ixrevex.core.lang.call.TsVoidReturnType;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.Lazy;
import com.ixrevex.core.lang.native_.annotation.LegacyVariable;
import com.ixrevex.core.lang.native_.annotation.LegacyVariableScope;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class ReturnType extends TsNativeMethodTag {

    ReturnType() {
    super(StlLogMarkers.RETURNTYPE);
    }

    public TsReturnType call(
            final TsInterpreter interpreter,
            @KeywordOnly final @Nullable TsString type,
            @KeywordOnly @Lazy final @Nullable TsObject value,
            @KeywordOnly @LegacyVariable final @Nullable TsObject variableName,
            @KeywordOnly @LegacyVariableScope final @Nullable TsString variableScope) {

        final Class<? extends TsObject> objectType;
        if (type != null) {
            if (type.equalsIgnoreCase("void")) {
                return TsVoidReturnType.getInstance();
            } else if (type.equalsIgnoreCase("this")) {
                return TsThisReturnType.getInstance();
            }
            objectType =
                    interpreter
                            .getRegistries()
                            .getTsObjectTypeAliasRegistry()
                            .getInterfaceOrConcreteTypeByAlias(type);
        } else {
            objectType = TsObject.class;
        }

        // When both value and variableName are given, value wins and the variable is ignored.
        if (value != null) {
            return new TsStaticReturnType(objectType, value);
        } else if (variableName != null) {
            // variableScope may be null and is passed to the factory as it is, together with the
            // name.
            return new TsVariableReturnType(
                    objectType,
                    InterpretedVariableFactory.getInstance().valueOf(variableScope, variableName));
        } else {
            // With neither a value nor a variable name, only the object type is recorded.
            return new TsSingleReturnType(objectType);
        }
    }
}
