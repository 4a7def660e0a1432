/*
 * A native method tag that pairs any key object with any value object into a simple container
 * entry and returns that entry.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsContainerEntry;
import com.ixrevex.core.util.TsSimpleContainerEntry;
import com.ixrevex.stl.StlLogMarkers;

public class Entry
    extends TsNativeMethodTag
{
  Entry()
  {
    super(StlLogMarkers.ENTRY);
  }

  public TsContainerEntry<TsObject,TsObject> call(final TsObject key, final TsObject value)
  {
    return TsSimpleContainerEntry.create(key, value);
  }
}
