/*
 * Removes a configuration variable binding from the current scope stack, using the default unbind
 * flags and an optional password.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.configuration.NoSuchConfigurationVariableException;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.Convert;
import com.ixrevex.core.lang.native_.annotation.Variable;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class PurgeConfigVar extends TsNativeMethodTag {

   PurgeConfigVar() {
      super(StlLogMarkers.PURGECONFIGVAR);
   }


   /**
    * name arrives as a variable reference rather than its value. A given password is converted to
    * a TsString and wrapped; otherwise an absent Optional is passed.
    */
   public void call(final TsInterpreter interpreter, @Convert @Variable final TsInterpretedVariable name,
                    @Nullable final TsText password) {
      try {
         interpreter.getCurrentScopeStack()
               .unbindConfigurationVariable(ScopeStack.UnbindConfigurationVariableFlags.DEFAULT,
                                            name,
                                            password != null ? Optional.of(TsString.valueOf(password)) : Optional.absent());
      } catch (final NoSuchConfigurationVariableException | SubscriptsOutOfBoundsException e) {
         _debug(interpreter, "{} not found", name);
      }
   }
}
