/*
 * Implements the block form of assignment. The block's output is evaluated and joined into one
 * object, passed through copyOnAssignment, and bound to the converted variable in the current
 * scope stack with an empty flag set. Unlike Assign, it has no scope, cookie or legacy
 * configuration handling.
 */
package com.ixrevex.stl.tag;

import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.TsAssignmentCopyable;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.lang.native_.annotation.Convert;
import com.ixrevex.core.lang.native_.annotation.Variable;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.stl.StlLogMarkers;

final class AssignBlock extends TsNativeMethodTag {

  AssignBlock() {
    super(StlLogMarkers.ASSIGNBLOCK);
  }

  public void call(final TsInterpreter interpreter,
                   @Convert @Variable final TsInterpretedVariable name,
                   @com.ixrevex.core.lang.native_.annotation.Block final TsBlock block) {
    final TsObject value =
        TsAssignmentCopyable.copyOnAssignment(interpreter.evalAndJoin(block));

    // An undefined result is logged but still bound.
    if (value instanceof TsUndefined) {
      _info(interpreter, "@ASSIGNing undefined to {}", name);
    }

    final ScopeStack.BindResult entry = interpreter.getCurrentScopeStack().bindVariable(
        name,
        value,
        ImmutableSet.of());
    _info(interpreter, "@@{}={}", entry, value);
  } // call

} // AssignBlock
