/*
 * Pushes a value onto the queue or stack held by a script variable.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsBinaryTag;
import com.ixrevex.core.util.TsDeque;
import com.ixrevex.core.util.TsQueue;
import com.ixrevex.core.util.TsStack;
import com.ixrevex.stl.StlLogMarkers;

final class Push extends TsBinaryTag<TsObject, TsObject> {

   /**
    * The first parameter is flagged as a variable, so the tag receives a reference to the variable
    * rather than its value and resolves it itself.
    */
   Push() {
      super(new TsGenericFormalParameter(
               TsObject.class,
               TsString.valueOf("queuevar"),
               TsGenericFormalParameter.FLAGS_VARIABLE
            ),
            new TsGenericFormalParameter(
               TsObject.class,
               TsString.valueOf("element")
            ),
            StlLogMarkers.PUSH
      );
   }

   @Override
   protected TsResults _call(final TsInterpreter interpreter, final TsObject queuevar, final TsObject element) {

      // The variable is resolved in the current scope stack and read as a TsDeque. The cast is
      // unchecked, so the element type is not verified here.
      @SuppressWarnings("unchecked")
      final TsDeque<TsObject> deque_ = interpreter.getCurrentScopeStack()
            .resolveVariableUnchecked(InterpretedVariableFactory.getInstance().valueOf(queuevar))
            .getAs(TsDeque.class);

      // A queue or a stack is cast to its own type and pushed through that type's push. Any other
      // deque throws UnsupportedOperationException.
      if (deque_ instanceof TsQueue) {
         ((TsQueue<TsObject>) deque_).push(element);
      } else if (deque_ instanceof TsStack) {
         ((TsStack<TsObject>) deque_).push(element);
      } else {
         throw new UnsupportedOperationException();
      }

      return TsResults.of();
   }
}
