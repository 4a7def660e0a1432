/*
 * Defines a one-argument tag that turns any object into the string it presents for logging. The
 * rendering is requested for the INFO level and the USER marker, so objects whose loggable form
 * depends on level or marker produce that view.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.core.util.logging.CoreLogMarkers;
import com.ixrevex.core.util.logging.TsLogLevel;
import com.ixrevex.stl.StlLogMarkers;

class LoggableString
        extends
            TsUnaryTag<TsObject>
{
    
    public LoggableString()
    {
        
        super(
                new TsGenericFormalParameter(
                        TsObject.class,
                        TsString.valueOf("object")),
                StlLogMarkers.LOGGABLESTRING);
    }
    
    @Override
    protected TsResults _call(
            final TsInterpreter interpreter,
            final TsObject object)
    {
        
        // The plain Java string is wrapped back into a TsString so the tag returns an ordinary
        // string value.
        return TsResults.of(TsString.valueOf(object.toLoggableString(TsLogLevel.INFO, CoreLogMarkers.USER)));
    }
}
