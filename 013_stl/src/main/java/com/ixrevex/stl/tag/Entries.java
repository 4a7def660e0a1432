/*
 * Implements a tag that takes a container parameter named "MAP" and a required block. It runs the
 * block over the container's entries inside a TsEntriesLoopScope.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.call.TsBlockFormalParameter;
import com.ixrevex.core.lang.call.TsFormalParameter;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsBinaryTag;
import com.ixrevex.core.util.TsContainer;
import com.ixrevex.stl.StlLogMarkers;
import com.ixrevex.stl.scope.TsEntriesLoopScope;

final class Entries
    extends TsBinaryTag<TsContainer,TsBlock>
{
  Entries()
  {
    super(new TsGenericFormalParameter(TsContainer.class, "MAP"), (TsFormalParameter<TsBlock>)TsBlockFormalParameter.REQUIRED, StlLogMarkers.ENTRIES);
  }

  @Override
  protected TsResults _call(final TsInterpreter interpreter, final TsContainer container, final TsBlock block)
  {
    _info(interpreter, "{}", container);
    // An empty container returns empty results without evaluating the block or creating a loop
    // scope.
    if (container.isEmpty())
      return TsResults.of();
    return interpreter.eval(new TsEntriesLoopScope(block, container));
  }
}
