/*
 * Binds a configuration variable in the current scope stack with the DEFAULT flags, using the
 * value exactly as passed in. Unlike Assign, it makes no copyOnAssignment call and writes no log
 * line. The tag is constructed with TsVersion.ZERO alongside its log marker.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVersion;
import com.ixrevex.core.lang.native_.annotation.Convert;
import com.ixrevex.core.lang.native_.annotation.Variable;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class AssignConfigVar extends TsNativeMethodTag {

  AssignConfigVar() {
    super(StlLogMarkers.ASSIGNCONFIGVAR, TsVersion.ZERO);
  }

  public void call(final TsInterpreter interpreter,
                   @Convert @Variable final TsInterpretedVariable name,
                   final TsObject value,
                   @Nullable final TsText password) {
    // A missing password becomes Optional.absent(), and a given one is converted from TsText to
    // TsString.
    interpreter.getCurrentScopeStack().bindConfigurationVariable(
        ScopeStack.BindConfigurationVariableFlags.DEFAULT,
        name,
        value,
        password != null ? Optional.of(TsString.valueOf(password)) : Optional.absent()
    );
  } // call

} // AssignConfigVar
