/*
 * A TsException tied to the given interpreter, with the fixed message "request timed out".
 */
package com.ixrevex.core.server;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsException;

public final class TsRequestTimeoutException
  extends
    TsException
{
    
    public TsRequestTimeoutException(final TsInterpreter interpreter)
    {
        super(interpreter,
              "request timed out");
    }
    
    
}
