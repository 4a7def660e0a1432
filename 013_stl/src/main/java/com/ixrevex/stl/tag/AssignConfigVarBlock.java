/*
 * Block counterpart of AssignConfigVar. It evaluates the block, joins its output into one object,
 * and binds that object as a configuration variable with the DEFAULT flags and an optional
 * password. Like AssignConfigVar, it skips copyOnAssignment and is constructed with
 * TsVersion.ZERO.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.TsBlock;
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

final class AssignConfigVarBlock extends TsNativeMethodTag {

  AssignConfigVarBlock() {
    super(StlLogMarkers.ASSIGNCONFIGVARBLOCK, TsVersion.ZERO);
  }

  public void call(final TsInterpreter interpreter,
                   @Convert @Variable final TsInterpretedVariable name,
                   @Nullable final TsText password,
                   @com.ixrevex.core.lang.native_.annotation.Block final TsBlock block) {

    // The block is evaluated before the binding call, so an exception while evaluating it leaves
    // the configuration variable unbound.
    final TsObject value = interpreter.evalAndJoin(block);

    interpreter.getCurrentScopeStack().bindConfigurationVariable(
        ScopeStack.BindConfigurationVariableFlags.DEFAULT,
        name,
        value,
        password != null ? Optional.of(TsString.valueOf(password)) : Optional.absent()
    );
  } // call

} // AssignConfigVarBlock
