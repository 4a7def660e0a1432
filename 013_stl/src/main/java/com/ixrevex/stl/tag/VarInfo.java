/*
 * Implements a tag that reports one attribute of a named interpreter variable. It builds a
 * variable reference from the optional scope and the name, resolves it against the current scope
 * stack, and then branches on the attribute text, compared without regard to case. If the
 * variable, its scope or an array subscript does not exist, the tag yields the undefined value
 * instead of raising an error. COLS, ROWS and SIZE yield numbers, TYPE, TSTYPE and VALUETYPE yield
 * strings, and any other attribute raises an illegal-argument error.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.NoSuchVariableException;
import com.ixrevex.core.interpreter.scope.NoSuchVariableScopeException;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsSizeable;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.LegacyVariable;
import com.ixrevex.core.lang.native_.annotation.LegacyVariableScope;
import com.ixrevex.core.lang.tcf.TsInstance;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.mail.TsEmailMessage;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsText;
import com.ixrevex.core.xml.dom.TsDomDocument;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class VarInfo extends TsNativeMethodTag {

    VarInfo() { super(StlLogMarkers.VARINFO); }

    public TsObject call(
            final TsInterpreter interpreter,
            @LegacyVariable final TsObject name,
            final TsString attribute,
            @Nullable @KeywordOnly @LegacyVariableScope final TsString scope) {
        // The scope is nullable and is handed to the factory as given, together with the name,
        // which may be a legacy variable reference rather than a plain string.
        final TsInterpretedVariable variable =
                InterpretedVariableFactory.getInstance().valueOf(scope, name);
        _info(interpreter, "{} of {}", attribute, variable);
        final TsObject variableValue;
        try {
            // The checked lookup throws for a missing variable, scope or subscript, and those
            // three cases are caught below. Asking about an absent variable therefore returns
            // undefined, which lets scripts test whether a variable exists.
            variableValue =
                    interpreter
                            .getCurrentScopeStack()
                            .resolveVariableChecked(variable)
                            .get();
        } catch (
                NoSuchVariableException |
                NoSuchVariableScopeException |
                SubscriptsOutOfBoundsException __
                ) {
            return TsUndefined.getInstance();
        }
        // Dimension queries on anything that is not a TsArray return zero rather than failing, so
        // a scalar reports 0 columns and 0 rows.
        if (attribute.equalsIgnoreCase("COLS")) {
            if (variableValue instanceof TsArray) {
                return TsNumber.valueOf(((TsArray) variableValue).numCols());
            }
            return TsNumber.ZERO;
        }
        if (attribute.equalsIgnoreCase("ROWS")) {
            if (variableValue instanceof TsArray) {
                return TsNumber.valueOf(((TsArray) variableValue).numRows());
            }
            return TsNumber.ZERO;
        }
        // SIZE accepts any TsSizeable, not only arrays; other types are logged as a warning and
        // report zero.
        if (attribute.equalsIgnoreCase("SIZE")) {
            if (variableValue instanceof TsSizeable) {
                return TsNumber.valueOf(((TsSizeable) variableValue).size());
            }
            _warn(interpreter,
                  "tried to get SIZE of unknown type {}",
                  variableValue.getClass().getCanonicalName());
            return TsNumber.ZERO;
        }
        // The checks run in this order, so a value that implements several of these types gets the
        // first matching label; unmatched types are logged and reported as UNKNOWN.
        if (attribute.equalsIgnoreCase("TYPE")) {
            if (variableValue instanceof TsArray) {
                return TYPE_ARRAY;
            }
            if (variableValue instanceof TsDomDocument) {
                return TYPE_DOM;
            }
            if (variableValue instanceof TsEmailMessage) {
                return TYPE_EMAIL;
            }
            if (variableValue instanceof TsInstance) {
                return TYPE_OBJECT;
            }
            if (variableValue instanceof TsText) {
                return TYPE_TEXT;
            }
            _warn(interpreter,
                  "VARINFO TYPE on new type {}, returning {}",
                  variableValue.getClass().getCanonicalName(),
                  TYPE_UNKNOWN.asString());
            return TYPE_UNKNOWN;
        }
        // TSTYPE exposes the Java simple class name of the value, so a TsArray value gives
        // "TsArray".
        if (attribute.equalsIgnoreCase("TSTYPE")) {
            return TsString.valueOf(variableValue.getClass().getSimpleName());
        }
        // VALUETYPE prefers an alias registered for the value's class, upper-cased, and falls back
        // to the fully qualified class name when no alias is registered.
        if (attribute.equalsIgnoreCase("VALUETYPE")) {
            final Optional<TsString> alias =
                    interpreter
                            .getRegistries()
                            .getTsObjectTypeAliasRegistry()
                            .getAliasByType(variableValue.getClass());
            if (alias.isPresent()) {
                return alias.get().toUpperCase();
            }
            return TsString.valueOf(variableValue.getClass().getCanonicalName());
        }
        throw new TsIllegalArgumentException(
                String.format("unknown attribute '%s'", attribute));
    }

    /**
     * Shared constant results for the TYPE attribute; each is created once and returned on every
     * call.
     */
    private static final TsString TYPE_ARRAY = TsString.valueOf("ARRAY");

    private static final TsString TYPE_DOM = TsString.valueOf("DOM");

    private static final TsString TYPE_EMAIL = TsString.valueOf("EMAIL");

    private static final TsString TYPE_OBJECT = TsString.valueOf("OBJECT");

    private static final TsString TYPE_TEXT = TsString.valueOf("TEXT");

    private static final TsString TYPE_UNKNOWN = TsString.valueOf("UNKNOWN");
}
