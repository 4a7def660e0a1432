/*
 * Implements the deprecated DEFINE tag, which creates a named, scoped variable holding an empty
 * value of a requested legacy type. The call builds the variable from a name and scope, and
 * rejects names that are unscoped or subscripted. It then picks an initial value from the type and
 * the optional row and column counts, and binds it in the first scope on the interpreter's stack
 * whose aliases include the requested scope.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.google.common.collect.Sets;
import com.ixrevex.core.converter.ObjectConverter;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.NoSuchVariableScopeException;
import com.ixrevex.core.interpreter.scope.TsNoSuchVariableScopeException;
import com.ixrevex.core.interpreter.scope.TsScope;
import com.ixrevex.core.interpreter.scope.TsScopeEntry;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsNumberOrString;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsZero;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.LegacyVariable;
import com.ixrevex.core.lang.native_.annotation.LegacyVariableScope;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsLegacyObject;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

@Deprecated
final class Define extends TsNativeMethodTag {
    public Define() {
        super(StlLogMarkers.DEFINE);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void call(
            final TsInterpreter interpreter,
            @LegacyVariable final TsObject name,
            @KeywordOnly @LegacyVariableScope @Nullable final TsString scope,
            @KeywordOnly @Nullable final TsString type,
            @KeywordOnly @Nullable final TsNumberOrString rows,
            @KeywordOnly @Nullable final TsNumberOrString cols
            ) {
        final TsInterpretedVariable variable = InterpretedVariableFactory.getInstance().valueOf(scope, name);
        // A scope is mandatory because the binding below looks the scope up by alias.
        if (!variable.getScope().isPresent()) {
            throw new TsIllegalArgumentException("DEFINE requires a scope");
        }

        if (!variable.getSubscripts().isEmpty()) {
            throw new TsIllegalArgumentException("cannot DEFINE subscripts");
        }

        // This implementation only defines V7 object types

        // Construct value for assigning to new field
        final TsObject value;
        // Row and column counts only matter when both are given; one without the other is ignored.
        // With both, for example rows 3 and cols 4, the value is a 3 by 4 array, whether type is
        // absent or array.
        if (type == null) {
            if (rows != null && cols != null) {
                // When array dimensions are specified without a type, assume this is
                // really an array
                value = TsArray.create(TsNumber.valueOf(rows).intValue(), TsNumber.valueOf(cols).intValue());
            } else {
                // Without a type or full dimensions, the variable starts as an empty string.
                value = TsString.EMPTY;
            }
        } else if (type.equalsIgnoreCase("array")) {
            if (rows != null && cols != null) {
                // When array dimensions are specified with an "array" type, assume this is
                // really an array
                value = TsArray.create(TsNumber.valueOf(rows).intValue(), TsNumber.valueOf(cols).intValue());
            } else {
                value = TsArray.create();
            }
        } else if (type.equalsIgnoreCase("object")) {
            throw new TsIllegalArgumentException("@DEFINE'ing objects is no longer permitted");
        } else if (type.equalsIgnoreCase("string") || type.equalsIgnoreCase("text")) {
            value = TsString.EMPTY;
        } else {
            // Should find constructor instead

            final Class<? extends TsObject> valueType = interpreter
                    .getRegistries()
                    .getTsObjectTypeAliasRegistry()
                    .getConcreteTypeByAlias(type);

            // If the registry has a converter from TsZero to the aliased class, the converted zero
            // becomes the initial value. Otherwise the class's no-argument constructor is used,
            // and reflection failures are wrapped.
            final Optional<?> converter = interpreter
                    .getRegistries()
                    .getObjectConverterRegistry()
                    .getObjectConverter(TsZero.class, valueType);
            if (converter.isPresent()) {
                value = (TsObject) ((ObjectConverter) converter.get()).convert(interpreter, TsZero.getInstance());
            } else {
                try {
                    value = valueType.newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    throw TsException.wrap(e);
                }
            }
        }

        // Every path, including the registry-built values, must end in a legacy object; other
        // types are rejected here before anything is bound.
        if (!(value instanceof TsLegacyObject)) {
            throw new TsIllegalArgumentException("can only @DEFINE legacy (pre-V8) types, not " + value.getClass().getCanonicalName());
        }

        // The warning comes only after validation, so rejected calls never emit the deprecation
        // message.
        _warn(interpreter, "@DEFINE is deprecated; use @ASSIGN with a type");

        // Scopes are tried in the stack's iteration order. Only the first scope whose aliases
        // include the requested scope receives the binding, marked DEFINED.
        for (final TsScope candidateScope : interpreter.getCurrentScopeStack()) {
            if (candidateScope.getAliases().contains(variable.getScope().get())) {
                candidateScope.bind(
                        variable.getName(),
                        value,
                        Sets.immutableEnumSet(TsScopeEntry.Flag.DEFINED)
                );
                // NB - always return, even if we didn't create a new scope entry, e.g.
                // redefining
                return;
            }
        }
        // Reached only when no scope on the stack answers to the requested scope name.
        throw new TsNoSuchVariableScopeException(new NoSuchVariableScopeException(variable.getScope().get()));
    }
}
