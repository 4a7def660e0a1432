/*
 * Abstract argument of a call. Subclasses supply the value and the visitor dispatch, while
 * subscript lookup is fixed here for all of them. The type is archivable, copyable on assignment
 * and deep-copyable.
 */
package com.ixrevex.core.lang.call;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.Archivable;
import com.ixrevex.core.lang.SubscriptGettableHelper;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsAssignmentCopyable;
import com.ixrevex.core.lang.TsDeepCopyable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsSubscriptGettable;
import com.ixrevex.core.lang.TsVariableSubscriptList;

public abstract class TsActualParameter
    implements Archivable, TsAssignmentCopyable, TsDeepCopyable, TsSubscriptGettable {


  public abstract <T> T accept(ActualParameterVisitor<T> visitor);

  @Override
  public final TsObject getSubscripts(final TsInterpreter interpreter,
      final TsVariableSubscriptList variableSubscripts)
      throws SubscriptsOutOfBoundsException {
    // The method is final, so every subclass resolves subscripts by reflection over the parameter
    // object itself.
    return SubscriptGettableHelper.getSubscriptsByReflection(this, variableSubscripts);
  }

  public abstract TsObject getValue();
}
