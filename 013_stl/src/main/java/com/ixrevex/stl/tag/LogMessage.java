/*
 * Writes a user message to the interpreter's current logger under the USER marker, at a chosen
 * level. The level is given either as a name or as a number from 0 to 5: 0 suppresses output, and
 * 1 through 5 run from error to trace. The message argument is lazy, so it is evaluated and joined
 * into a string only after the logger reports that level as enabled. A disabled level therefore
 * costs no evaluation.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.Lazy;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.logging.CoreLogMarkers;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

import org.slf4j.Logger;

final class LogMessage
        extends
            TsNativeMethodTag
{
    
    LogMessage()
    {
        
        super(StlLogMarkers.LOGMESSAGE);
    }
    
    public void call(
            final TsInterpreter interpreter,
            @Lazy
            final TsObject message,
            @Nullable
            TsObject loglevel,
            @Nullable
            final TsString type)
    {
        
        // An omitted LOGLEVEL means 1, which is the error level, not info.
        if (loglevel == null) {
            
            loglevel = TsNumber.ONE;
        }
        
        // Any TYPE other than activity throws here, before anything is logged. For an unrecognized
        // value, the given text becomes the message.
        if (type != null) {
            
            if (type.equalsIgnoreCase("event")) {
                
                throw new UnsupportedOperationException();
                
            } else if (!type.equalsIgnoreCase("activity")) {
                
                throw new TsIllegalArgumentException(type.asString());
            }
        }
        
        final Logger logger = interpreter.getCurrentLogger();
        
        final int loglevelInt;
        
        if (loglevel == null) {
            
            loglevelInt = 3;
            
        } else if (loglevel instanceof TsString) {
            
            // Names are matched after upper-casing, so warn and Warn both map to 2. OFF and
            // SUPPRESS both mean 0.
            switch (((TsString) loglevel).asString().toUpperCase()) {
                case "OFF":
                case "SUPPRESS":
                    loglevelInt = 0;
                    break;
                case "ERROR":
                    loglevelInt = 1;
                    break;
                case "WARN":
                    loglevelInt = 2;
                    break;
                case "INFO":
                    loglevelInt = 3;
                    break;
                case "DEBUG":
                    loglevelInt = 4;
                    break;
                case "TRACE":
                    loglevelInt = 5;
                    break;
                default:
                    throw new TsIllegalArgumentException(((TsString) loglevel).asString());
            }
            
        } else if (loglevel instanceof TsNumber) {
            
            // A numeric level is truncated to an int before the range check, and a value outside 0
            // to 5 is refused rather than clamped.
            loglevelInt = ((TsNumber) loglevel).intValue();
            
            if (loglevelInt < 0 || loglevelInt > 5) {
                
                throw new TsIllegalArgumentException("loglevel must be >= 0 && <= 5");
            }
            
        } else {
            
            // Any other argument type is refused, and the message names its Java class.
            throw new TsIllegalArgumentException("loglevel is a " + loglevel.getClass().getCanonicalName());
        }
        
        // the message is only evaluated when the level is enabled
        switch (loglevelInt) {
            // Level 0 returns without touching the logger or evaluating the message.
            case 0:
                return;
            case 1:
                // Each case checks the level with the same USER marker it logs with, so filtering
                // on that marker also decides whether the message is evaluated at all.
                if (logger.isErrorEnabled(CoreLogMarkers.USER)) {
                    
                    logger
                            .error(
                                    CoreLogMarkers.USER,
                                    TsString.valueOf(interpreter.evalAndJoin(message)).asString());
                }
                break;
            case 2:
                if (logger.isWarnEnabled(CoreLogMarkers.USER)) {
                    
                    logger
                            .warn(
                                    CoreLogMarkers.USER,
                                    TsString.valueOf(interpreter.evalAndJoin(message)).asString());
                }
                break;
            case 3:
                if (logger.isInfoEnabled(CoreLogMarkers.USER)) {
                    
                    logger
                            .info(
                                    CoreLogMarkers.USER,
                                    TsString.valueOf(interpreter.evalAndJoin(message)).asString());
                }
                break;
            case 4:
                if (logger.isDebugEnabled(CoreLogMarkers.USER)) {
                    
                    logger
                            .debug(
                                    CoreLogMarkers.USER,
                                    TsString.valueOf(interpreter.evalAndJoin(message)).asString());
                }
                break;
            case 5:
                if (logger.isTraceEnabled(CoreLogMarkers.USER)) {
                    
                    logger
                            .trace(
                                    CoreLogMarkers.USER,
                                    TsString.valueOf(interpreter.evalAndJoin(message)).asString());
                }
                break;
        }
    }
}
