/*
 * Finds where one text occurs inside another and reports the position counting from 1, logging the
 * search text at info level. An empty search text short-circuits to 0.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsNumberOrString;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.MultiReturn;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class Locate
        extends
            TsNativeMethodTag
{
    
    Locate()
    {
        
        super(StlLogMarkers.LOCATE);
    }
    
    @MultiReturn
    public TsResults call(
            final TsInterpreter interpreter,
            final TsText str,
            final TsText findstr,
            @Nullable
            final TsNumberOrString start)
    {
        
        this._info(interpreter, "{}", findstr);
        
        // START also counts from 1: START=4 becomes search offset 3, and a hit found at offset 5
        // is reported as 6. Without START the search begins at offset 0.
        final TsString findstr_ = TsString.valueOf(findstr);
        
        // An empty search text is answered with 0 without searching at all.
        if (findstr_.isEmpty()) {
            
            return Locate.ZERO;
        }
        
        // positions are 1-based; 0 means not found
        return TsResults
                .of(TsNumber
                        .valueOf(
                                TsString.valueOf(str)
                                        .indexOf(findstr_, start != null ? TsNumber.valueOf(start).intValue() - 1 : 0)
                                        + 1));
    }
    
    /**
     * A prebuilt result shared by every call with an empty search text.
     */
    private static final TsResults ZERO = TsResults.of(TsNumber.ZERO);
}
