/*
 * Name/value pair for a query-string argument, where both parts are strings.
 */
package com.ixrevex.core.server;

import com.ixrevex.core.lang.TsString;

public final class TsRequestSearchArg
  extends
    TsRequestArg<TsString>
{
    
    public TsRequestSearchArg(final TsString name, final TsString value)
    {
        super(name,
              value);
    }
    
}
