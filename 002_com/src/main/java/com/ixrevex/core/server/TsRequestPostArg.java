/*
 * Name/value pair for a POST argument; the value may be any TsObject, such as a string field or an
 * uploaded file.
 */
package com.ixrevex.core.server;

import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

public final class TsRequestPostArg
  extends
    TsRequestArg<TsObject>
{
    
    public TsRequestPostArg(final TsString name, final TsObject value)
    {
        super(name,
              value);
    }
    
}
