/*
 * Declares objects that support subscript get and set, and that hand out a callable for a named
 * method chosen by kind: GET, INVOKE or SET.
 */
package com.ixrevex.core.lang.tcf;

import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsSubscriptGettable;
import com.ixrevex.core.lang.TsSubscriptSettable;
import com.ixrevex.core.lang.call.TsCallable;

public interface TsMetaInstance extends TsSubscriptGettable, TsSubscriptSettable
{
    public enum BoundMethodType
    {
        GET,
        INVOKE,
        SET
    }
    
    TsCallable getBoundMethod(final TsString methodName, final BoundMethodType type);
}
