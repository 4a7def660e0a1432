/*
 * Appends text to a script variable, and creates the variable when it cannot be resolved. Two call
 * forms, a suffixed binary tag and an unsuffixed keyword-style tag, are handed to the base class.
 * Each form turns its variable argument into a TsInterpretedVariable and passes it, with the
 * value, to the shared __append helper. The helper resolves the variable through the interpreter's
 * current scope stack and rebinds it to the old text followed by the new text.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.NoSuchVariableException;
import com.ixrevex.core.interpreter.scope.NoSuchVariableScopeException;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.LegacyVariable;
import com.ixrevex.core.lang.native_.annotation.LegacyVariableScope;
import com.ixrevex.core.lang.tml.TsBinaryTag;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsText;
import com.ixrevex.core.util.logging.TsLogger;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

class Append extends LegacyProceduralTag {

    Append() {
        super(new SuffixedAppend(), new UnsuffixedAppend());
    }
    
    /**
     * In the suffixed form the first parameter names the variable (FLAGS_VARIABLE), and the value
     * may be omitted, in which case __append only logs.
     */
    private static final class SuffixedAppend extends TsBinaryTag<TsObject, TsText> implements TsSuffixedProceduralTag {
        public SuffixedAppend() {
            super(
                new TsGenericFormalParameter(TsObject.class, TsString.valueOf("stringvar"), TsGenericFormalParameter.FLAGS_VARIABLE),
                new TsGenericFormalParameter(TsText.class, "value", TsGenericFormalParameter.FLAGS_OPTIONAL),
                StlLogMarkers.APPEND);
        }

        @Override
        protected TsResults _call(final TsInterpreter interpreter, final TsObject stringvar, final @Nullable TsText value) {
            Append.__append(interpreter, InterpretedVariableFactory.getInstance().valueOf(stringvar), value);
            // Returns no results; the only effect is the variable rebinding.
            return TsResults.of();
        }
    }
    
    private static final class UnsuffixedAppend
            extends TsNativeMethodTag
            implements TsUnsuffixedProceduralTag {
        UnsuffixedAppend() {
            super(StlLogMarkers.APPEND);
        }
        
        public void call(
                final TsInterpreter interpreter,
                final @LegacyVariable TsObject varName,
                final @Nullable TsText value,
                final @KeywordOnly @LegacyVariableScope @Nullable TsString scope) {
            // Unlike the suffixed form, this one also takes an optional keyword-only scope and
            // builds the variable from scope and name together.
            Append.__append(interpreter, InterpretedVariableFactory.getInstance().valueOf(scope, varName), value);
        }
    }
    
    /**
     * Shared append step for both forms. A null value, or one that converts to empty text, changes
     * nothing and is only logged as "No Value".
     */
    private static void __append(
            final TsInterpreter interpreter,
            final TsInterpretedVariable variable,
            final @Nullable TsText value) {
        final TsLogger logger = interpreter.getCurrentLogger();
            
        if (value == null) {
            logger.info(StlLogMarkers.APPEND, "No Value");
        } else {            
            final TsString valueToAppend = TsString.valueOf(value);
            if (valueToAppend.isEmpty()) {
                logger.info(StlLogMarkers.APPEND, "No Value");
            } else {
                ScopeStack.ResolveResult result;
                try {
                    // A missing variable, a missing scope or subscripts outside the current bounds
                    // make the value the variable's first contents instead of raising an error.
                    result = interpreter.getCurrentScopeStack().resolveVariableChecked(variable);
                } catch (NoSuchVariableException | NoSuchVariableScopeException | SubscriptsOutOfBoundsException e) {
                    //assign if there isn't a variable to append to
                    interpreter.getCurrentScopeStack().bindVariable(variable, valueToAppend);
                    logger.info(StlLogMarkers.APPEND, "{}={}", variable, valueToAppend);
                    return;
                }
                    
                logger.info(StlLogMarkers.APPEND, "{}+={}", variable, valueToAppend);

                // Reads the current value as text and adds the new text after it, so "ab" with
                // value "cd" becomes "abcd". The log line above is written before this rebind.
                result.rebind(TsString.valueOf((TsObject) result.getAs(TsText.class)).add(valueToAppend));
            }
        }
    }
}
